/*
 * Spring Data JPA repository for ReservedParas entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.ReservedParas;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReservedParasDao  extends JpaRepository<ReservedParas, Long> {

}
