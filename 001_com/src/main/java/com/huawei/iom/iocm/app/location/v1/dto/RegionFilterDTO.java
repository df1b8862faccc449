/*
 * Holds the optional filters for region status counts: device status, alarm status and region id.
 * Each field has an object type, so null can mean not set. alarmStatus is a Boolean and can
 * therefore be true, false or null.
 */
package com.huawei.iom.iocm.app.location.v1.dto;

public class RegionFilterDTO
{
    /**
     * status 设备状态 可选
     */
    String status;

    /**
     * alarmStatus 告警状态 可选
     */
    Boolean alarmStatus;

    /**
     * region 区域id 可选
     */
    String region;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public Boolean getAlarmStatus()
    {
        return alarmStatus;
    }

    public void setAlarmStatus(Boolean alarmStatus)
    {
        this.alarmStatus = alarmStatus;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

}
