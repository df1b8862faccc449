package com.huawei.iccp.database.ts.dao;

import com.huawei.iccp.database.ts.entity.CronTimer;

import org.springframework.data.jpa.repository.JpaRepository;

/** 
 * 
 *	功能描述：定时器实体的对数据库操作的基础方法持久化类              
 */

public interface CronTimerDao
    extends JpaRepository<CronTimer, Long>
{
}
