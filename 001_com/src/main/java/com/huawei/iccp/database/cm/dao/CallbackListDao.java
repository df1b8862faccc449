/*
 * Repository for callback list entries, split by the type column into a black list (0) and a white
 * list (1) by two JPQL queries.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.CallBackListInfo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface CallbackListDao extends JpaRepository<CallBackListInfo, Long> {

    /**
     * CallbackCheck treats these type-0 entries as blocked unless they are whitelisted.
     */
    @Transactional
    @Query("select a from CallBackListInfo a where a.type = 0")
    List<CallBackListInfo> getBlackList();

    @Transactional
    @Query("select a from CallBackListInfo a where a.type = 1")
    List<CallBackListInfo> getWhiteList();

}
