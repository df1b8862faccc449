/*
 * Spring Data JPA repository for MailServer entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.MailServer;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MailServerDao extends JpaRepository<MailServer, Long> {

}
