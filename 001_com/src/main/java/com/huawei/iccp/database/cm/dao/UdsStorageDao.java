/*
 * Spring Data repository giving CRUD and paging for UdsStorage, keyed by Long.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.UdsStorage;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UdsStorageDao extends JpaRepository<UdsStorage, Long> {
}
