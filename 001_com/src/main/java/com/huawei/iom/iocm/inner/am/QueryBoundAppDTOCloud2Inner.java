package com.huawei.iom.iocm.inner.am;

import javax.validation.constraints.Size;

/**
 * An application bound to the queried one.
 */
public class QueryBoundAppDTOCloud2Inner
{
    @Size(max = 256)
    private String appId;

    @Size(max = 256)
    private String appName;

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

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("QueryBoundAppDTOCloud2Inner [appId=");
        builder.append(appId);
        builder.append(", appName=");
        builder.append(appName);
        builder.append("]");
        return builder.toString();
    }
}
