package com.huawei.iom.iocm.portal.am.v1.dto;

/**
 * An application bound to the queried one, as the portal shows it.
 */
public class QueryBoundAppDTOCloud2Portal
{
    private String appId;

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
        builder.append("QueryBoundAppDTOCloud2Portal [appId=");
        builder.append(appId);
        builder.append(", appName=");
        builder.append(appName);
        builder.append("]");
        return builder.toString();
    }
}
