package com.huawei.iccp.monitor.memory.mxbeanmgr;

import java.util.List;

/**
 * MXBean数据接口
 * 
*
 */
interface IMXBeanData
{
    /**
     * 获取PoolMXBean
     * 
     * @return poolMXBeanList
     */
    List<?> getPoolMXBean();
    
   /**
    * 获取MXBean对象
    * @return mXBean
    */
    Object getMXBean();
}
