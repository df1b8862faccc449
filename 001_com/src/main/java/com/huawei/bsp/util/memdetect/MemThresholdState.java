package com.huawei.bsp.util.memdetect;

/**
 * 内存使用相对阈值的状态
 */
public enum MemThresholdState
{
    /**
     * 内存使用低于阈值
     */
    MEM_THRESHOLD_NORMAL,

    /**
     * 内存使用超过阈值
     */
    MEM_THRESHOLD_EXCEEDED
}
