/*
 * Spring Data JPA repository for SpgServer entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.SpgServer;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SpgServerDao extends JpaRepository<SpgServer, Long>{

}
