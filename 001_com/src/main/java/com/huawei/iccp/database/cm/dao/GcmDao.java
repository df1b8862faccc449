/*
 * Spring Data JPA repository for Gcm entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.Gcm;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GcmDao extends JpaRepository<Gcm, Long> {

}
