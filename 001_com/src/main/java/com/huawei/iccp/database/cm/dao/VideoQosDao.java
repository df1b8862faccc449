/*
 * Spring Data repository giving CRUD and paging for VideoQos, keyed by Long.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.VideoQos;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VideoQosDao extends JpaRepository<VideoQos, Long> {
}
