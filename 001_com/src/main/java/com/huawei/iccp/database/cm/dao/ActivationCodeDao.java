/*
 * Spring Data JPA repository for ActivationCode entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.ActivationCode;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ActivationCodeDao extends JpaRepository<ActivationCode, Long> {

}
