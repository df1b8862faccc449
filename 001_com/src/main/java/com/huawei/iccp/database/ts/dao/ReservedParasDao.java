package com.huawei.iccp.database.ts.dao;

import com.huawei.iccp.database.ts.entity.ReservedParas;

import org.springframework.data.jpa.repository.JpaRepository;

/** 
 * 
 * 功能描述：服务参数持久化基础类              
 */

public interface ReservedParasDao
    extends JpaRepository<ReservedParas, Long>
{
}
