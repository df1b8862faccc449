/*
 * Spring Data JPA repository for IotServer entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.IotServer;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IotServerDao extends JpaRepository<IotServer, Long>{

}
