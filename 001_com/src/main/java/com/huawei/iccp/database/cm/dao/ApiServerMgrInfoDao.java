/*
 * Spring Data JPA repository for ApiServerMgrInfo entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.ApiServerMgrInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApiServerMgrInfoDao extends JpaRepository<ApiServerMgrInfo, Long> {

}
