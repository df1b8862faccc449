/*
 * Small system helpers: reading an environment variable, and the current time formatted as
 * "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone, or null if formatting throws.
 */
package com.huawei.iccp.util.system;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class SysInfo
{
    private static final OssLog log = OssLogFactory.getLogger(SysInfo.class);
    
    /**
     * 获取服务器环境变量
     * @param envName 环境变量名称
     * @return 环境变量值
     */
    public static String getEnv(String envName)
    {
        // Returns null when the variable is not set.
        return System.getenv(envName);
    }
    
    public static String getSysTime()
    {
        try
        {
            // java.sql.Date subclasses java.util.Date, so the time of day is still formatted.
            Date sysDate = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatSysDate = dateFormat.format(sysDate);
            return formatSysDate;
        }
        catch (Exception e)
        {
            log.error("Get time exception", e);
            return null;
        }
        
    }
    
}
