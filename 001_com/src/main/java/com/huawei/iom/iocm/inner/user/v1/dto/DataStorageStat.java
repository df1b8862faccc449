package com.huawei.iom.iocm.inner.user.v1.dto;

/**
 * Data storage used by one application.
 */
public class DataStorageStat
{
    private String appId;

    private long storageSize;

    private long recordCount;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public long getStorageSize()
    {
        return storageSize;
    }

    public void setStorageSize(long storageSize)
    {
        this.storageSize = storageSize;
    }

    public long getRecordCount()
    {
        return recordCount;
    }

    public void setRecordCount(long recordCount)
    {
        this.recordCount = recordCount;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DataStorageStat [appId=");
        builder.append(appId);
        builder.append(", storageSize=");
        builder.append(storageSize);
        builder.append(", recordCount=");
        builder.append(recordCount);
        builder.append("]");
        return builder.toString();
    }
}
