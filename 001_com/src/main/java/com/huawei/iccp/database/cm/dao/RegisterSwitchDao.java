/*
 * Spring Data JPA repository for RegisterSwitch entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.RegisterSwitch;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RegisterSwitchDao extends JpaRepository<RegisterSwitch, Long> {

}
