/*
 * Spring Data JPA repository for MtLogLevelApp. findOneByAppName is derived from its name and
 * queries by the APPNAME primary key.
 */
package com.huawei.iccp.database.mt.dao;

import com.huawei.iccp.database.mt.entity.MtLogLevelApp;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MtLogLevelAppDao extends JpaRepository<MtLogLevelApp, String>
{
    MtLogLevelApp findOneByAppName(String appName);
}
