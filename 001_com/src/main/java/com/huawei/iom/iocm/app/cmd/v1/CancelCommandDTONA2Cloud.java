/*
 * Carries a request to cancel device commands, holding a mandatory device id and an optional
 * command id, each checked by bean-validation constraints, plus the request path in URL. toString
 * passes both ids through StringUtil.fuzzyProcessId instead of printing them raw.
 */
package com.huawei.iom.iocm.app.cmd.v1;

import com.huawei.iom.component.base.util.StringUtil;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public class CancelCommandDTONA2Cloud
{
    public final static String URL = "/iocm/app/cmd/v1.1.0/cancelCmd";
    
    @NotEmpty 
    @Size(max = 64)
    private String deviceId;
    
    @Size(min = 1, max = 64)
    private String commandId;

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getCommandId()
    {
        return commandId;
    }

    public void setCommandId(String commandId)
    {
        this.commandId = commandId;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CancelCommandDTONA2Cloud [deviceId=");
        builder.append(StringUtil.fuzzyProcessId(deviceId));
        builder.append(", commandId=");
        builder.append(StringUtil.fuzzyProcessId(commandId));
        builder.append("]");
        return builder.toString();
    }
    
}
