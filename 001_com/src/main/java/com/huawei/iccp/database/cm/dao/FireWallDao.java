/*
 * Spring Data JPA repository for FireWall entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.FireWall;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FireWallDao  extends JpaRepository<FireWall, Long> {

}
