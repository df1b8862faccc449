/*
 * Spring Data repository giving CRUD and paging for VideoRecord, keyed by Long.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.VideoRecord;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VideoRecordDao extends JpaRepository<VideoRecord, Long> {
}
