/*
 * Spring Data JPA repository for AlarmInfo entities with Long ids; only inherited CRUD methods.
 */
package com.huawei.iccp.database.alarm.dao;

import com.huawei.iccp.database.alarm.entity.AlarmInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AlarmInfoDao extends JpaRepository<AlarmInfo, Long> {
    
}
