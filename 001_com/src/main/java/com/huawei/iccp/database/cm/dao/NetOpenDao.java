/*
 * Spring Data JPA repository for NetOpen entities with Long ids; inherited methods.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.NetOpen;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NetOpenDao  extends JpaRepository<NetOpen, Long> {

}
