/*
 * Spring Data JPA repository for Tropo entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.Tropo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TropoDao  extends JpaRepository<Tropo, Long> {

}
