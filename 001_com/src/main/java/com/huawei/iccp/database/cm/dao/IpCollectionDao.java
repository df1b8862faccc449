/*
 * Spring Data JPA repository for IpCollection entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.IpCollection;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IpCollectionDao extends JpaRepository<IpCollection, Long> {

}
