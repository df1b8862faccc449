/*
 * Spring Data JPA repository for ApiServerOuterInfo entities with Long ids; no custom queries
 * declared.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.ApiServerOuterInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApiServerOuterInfoDao extends JpaRepository<ApiServerOuterInfo, Long>{

}
