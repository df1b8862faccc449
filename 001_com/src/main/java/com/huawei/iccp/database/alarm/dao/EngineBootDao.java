/*
 * Spring Data JPA repository for EngineBoot entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.alarm.dao;

import com.huawei.iccp.database.alarm.entity.EngineBoot;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EngineBootDao extends JpaRepository<EngineBoot, Long> {

}
