/*
 * Spring Data JPA repository for LoginTimeOut entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.LoginTimeOut;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LoginTimeOutDao extends JpaRepository<LoginTimeOut, Long> {

}
