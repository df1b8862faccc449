/*
 * Holds a device's report of a command outcome. It pairs a result code, which validation limits to
 * SUCCESSFUL, FAILED or TIMEOUT, with a free-form JSON object of details, and toString joins both
 * into one line.
 */
package com.huawei.iom.iocm.dev.cmd.v1;

import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * 
 * The input parameter of the ReportCommandResult API.<br>
 *
 */
public class ReportCommandResult
{
    /**
     * Command execution result code<br>
     */
    @NotNull
    @Pattern(regexp = "(SUCCESSFUL|FAILED|TIMEOUT)")
    private String resultCode;
    
    /**
     * Command execution result details and error code <br>
     */
    private ObjectNode resultDetail;
    
    public String getResultCode()
    {
        return resultCode;
    }
    
    /**
     * Stores any string unchecked; only a validator rejects codes such as DEFAULT, EXPIRED or
     * CANCELED, which CommandResultDTO would accept.
     */
    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }
    
    public ObjectNode getResultDetail()
    {
        return resultDetail;
    }
    
    /**
     * Keeps the caller's ObjectNode reference, so later changes to that node show through
     * getResultDetail.
     */
    public void setResultDetail(ObjectNode resultDetail)
    {
        this.resultDetail = resultDetail;
    }
    
    @Override
    public String toString()
    {
        // ObjectNode prints as its JSON text, and a null detail appears as "null", e.g.
        // ReportCommandResult [resultCode=FAILED, resultDetail=null].
        StringBuilder builder = new StringBuilder();
        builder.append("ReportCommandResult [resultCode=");
        builder.append(resultCode);
        builder.append(", resultDetail=");
        builder.append(resultDetail);
        builder.append("]");
        return builder.toString();
    }
    
}
