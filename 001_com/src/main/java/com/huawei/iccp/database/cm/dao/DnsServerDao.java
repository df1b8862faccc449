/*
 * Repository for DnsServer rows that adds a lookup and a bulk delete, both by node name.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.DnsServer;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface DnsServerDao extends JpaRepository<DnsServer, Long> {

    @Query("select a from DnsServer a where a.nodeName = ?1")
    List<DnsServer> findDnsServerByNodeName(String nodeName);

    @Modifying
    @Transactional("cmdbEM")
    @Query("delete from DnsServer a where a.nodeName = ?1")
    void deleteDnsServerByNodeName(String nodeName);

}
