/*
 * Default handler that FileMonitorService installs; it logs a warning banner followed by the
 * checker's current count, peak count and peak time.
 */
package com.huawei.iccp.monitor.file;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

class FileMonitorExceptionHandler implements IMonitorExceptionHandler
{
    
    private static final Logger logger = Logger.getLogger(FileMonitorExceptionHandler.class);
    
    @Override
    public void handle(final FileHandlerChecker fileHandlerChecker)
    {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and
        // must not be shared across the check threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        logger.warn("********************************WARNING********************************");
        logger.warn("File handler leak info : handlernum=" + fileHandlerChecker.getFileHandlerNumber()
            + ", fileHandlerPeakNumber=" + fileHandlerChecker.getFileHandlerPeakNumber() + ", fileHandlerPeakDate="
            + df.format(fileHandlerChecker.getFileHandlerPeakDate()));
    }
}
