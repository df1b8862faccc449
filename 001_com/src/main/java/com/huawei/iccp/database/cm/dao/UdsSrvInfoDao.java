/*
 * Spring Data repository giving CRUD and paging for UdsSrvInfo, keyed by Long.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.UdsSrvInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UdsSrvInfoDao extends JpaRepository<UdsSrvInfo, Long> {
}
