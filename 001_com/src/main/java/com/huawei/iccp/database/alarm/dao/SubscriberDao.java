/*
 * Spring Data JPA repository for Subscriber entities with Long ids; no queries of its own.
 */
package com.huawei.iccp.database.alarm.dao;

import com.huawei.iccp.database.alarm.entity.Subscriber;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SubscriberDao extends JpaRepository<Subscriber, Long> {

}
