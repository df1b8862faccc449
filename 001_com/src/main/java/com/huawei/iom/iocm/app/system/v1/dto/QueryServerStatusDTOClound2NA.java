/*
 * Holds four status strings for a status query, and Bean Validation annotations restrict each one
 * to a fixed set of words. The getters and setters do no checking, so the limits apply only when a
 * validator is run on an instance.
 */
package com.huawei.iom.iocm.app.system.v1.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class QueryServerStatusDTOClound2NA
{
    @Pattern(regexp = "(NORMAL|ABNORMAL)")
    @NotNull
    @Size(max = 256)
    private String cmStatus;
    
    /**
     * Also accepts NOTCONFIGURED, the same strings that ServerStatusTypeEnum holds.
     */
    @Pattern(regexp = "(NORMAL|ABNORMAL|NOTCONFIGURED)")
    @NotNull
    @Size(max = 256)
    private String smsStatus;
    
    @Pattern(regexp = "(NORMAL|ABNORMAL|NOTCONFIGURED)")
    @NotNull
    @Size(max = 256)
    private String emailStatus;
    
    @Pattern(regexp = "(NORMAL|ABNORMAL)")
    @NotNull
    @Size(max = 256)
    private String ruleEngineStatus;
    
    public String getCmStatus()
    {
        return cmStatus;
    }
    
    public void setCmStatus(String cmStatus)
    {
        this.cmStatus = cmStatus;
    }
    
    public String getSmsStatus()
    {
        return smsStatus;
    }
    
    public void setSmsStatus(String smsStatus)
    {
        this.smsStatus = smsStatus;
    }
    
    public String getEmailStatus()
    {
        return emailStatus;
    }
    
    public void setEmailStatus(String emailStatus)
    {
        this.emailStatus = emailStatus;
    }
    
    public String getRuleEngineStatus()
    {
        return ruleEngineStatus;
    }
    
    public void setRuleEngineStatus(String ruleEngineStatus)
    {
        this.ruleEngineStatus = ruleEngineStatus;
    }
    
}
