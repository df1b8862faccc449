/*
 * Spring Data JPA repository for ServiceConfigForbid entities with Long ids; no custom queries
 * declared.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.ServiceConfigForbid;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ServiceConfigForbidDao  extends JpaRepository<ServiceConfigForbid, Long> {

}
