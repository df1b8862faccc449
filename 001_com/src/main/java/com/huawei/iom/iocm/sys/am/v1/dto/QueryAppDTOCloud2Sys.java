package com.huawei.iom.iocm.sys.am.v1.dto;

/**
 * An application in the list the system administrator queries.
 */
public class QueryAppDTOCloud2Sys
{
    private String appId;

    private String appName;

    private String ownerId;

    private String createTime;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public void setOwnerId(String ownerId)
    {
        this.ownerId = ownerId;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("QueryAppDTOCloud2Sys [appId=");
        builder.append(appId);
        builder.append(", appName=");
        builder.append(appName);
        builder.append(", ownerId=");
        builder.append(ownerId);
        builder.append(", createTime=");
        builder.append(createTime);
        builder.append("]");
        return builder.toString();
    }
}
