/*
 * Spring Data JPA repository for ApiServerInnerInfo entities with Long ids; no custom queries.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.ApiServerInnerInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApiServerInnerInfoDao extends JpaRepository<ApiServerInnerInfo, Long> {
}
