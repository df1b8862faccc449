/*
 * Spring Data JPA repository for DeviceDomain entities with Long ids; no custom queries.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.DeviceDomain;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DeviceDomainDao  extends JpaRepository<DeviceDomain, Long>
{

}
