/*
 * Localized labels for alarm descriptions. Each constant chooses its Chinese or English text once,
 * when the enum class is initialized, according to the environment language, and toString returns
 * that choice.
 */
package com.huawei.iom.component.base.alarm;

import com.huawei.iom.component.base.util.AppDefUtil;

/**
 * 告警描述的中英文语言枚举
 * 
 */
public enum AlarmLanguageEnum
{
    /** 进程名称 */
    INSTANSE_NAME("进程名称", "Instance Name"),
    
    /** 进程地址 */
    ADDRESS_IP("进程地址", "Address IP"),
    
    /** 服务器地址 */
    SERVER_ADDRESS("服务器地址", "Server Address"),
    
    /** 告警原因 */
    ALARM_REASON("告警原因", "Alarm Reason"),
    
    /** 发送失败 */
    SEND_FAILED("发送失败", "Send Failed"),
    
    /** SMS服务器连接异常 */
    SMS_CONNECTION_ABNORMAL("SMS服务器连接异常", "SMS Connection Abnormal"),
    
    /** Email服务器连接异常 */
    EMAIL_CONNECTION_ABNORMAL("Email服务器连接异常", "Email Connection Abnormal"),
    
    /** 设备资源即将用完或已用完 */
    ACCESSED_EXCEED_RESOURCE_LIMIT("设备资源即将用完或已用完", "Device resources are about to run out or run out"),
    
    /**
     * Both texts are empty, so toString returns "".
     */
    ALARM_LANG_END("", "");

    private String description;
    
    /**
     * The language is read again for each constant during class initialization; if reading it
     * throws, the Chinese text is kept.
     */
    AlarmLanguageEnum(String zh_Desc, String en_Desc)
    {
        String lang = "zh_CN"; // 默认使用中文
        try
        {
            lang = AppDefUtil.getEnviromentLang();
        }
        catch (Exception e)
        {
            // 使用默认中文,不抛出异常
        }
        // Any value other than exactly "zh_CN", null included, selects the English text.
        this.description = "zh_CN".equals(lang) ? zh_Desc : en_Desc;
    }
    
    @Override
    public String toString()
    {
        return description;
    }
}
