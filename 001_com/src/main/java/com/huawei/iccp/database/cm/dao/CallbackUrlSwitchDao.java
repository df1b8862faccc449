/*
 * Spring Data JPA repository for the callback url switch rows; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.CallbackUrlSwitchInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CallbackUrlSwitchDao
		extends JpaRepository<CallbackUrlSwitchInfo, Long> {

}
