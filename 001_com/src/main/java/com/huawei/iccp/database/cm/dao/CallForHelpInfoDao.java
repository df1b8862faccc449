/*
 * Spring Data JPA repository for CallForHelpInfo entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.CallForHelpInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CallForHelpInfoDao extends JpaRepository<CallForHelpInfo, Long> {

}
