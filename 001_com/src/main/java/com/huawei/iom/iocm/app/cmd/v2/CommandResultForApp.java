/*
 * Holds a command result sent by an application, plus a free-form JSON resultDetail. Validation
 * accepts resultCode only if it is non-null and matches the whole pattern, so only the exact text
 * CANCELED passes.
 */
package com.huawei.iom.iocm.app.cmd.v2;

import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * 命令响应信息
 */
public class CommandResultForApp
{
    /**
     * 响应结果码，仅允许CANCELED
     */
    @NotNull
    @Pattern(regexp = "(CANCELED)")
    private String resultCode;
    
    /**
     * 响应结果描述详情
     */
    private ObjectNode resultDetail;

    /**
     * This getter returns whatever was set; the CANCELED-only rule is enforced only when a
     * validator checks the object.
     */
    public String getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }

    public ObjectNode getResultDetail()
    {
        return resultDetail;
    }

    public void setResultDetail(ObjectNode resultDetail)
    {
        this.resultDetail = resultDetail;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CommandResultForApp [resultCode=");
        builder.append(resultCode);
        builder.append(", resultDetail=");
        // An unset resultDetail is appended as the text null; otherwise the ObjectNode renders its
        // JSON.
        builder.append(resultDetail);
        builder.append("]");
        return builder.toString();
    }
}
