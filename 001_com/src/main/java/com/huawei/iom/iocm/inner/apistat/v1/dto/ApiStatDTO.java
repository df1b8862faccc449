package com.huawei.iom.iocm.inner.apistat.v1.dto;

/**
 * Number of calls of one API by one application on one day.
 */
public class ApiStatDTO
{
    private String appId;

    private String apiName;

    private String date;

    private long count;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getApiName()
    {
        return apiName;
    }

    public void setApiName(String apiName)
    {
        this.apiName = apiName;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public long getCount()
    {
        return count;
    }

    public void setCount(long count)
    {
        this.count = count;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ApiStatDTO [appId=");
        builder.append(appId);
        builder.append(", apiName=");
        builder.append(apiName);
        builder.append(", date=");
        builder.append(date);
        builder.append(", count=");
        builder.append(count);
        builder.append("]");
        return builder.toString();
    }
}
