package com.huawei.iom.iocm.portal.alarm.v1.dto;

/**
 * Number of service alarms of one level.
 */
public class ServiceAlarmStatDTOCloud2Portal
{
    private String alarmLevel;

    private long alarmCount;

    public String getAlarmLevel()
    {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel)
    {
        this.alarmLevel = alarmLevel;
    }

    public long getAlarmCount()
    {
        return alarmCount;
    }

    public void setAlarmCount(long alarmCount)
    {
        this.alarmCount = alarmCount;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceAlarmStatDTOCloud2Portal [alarmLevel=");
        builder.append(alarmLevel);
        builder.append(", alarmCount=");
        builder.append(alarmCount);
        builder.append("]");
        return builder.toString();
    }
}
