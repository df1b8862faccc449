/*
 * Spring Data repository giving CRUD and paging for UpServer, keyed by Long.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.UpServer;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UpServerDao extends JpaRepository<UpServer, Long> {
}
