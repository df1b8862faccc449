/*
 * Spring Data JPA repository for LogLevel entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.LogLevel;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LogLevelDao extends JpaRepository<LogLevel, Long> {

}
