/*
 * Spring Data JPA repository for AppDownloadUrl entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.AppDownloadUrl;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AppDownloadUrlDao extends JpaRepository<AppDownloadUrl, Long> {

}
