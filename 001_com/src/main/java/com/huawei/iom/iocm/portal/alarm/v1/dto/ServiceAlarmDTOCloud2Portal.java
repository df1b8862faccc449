package com.huawei.iom.iocm.portal.alarm.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * One service alarm of a device.
 */
public class ServiceAlarmDTOCloud2Portal
{
    @Size(max = 256)
    @NotNull
    private String alarmId;

    @Size(max = 256)
    private String deviceId;

    @Size(max = 256)
    private String serviceType;

    @Size(max = 256)
    private String alarmLevel;

    @Size(max = 256)
    private String alarmTime;

    private String alarmDesc;

    public String getAlarmId()
    {
        return alarmId;
    }

    public void setAlarmId(String alarmId)
    {
        this.alarmId = alarmId;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getServiceType()
    {
        return serviceType;
    }

    public void setServiceType(String serviceType)
    {
        this.serviceType = serviceType;
    }

    public String getAlarmLevel()
    {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel)
    {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmTime()
    {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime)
    {
        this.alarmTime = alarmTime;
    }

    public String getAlarmDesc()
    {
        return alarmDesc;
    }

    public void setAlarmDesc(String alarmDesc)
    {
        this.alarmDesc = alarmDesc;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceAlarmDTOCloud2Portal [alarmId=");
        builder.append(alarmId);
        builder.append(", deviceId=");
        builder.append(StringUtil.fuzzyProcessId(deviceId));
        builder.append(", serviceType=");
        builder.append(serviceType);
        builder.append(", alarmLevel=");
        builder.append(alarmLevel);
        builder.append(", alarmTime=");
        builder.append(alarmTime);
        builder.append(", alarmDesc=");
        builder.append(alarmDesc);
        builder.append("]");
        return builder.toString();
    }
}
