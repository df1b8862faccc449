/*
 * Spring Data JPA repository for InterfaceIp entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.InterfaceIp;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InterfaceIpDao extends JpaRepository<InterfaceIp, Long> {

}
