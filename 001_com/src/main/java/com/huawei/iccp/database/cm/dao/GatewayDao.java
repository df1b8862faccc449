/*
 * Repository for Gateway rows that adds a lookup and a bulk delete, both keyed on node name.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.Gateway;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface GatewayDao extends JpaRepository<Gateway, Long> {

    @Query("select a from Gateway a where a.nodeName = ?1")
    List<Gateway> findGatewayByNodeName(String nodeName);

    @Modifying
    @Transactional("cmdbEM")
    @Query("delete from Gateway a where a.nodeName = ?1")
    void deleteGatewayByNodeName(String nodeName);

}
