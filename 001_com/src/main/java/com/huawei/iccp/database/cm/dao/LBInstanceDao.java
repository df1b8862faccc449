/*
 * Repository for LBInstance rows queried by funcType; one query loads the matches and the other
 * counts them without loading entities.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.LBInstance;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface LBInstanceDao extends JpaRepository<LBInstance, Long> {

    @Query("select a from LBInstance a where a.funcType = ?1")
    List<LBInstance> findLBInstanceByFuncType(String funcType);

    /**
     * Gives 0 when no row has the funcType.
     */
    @Query("select count(a.id) from LBInstance a where a.funcType = ?1")
    long countByFuncType(String funcType);
}
