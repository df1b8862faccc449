/*
 * Spring Data JPA repository for NaGlobalCfg entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.NaGlobalCfg;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NaGlobalCfgDao  extends JpaRepository<NaGlobalCfg, Long> {

}
