/*
 * Spring Data JPA repository for BypassApiGatewayInfo entities with Long ids; no custom queries
 * declared.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.BypassApiGatewayInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BypassApiGatewayInfoDao extends JpaRepository<BypassApiGatewayInfo, Long> {

}
