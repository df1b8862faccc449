package com.huawei.iom.iocm.common.cmd.v1;

import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * 
 * Describe the result of a command.<br>
 *
 */
public class CommandResultDTO
{
    /**
     * The result code of a command.
     * <br>
     * The codes here does not include any applications or devices with which <br>
     * command or technical errors may occur.
     */
    @NotNull
    @Pattern(regexp = "(DEFAULT|EXPIRED|SUCCESSFUL|FAILED|TIMEOUT|CANCELED)")
    private String resultCode;
    
    /**
     * The result details of a command.The information is detailed and coded <br>
     * by applications and devices.
     */
    private ObjectNode resultDetail;
    
    public String getResultCode()
    {
        return resultCode;
    }
    
    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }
    
    /**
     * Returns the stored mutable node itself. resultDetail has no constraint and may be null.
     */
    public ObjectNode getResultDetail()
    {
        return resultDetail;
    }
    
    public void setResultDetail(ObjectNode resultDetail)
    {
        this.resultDetail = resultDetail;
    }
    
    /**
     * A null resultDetail prints as "null". Otherwise the whole JSON node is printed, so the
     * length grows with the detail.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CommandResultDTO [resultCode=");
        builder.append(resultCode);
        builder.append(", resultDetail=");
        builder.append(resultDetail);
        builder.append("]");
        return builder.toString();
    }
    
}
