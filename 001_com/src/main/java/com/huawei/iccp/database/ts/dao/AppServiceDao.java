package com.huawei.iccp.database.ts.dao;

import com.huawei.iccp.database.ts.entity.AppService;

import org.springframework.data.jpa.repository.JpaRepository;

/** 
 * 
 *	功能描述：服务实体的对数据库操作的基础方法持久化类              
 */

public interface AppServiceDao
    extends JpaRepository<AppService, Long>
{
}
