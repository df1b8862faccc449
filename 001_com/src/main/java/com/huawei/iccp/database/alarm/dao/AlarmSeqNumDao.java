/*
 * Spring Data JPA repository for AlarmSeqNum entities with Long ids; no custom queries.
 */
package com.huawei.iccp.database.alarm.dao;

import com.huawei.iccp.database.alarm.entity.AlarmSeqNum;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AlarmSeqNumDao extends JpaRepository<AlarmSeqNum, Long> {

}
