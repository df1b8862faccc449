/*
 * Spring Data JPA repository for DomainNameCheck entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.DomainNameCheck;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DomainNameCheckDao extends JpaRepository<DomainNameCheck, Long> {

}
