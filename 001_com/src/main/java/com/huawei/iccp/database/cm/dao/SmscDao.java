/*
 * Spring Data JPA repository for Smsc entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.Smsc;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SmscDao  extends JpaRepository<Smsc, Long>{

}
