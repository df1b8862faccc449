package com.huawei.iccp.monitor.thread.resident;

import com.huawei.iccp.monitor.thread.common.ThreadProperty;

/**
 * This class is used for WTD, Decorated monitor info for thread
 * 
 */
class ThreadPropertyForWTD extends ThreadProperty
{
    
    /**
     * The action doRepair runs for this entry when its timeout passes.
     */
    RepairActions repairAction;
    
    public ThreadPropertyForWTD(long startTime, long timeout,
            RepairActions repairAction)
    {
        // startTime is in milliseconds; timeout is in seconds, as WatchDogService multiplies it by
        // 1000.
        super(startTime, timeout);
        this.repairAction = repairAction;
    }
    
    /**
     * getRepairActions
     * 
     * @return RepairActions
     */
    public RepairActions getRepairActions()
    {
        return repairAction;
    }
    
}
