package com.huawei.bsp.roa.common;

/**
 * REST系统状态枚举
 * 
 */
public enum SystemStatus {

    /**
     * 启动中
     */
    STARTING,

    /**
     * 运行中
     */
    RUNNING,

    /**
     * 停止中
     */
    STOPPING,

    /**
     * 停止
     */
    STOPPED
}
