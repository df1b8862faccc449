package com.huawei.iom.iocm.app.system.v1.dto;

/**
 * 
 * The status of the server<br>
 *
 */
public enum ServerStatusTypeEnum
{
    /**
     * These are the strings that the status patterns accept. NOTCONFIGURED passes only for
     * smsStatus and emailStatus.
     */
    STATUS_NORMAL("NORMAL"), STATUS_ABNORMAL("ABNORMAL"), STATUS_NOTCONFIGURED("NOTCONFIGURED");
    private String status;
    /**
     * Constructor of ServerStatusTypeEnum.
     * <br>
     * @param status The input status.
     */
    private ServerStatusTypeEnum(String status)
    {
        this.status = status;
    }
    
    /**
     * Get the server status.
     * <br>
     * @return The status.
     */
    public String getStatus()
    {
        return status;
    }
    
}
