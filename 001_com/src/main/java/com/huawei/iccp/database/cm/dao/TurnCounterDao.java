/*
 * Spring Data JPA repository for TurnCounter entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.TurnCounter;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TurnCounterDao  extends JpaRepository<TurnCounter, Long> {

}
