/*
 * Spring Data JPA repository for TurnInfo entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.TurnInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TurnInfoDao  extends JpaRepository<TurnInfo, Long> {

}
