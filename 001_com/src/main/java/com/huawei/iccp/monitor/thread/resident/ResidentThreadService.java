package com.huawei.iccp.monitor.thread.resident;

import com.huawei.iccp.monitor.resource.IResourceMonitor;
import com.huawei.iccp.monitor.resource.ResourMonitorManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * This is the repair mechanism to resident thread It detects whether all
 * thread are running or not to detect exception
 * 
 * 
 */
 
public class ResidentThreadService implements IResourceMonitor
{
    private static final Logger logger = Logger
            .getLogger(ResidentThreadService.class);
    
    /**
     * Created eagerly at class load, so the constructor registers with ResourMonitorManager once
     * per class loader.
     */
    private static ResidentThreadService instance = new ResidentThreadService();
    
    private Map<String, ThreadInformation> threadMap = new ConcurrentHashMap<String, ThreadInformation>();

    private int count;
    

    /**
     * ResidentThreadService
     * 
     */
    private ResidentThreadService()
    {
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        resourceMonitor.regResourceMonitorService(this);
        resourceMonitor.initResourceMonitor();
    }
    
    /**
     * getInstance
     * 
     * @return ResidentThreadService
     */
    public static ResidentThreadService getInstance()
    {
        return instance;
    }
    
    /**
     * submit This method is used to submit thread for restart thread if it is
     * abnormal
     * 
     * 
     * @param serviceName
     * @param runnable
     * @return Thread
     * @throws ServiceExistException
     */
    public Thread submit(String serviceName, Runnable runnable)
            throws ServiceExistException
    {
        
        // Null input returns null rather than throwing, so callers must check the result.
        if (null == runnable || null == serviceName)
        {
            logger.error("Submit fail：param is null !");
            return null;
        }
        // The check and the put are separate steps, so two concurrent submits with one name can
        // both pass.
        if (threadMap.containsKey(serviceName))
        {
            logger.error("Submit fail:" + serviceName + " already exists ! ");
            throw new ServiceExistException();
        }else{
            
            Thread monitorThread = new Thread(runnable, serviceName);
            // The thread is started before it is put into the map, so a very fast thread may
            // finish before it is tracked.
            monitorThread.start();
            threadMap.put(serviceName, new ThreadInformation(runnable,
                    monitorThread));
            return monitorThread;
            
        }
        
    }
    
    /**
     * This method is used to restart thread if it is abnormal Interface 2 of 2
     * 
     * @param serviceName
     * @param runnable
     * @param repairAction
     * @return Thread
     * @throws ServiceExistException
     */
    public Thread submit(String serviceName, Runnable runnable,
            RepairActions repairAction) throws ServiceExistException
    {
        // Unlike the two-argument form, a null repairAction also makes this return null.
        if (null != runnable && null != serviceName && null != repairAction)
        {
            if (threadMap.containsKey(serviceName))
            {
                logger.error("Submit fail:" + serviceName
                        + "already exists ! ");
                throw new ServiceExistException();
            }
            Thread monitorThread = new Thread(runnable, serviceName);
            monitorThread.start();
            threadMap.put(serviceName, new ThreadInformation(runnable,
                    monitorThread, repairAction));
            return monitorThread;
        }
        logger.error("Submit fail：param is null !");
        return null;
    }
    
    /**
     * When thread finished , the monitor of thread will be deleted,otherwise it
     * will be repair when thread is termination
     * 
     * 
     * @param serviceName
     * @return Thread
     */
    public Thread cancel(String serviceName)
    {
        
       if(null==serviceName){
           logger.error("Cancel fail：param is null !");
           return null;
       }
       if(threadMap.containsKey(serviceName))
       {
            // The thread is only interrupted; a Runnable that ignores interrupts keeps running,
            // but it is no longer restarted.
            Thread tmpThread = threadMap.get(serviceName).getThread();
            tmpThread.interrupt();
            // Removal after interrupt means monitor may still see this entry as dead in between
            // and repair it.
            threadMap.remove(serviceName);
            return tmpThread;
        }
       logger.error("Cancel fail:" + serviceName + "does not exist ! ");
       return null;
        
        
       
        
    }
    
    /**
     * getResourceMonitorInfo
     * 
     * @return String
     */
    @Override
    public String getResourceMonitorInfo()
    {
        return "total number:" + threadMap.size() ;
    }
    
    /**
     * monitor
     * 
     */
    @Override
    public void monitor()
    {
        
        
        // count*1000 is always a multiple of 1000, so this check is always true and every call
        // scans.
        long time =1000L * count;
        if( 0==(time%1000L) )
        {
            for (Map.Entry<String, ThreadInformation> entry : threadMap.entrySet())
            {
                if (!entry.getValue().getThread().isAlive())
                {
                    logger.error("service " + entry.getKey()
                            + " is abnormal !");
                    // Removed before repair so a restart via submit under the same name does not
                    // hit ServiceExistException.
                    threadMap.remove(entry.getKey());
                    try
                    {
                        // For kill or log-only actions the dead entry stays removed and is not
                        // watched again.
                        entry.getValue().getRepairAction().doRepair(entry.getValue());
                    }
                    catch (ServiceExistException e)
                    {
                        logger.error("repair failed because of ServiceExistException!");
                    }
                    
                }
            }
            count = 0;
        }
        count++;
        
    }
    
}
