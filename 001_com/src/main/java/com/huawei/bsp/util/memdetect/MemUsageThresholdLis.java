/*
 * Callback MemUsageDetector calls on registration and on each state change.
 */
package com.huawei.bsp.util.memdetect;

/**
 * 内存使用阈值状态变化的监听者
 */
public interface MemUsageThresholdLis
{
    void onMemLimitChg(MemThresholdState state);
}
