/*
 * Spring Data JPA repository for UdsMngInfo entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.UdsMngInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UdsMngInfoDao extends JpaRepository<UdsMngInfo, Long> {

}
