/*
 * Chooses what happens when a monitored thread fails: resubmit it to ResidentThreadService, end
 * the JVM, or only log. The type is fixed at construction, and each doRepair overload acts on a
 * different kind of record, so one type can act differently depending on which overload is called.
 */
package com.huawei.iccp.monitor.thread.resident;

import org.apache.log4j.Logger;

/**
 * This class is used to customize repair actions
 */
public class RepairActions
{
    private static final Logger logger = Logger.getLogger(RepairActions.class);
    /**
     * Recovery operation type
     * 
     *         0:default repair action is restart
     *         1:kill process
     *         2:only log
     */
    private int repairType = 0;
    
    /**
     * RepairActions
     * 
     */
    public RepairActions()
    {
        this.repairType = 0;
    }
    
    /**
     * RepairActions
     * 
     * @param type
     */
    public RepairActions(int type)
    {
        // Any value other than 1 or 2 leaves the type at the default 0 set by the field
        // initializer.
        if (1 == type)
        {
            this.repairType = 1;
        }
        else if (2 == type)
        {
            this.repairType = 2;
        }
    }
    
    /**
     * doRepair
     * 
     * @param threadInfo
     * @throws ServiceExistException
     */
    public void doRepair(ThreadInformation threadInfo)
            throws ServiceExistException
    {
        logger.warn("doRepair......");
        if (0 == this.repairType)
        {
            logger.error("repair action :restart thread...");
            // Restarts under the same name with the original runnable.
            // ResidentThreadService.monitor removes the dead entry before calling here, so the
            // name is free and no ServiceExistException is expected.
            ResidentThreadService.getInstance().submit(
                    threadInfo.getThread().getName(),
                    threadInfo.getRunnable());
        }
        else if (1 == this.repairType)
        {
            logger.error("thread("
                    + threadInfo.getThread().getName()
                    + ") is out of time. repair action :kill process...");
            // Status 0 halts the whole JVM, not only the stuck thread.
            System.exit(0);
        }
    }
    
    /**
     * doRepair
     * 
     * @param threadinfo
     */
    public void doRepair(ThreadPropertyForWTD threadinfo)
    {
        logger.warn("doRepair......");
        // Here type 0 does nothing beyond the warning above, so a watchdog record needs type 1 or
        // 2 to act.
        if (1 == this.repairType)
        {
            logger.warn("Starttime:" + threadinfo.getStarttime() + " Timeout:"
                    + threadinfo.getTimeout());
            logger.error("repair action :kill process...");
            System.exit(0);
        }
        else if (2 == this.repairType)
        {
            logger.warn("Starttime:" + threadinfo.getStarttime() + " Timeout:"
                    + threadinfo.getTimeout());
            logger.error("repair action :log only...");
        }
    }
}
