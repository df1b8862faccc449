package com.huawei.iom.component.base.monitor;

/**
 * 监控工具类
 * 
 * 
 */
public class MonitorUtil
{
    /** 监控周期(单位秒,默认1小时) */
    public static final long MONITOR_PERIOD_ONEHOUR = 60 * 60;

}
