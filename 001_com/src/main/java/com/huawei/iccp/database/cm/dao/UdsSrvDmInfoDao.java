/*
 * Spring Data repository giving CRUD and paging for UdsSrvDmInfo, keyed by Long.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.UdsSrvDmInfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UdsSrvDmInfoDao extends JpaRepository<UdsSrvDmInfo, Long> {

}
