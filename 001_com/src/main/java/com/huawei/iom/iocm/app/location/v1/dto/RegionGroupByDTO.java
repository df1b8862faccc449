/*
 * Holds three optional switches that choose how region status counts are grouped: by device
 * status, by alarm status and by region id. Each switch is a Boolean, so it can be true, false or
 * null, and a getter returns null rather than false when its switch is unset. Unboxing that null
 * into a boolean throws NullPointerException.
 */
package com.huawei.iom.iocm.app.location.v1.dto;

public class RegionGroupByDTO
{
    /**
     * groupByStatus 按设备状态分组 可选
     */
    Boolean groupByStatus;

    /**
     * groupByAlarmStatus 按告警状态分组 可选
     */
    Boolean groupByAlarmStatus;

    /**
     * groupByRegion 按区域id分组 可选
     */
    Boolean groupByRegion;

    public Boolean getGroupByStatus()
    {
        return groupByStatus;
    }

    public void setGroupByStatus(Boolean groupByStatus)
    {
        this.groupByStatus = groupByStatus;
    }

    public Boolean getGroupByAlarmStatus()
    {
        return groupByAlarmStatus;
    }

    public void setGroupByAlarmStatus(Boolean groupByAlarmStatus)
    {
        this.groupByAlarmStatus = groupByAlarmStatus;
    }

    public Boolean getGroupByRegion()
    {
        return groupByRegion;
    }

    public void setGroupByRegion(Boolean groupByRegion)
    {
        this.groupByRegion = groupByRegion;
    }

}
