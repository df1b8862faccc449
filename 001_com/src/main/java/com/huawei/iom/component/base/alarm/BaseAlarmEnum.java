package com.huawei.iom.component.base.alarm;

/**
 * 告警相关常量
 * 
 */
public class BaseAlarmEnum
{
    /** 告警类型:发生告警 */
    public static final int CATAGORY_ALARM = 1;
    
    /** 告警类型:告警清除 */
    public static final int CATAGORY_RESET = 2;
    
    /** 告警恢复类型:自动恢复 */
    public static final int CLEARTYPE_AUTO = 1;
    
    /** 告警恢复类型:手动恢复 */
    public static final int CLEARTYPE_MANUAL = 2;
    
    /** 告警类型:电源故障 */
    public static final int TYPE_POWER = 1;
        
    /** 告警类型:环境异常 */
    public static final int TYPE_ENVIRONMENT = 2;
        
    /** 告警类型:SIGNALING信令异常 */
    public static final int TYPE_SIGNALING = 3;
        
    /** 告警类型:TRUNK侧连接异常 */
    public static final int TYPE_TRUNK = 4;
        
    /** 告警类型:HARDWARE硬件故障 */
    public static final int TYPE_HARDWARE = 5;
        
    /** 告警类型:SOFTWARE软件故障 */
    public static final int TYPE_SOFTWARE = 6;
        
    /** 告警类型:RUNNING运行故障 */
    public static final int TYPE_RUNNING = 7;
        
    /** 告警类型:COMMUNICATION通信故障 */
    public static final int TYPE_COMMUNICATION = 8;
        
    /** 告警类型:QOS服务质量故障 */
    public static final int TYPE_QOS = 9;
        
    /** 告警类型:PROCESSERROR 处理故障 */
    public static final int TYPE_PROCESSERROR = 10;
        
    /** 告警类型:RESOURCE资源故障 */
    public static final int TYPE_RESOURCE = 11;
        
    /** 告警等级:紧急 */
    public static final int SEVERITY_URGENCY = 1;
        
    /** 告警等级:重要 */
    public static final int SEVERITY_IMPORTANCE = 2;
        
    /** 告警等级:从属 */
    public static final int SEVERITY_SUBORDINATION = 3;
        
    /** 告警等级:提示 */
    public static final int SEVERITY_CLEW = 4;
}
