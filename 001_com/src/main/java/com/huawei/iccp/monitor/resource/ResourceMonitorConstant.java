/*
 * Holds the monitor code's shared settings as public constants, read by the resource task, the
 * thread monitor service and the timeout handler. Units differ: task periods and file expiry times
 * are in milliseconds, DEFAULT_TIMEOUT is in seconds and is multiplied by 1000 where compared, and
 * LOG_INTERVAL counts 1000 ms ticks. The day and twelve-hour values are built in long arithmetic
 * as 86,400,000 and 43,200,000 ms, so the day is 86,400 ticks. PROCDEADCHK_CMD_LOG sits inside the
 * dead-check directory, and its name contains log, so expiry cleanup keeps it.
 */
package com.huawei.iccp.monitor.resource;

import java.io.File;

/**
 * 静态常量类
 * 
 */
public class ResourceMonitorConstant
{
    
    /**
     * 监控输出日志频率
     */
    public static final int LOG_INTERVAL = 300;
    
    /**
     * 默认线程超时时长 /s
     */
    public static final int DEFAULT_TIMEOUT = 3600;
    
    /**
     * 线程监控总线程默认超时监控频率 /ms
     */
    public static final long DEFAULT_TASKINTERVAL = 1000;
    
    /**
     * ThreadMonitor被监控对象默认监控频率 /ms
     */
    public static final long THREADMONITOR_INTERVAL = 1000;
    
    /**
     * ResidentThreadMonitor被监控对象默认监控频率 /ms
     */
    public static final long RESIDENTTHREADMONITOR_INTERVAL = 1000;
    
    /**
     * WTDThreadMonitor被监控对象默认监控频率 /ms
     */
    public static final long WTDTHREADMONITOR_INTERVAL = 1000;
    
    /**
     * 总线程超时将会退进程的阈值
     */
    public static final float DEFAULT_TIMEOUTRATIOTHRESHOLD = 0.3f;
    
    /**
     * 进程死锁检测磁盘中文件名
     */
    public static final String PROCESSDEADCHECK_DIR_NAME = "checkprocessdead";
    
    /**
     * 进程死锁检测文件路径
     */
    public static final String PROCESSDEADCHECK_PATH = "/tmp" + File.separator
            + PROCESSDEADCHECK_DIR_NAME;
    
    /**
     * 检测进程死锁检测目录是否存在的频率为1天
     */
    public static final long PROCDEADCHKDIR_MOUNTCHK_INTERVAL = 1000L * 60 * 60 * 24;
    
    /**
     * 进程死锁磁盘中文件超过此时长将被删除，避免磁盘中有多余文件
     */
    public static final long PROCDEADCHK_FILE_EXPIRETIME = 1000L * 60 * 60 * 12;
    
    /**
     * 日志打印次数
     */
    public static final int EXCEPTIONHANDLER_PRINTTIMES = 3;
    
    /**
     * 挂载进程死锁检测文件路径脚本
     */
    public static final String PROCDEADCHK_MOUNT_CMD = "/opt/sudobin2/mountprocdeadchk.sh";
    
    /**
     * 进程死锁检测盘名称
     */
    public static final String PROCDEADCHK_RAMFS_NAME = "procdeadchk";
    
    /**
     * 打印出挂载进程死锁检测碟失败的cmdlog路径
     */
    public static final String PROCDEADCHK_CMD_LOG = ResourceMonitorConstant.PROCESSDEADCHECK_PATH
            + File.separator + "cmd.log";
    
    /**
     * 一次性任务
     */
    public static final int TASK_ONETIME = 0;
    
    /**
     * 周期任务
     */
    public static final int TASK_PERIODIC = 1;
    
    /**
     * 通过个数判断是否 exit
     */
    public static final int EXCEPTIONHANDLER_TYPE_BYNUM = 0;
    
    /**
     * 通过比例判断是否 exit
     */
    public static final int EXCEPTIONHANDLER_TYPE_BYRATIO = 1;
    
    /**
     * 不退进程
     */
    public static final int EXCEPTIONHANDLER_ISKILLPROC_FALSE = 0;
    
    /**
     * 退进程
     */
    public static final int EXCEPTIONHANDLER_ISKILLPROC_TRUE = 1;

    /**
     * 杀死线程
     */
    public static final int REPAIRACTION_KILLTHREAD = 0;
    
    /**
     * 杀死进程
     */
    public static final int REPAIRACTION_KILLPROC = 1;
    
    /**
     * 打印日志
     */
    public static final int REPAIRACTION_LOGONLY = 2;

    /**
     * jvm老年代内存阈值，超过该值，认为发生内存泄漏
     */
    public static final int MEMORY_THRESHOLD_OLDGEN = 2;

    /**
     * jvm方法区内存阈值，超过该值，认为无法加载新的类
     */
    public static final int MEMORY_THRESHOLD_PERMGEN = 2;

    /**
     * 上限超过两次告警一次
     */
    public static final int MEMORY_GEN_LEAK_TIME = 2;
    
    /**
     * jvm进程监控内存阈值，超过该值认为发生内存泄漏
     */
    public static final int MEMORY_THRESHOLD_TOTAL = 90; 
    
    /**
     * 进程监控超过上限次数，上报告警
     */
    public static final int MEMORY_TOTAL_LEAK_TIME = 4;
    
    /**
     * 进程内存监控间隔
     */
    public static final int MEMORY_MONITOR_PERIOD = 1;
    
    /**
     * old内存使用key
     */
    public static final String MEMORY_OLD_GEN_USED_KEY = "old";

    /**
     * metaspace内存使用key
     */
    public static final String MEMORY_PERM_GEN_USED_KEY = "metaspace";

    /**
     * 句柄泄露阈值
     */
    public static final int HANDLER_LEAK_NUMBER = 1024;
    
    /**
     * 句柄泄露阈值超过该次数告警
     */
    public static final int HANDLER_TOTAL_LEAK_TIME = 10;

    /**
     * fd监控间隔
     */
    public static final int HANDLER_MONITOR_PERIOD = 10;
    
    /**
     * The L suffix makes this hex literal a long, so it stays positive; as an int literal the same
     * bits would be negative.
     */
    public static final long MEMORY_DEFAULT_TOTAL = 0x80000000L;
}
