/*
 * Spring Data JPA repository for Apns entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.Apns;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApnsDao extends JpaRepository<Apns, Long> {

}
