package com.huawei.iccp.monitor.thread.resident;

/**
 * It is the info of runnable and thread.
 * 
 */
class ThreadInformation
{
    
    /**
     * Kept so a restart can run the same Runnable on a fresh thread.
     */
    private Runnable runnable;
    
    private Thread thread;
    
    private RepairActions repairAction;
    
    /**
     * ThreadInformation
     * 
     * @param runnable
     * @param thread
     */
    public ThreadInformation(Runnable runnable, Thread thread)
    {
        this.runnable = runnable;
        this.thread = thread;
        // Default repair is restart (type 0), so a dead thread is resubmitted under its name.
        this.repairAction = new RepairActions();
    }
    
    /**
     * ThreadInformation
     * 
     * @param runnable
     * @param thread
     * @param repairAction
     */
    public ThreadInformation(Runnable runnable, Thread thread,
            RepairActions repairAction)
    {
        this.runnable = runnable;
        this.thread = thread;
        // repairAction is stored as given; ResidentThreadService rejects null before calling this.
        this.repairAction = repairAction;
    }
    
    /**
     * getRunnable
     * 
     * @return Runnable
     */
    public Runnable getRunnable()
    {
        return runnable;
    }
    
    /**
     * setRunnable
     * 
     * @param runnable
     */
    public void setRunnable(Runnable runnable)
    {
        this.runnable = runnable;
    }
    
    /**
     * getThread
     * 
     * @return Thread
     */
    public Thread getThread()
    {
        return thread;
    }
    
    /**
     * setThread
     * 
     * @param thread
     */
    public void setThread(Thread thread)
    {
        this.thread = thread;
    }
    
    /**
     * getRepairAction
     * 
     * @return RepairActions
     */
    public RepairActions getRepairAction()
    {
        return repairAction;
    }
    
    /**
     * setRepairAction
     * 
     * @param repairAction
     */
    public void setRepairAction(RepairActions repairAction)
    {
        this.repairAction = repairAction;
    }
}
