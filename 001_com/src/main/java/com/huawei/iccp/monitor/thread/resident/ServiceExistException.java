package com.huawei.iccp.monitor.thread.resident;

/**
 * This exception is thrown when monitor service already exist
 * 
 * 
 */
public class ServiceExistException extends Exception
{
    
    /**
     * Thrown when a name is submitted while an entry for it is still in the map.
     */
    public ServiceExistException()
    {
        super();
    }
    
    /**
     * ServiceExistException
     * 
     * @param message
     */
    public ServiceExistException(String message)
    {
        super(message);
    }
}
