/*
 * Spring Data JPA repository for IpcServer entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.IpcServer;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IpcServerDao extends JpaRepository<IpcServer, Long>{

}
