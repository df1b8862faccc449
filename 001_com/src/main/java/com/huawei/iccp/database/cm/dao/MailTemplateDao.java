/*
 * Spring Data JPA repository for MailTemplate entities with Long ids; inherited methods only.
 */
package com.huawei.iccp.database.cm.dao;

import com.huawei.iccp.database.cm.entity.MailTemplate;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MailTemplateDao extends JpaRepository<MailTemplate, Long> {

}
