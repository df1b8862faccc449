/*
 * Counts the open file handles of the running JVM process by running lsof through /bin/sh and
 * counting its output lines. It keeps the latest count, a peak with its time, and a run of
 * over-threshold checks. FileMonitorService calls checkFileHandlerStatus on a new thread each
 * period and reads these counters afterwards. The threshold is read from the shared
 * FileMonitorParas instance.
 */
package com.huawei.iccp.monitor.file;

import com.huawei.iccp.monitor.file.util.SystemUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

class FileHandlerChecker
{
    private static final Logger logger = Logger.getLogger(FileHandlerChecker.class);
    
    /**
     * Number of consecutive checks at or above the threshold; any check below the threshold resets
     * it to 0.
     */
    private int leakTime = 0;
    
    private long fileHandlerNumber = 0;
    
    /**
     * Each below-threshold check resets this to 0, so the peak only covers checks since the last
     * normal one.
     */
    private long fileHandlerPeakNumber = 0;
    
    private Date fileHandlerPeakDate = new Date();
    
    private static final String REGEX_NUMBER = "\\d*";
    
    /**
     * Built once, on the first check, because the process id does not change.
     */
    private String[] lsofCmd = new String[3];
    
    private boolean initFlag = false;
    
    public int getLeakTime()
    {
        return leakTime;
    }
    
    public long getFileHandlerNumber()
    {
        return fileHandlerNumber;
    }
    
    public long getFileHandlerPeakNumber()
    {
        return fileHandlerPeakNumber;
    }
    
    public Date getFileHandlerPeakDate()
    {
        return fileHandlerPeakDate;
    }
    
    /**
     * 检测文件句柄的大小，检测当前进程打开文件的数量
     */
    protected boolean checkFileHandlerStatus()
    {
        if (!initFlag)
        {
            String procPid = String.valueOf(getCurrentThreadID());
            lsofCmd[0] = "/bin/sh";
            lsofCmd[1] = "-c";
            lsofCmd[2] = "lsof -p " + procPid + " | wc -l";
            initFlag = true;
        }

        String output = SystemUtil.executeCommand(lsofCmd, false, false);
        Pattern p = Pattern.compile(REGEX_NUMBER);
        Matcher m = p.matcher(output);
        
        // 查找正则式对字符串的匹配内容，是否包含正则式结构
        if (m.find())
        {
            // 模式匹配到的子字符串
            output = m.group();

            // 获取文件句柄数
            try
            {
                // If parsing fails, the previous count stays, and the peak and threshold tests
                // below run on that earlier value.
                fileHandlerNumber = Long.parseLong(output);
                logger.info("Current file handler is " + fileHandlerNumber);
            }
            catch (Exception e)
            {
                logger.error(e.toString());
            }
            
            if (fileHandlerNumber > fileHandlerPeakNumber)
            {
                fileHandlerPeakNumber = fileHandlerNumber;
                fileHandlerPeakDate = new Date();
            }
            
            if (fileHandlerNumber >= FileMonitorParas.getInstance().getHandlerLeakThreshold())
            {
                leakTime++;
                return false;
            }
            
            fileHandlerPeakNumber = 0;
            leakTime = 0;
            return true;
        }
        else
        {
            logger.error("Wrong handler number: " + output);
            return false;
        }
    }
    
    private static Integer getCurrentThreadID()
    {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        String name = runtime.getName();
        // Takes the part of the runtime name before '@', which on common JVMs is the process id. A
        // name without '@' makes indexOf return -1, and substring then throws.
        return (Integer.parseInt(name.substring(0, name.indexOf("@"))));
    }
    
    public String getInfoString()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        return "File handler information : fileHandlerNumber=" + fileHandlerNumber + ", fileHandlerPeakNumber="
            + fileHandlerPeakNumber + ", fileHandlerPeakDate=" + df.format(fileHandlerPeakDate);
    }
}
