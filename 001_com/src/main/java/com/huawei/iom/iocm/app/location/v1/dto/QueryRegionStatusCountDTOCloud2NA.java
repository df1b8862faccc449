package com.huawei.iom.iocm.app.location.v1.dto;

/**
 * Number of devices for one group of region, device status and alarm status.
 */
public class QueryRegionStatusCountDTOCloud2NA
{
    private String region;

    private String status;

    private String alarmStatus;

    private long count;

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getAlarmStatus()
    {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus)
    {
        this.alarmStatus = alarmStatus;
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
        builder.append("QueryRegionStatusCountDTOCloud2NA [region=");
        builder.append(region);
        builder.append(", status=");
        builder.append(status);
        builder.append(", alarmStatus=");
        builder.append(alarmStatus);
        builder.append(", count=");
        builder.append(count);
        builder.append("]");
        return builder.toString();
    }
}
