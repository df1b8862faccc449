/*
 * Wraps the list of service alarm statistics sent to the portal, along with the endpoint URL.
 * toString renders the list inside a bracketed label.
 */
package com.huawei.iom.iocm.portal.alarm.v1.dto;

import java.util.List;

/**
 * 设备告警统计
 * 
 */
public class QueryServiceAlarmStatsDTOCloud2Portal {

    /**
     * 接口URL
     */
    public static final String URL = "/iocm/portal/stat/v1.2.0/serviceAlarmStats";

    /**
     * The list is null until set, and the setter keeps the reference it is given.
     */
    private List<ServiceAlarmStatDTOCloud2Portal> serviceAlarmStats;

    /**
     * 获取 serviceAlarmStats
     * 
     * @return 返回 serviceAlarmStats
     */
    public List<ServiceAlarmStatDTOCloud2Portal> getServiceAlarmStats() {
        return serviceAlarmStats;
    }

    /**
     * 设置 serviceAlarmStats
     * 
     * @param serviceAlarmStats serviceAlarmStats
     */
    public void setServiceAlarmStats(List<ServiceAlarmStatDTOCloud2Portal> serviceAlarmStats) {
        this.serviceAlarmStats = serviceAlarmStats;
    }

    @Override
    public String toString() {
        // The output reads as 'QueryServiceAlarmStatsDTOCloud2Portal [ serviceAlarmStats=[...] ]',
        // and a null list prints as 'null' because StringBuilder.append writes null objects that
        // way.
        StringBuilder builder = new StringBuilder();
        builder.append("QueryServiceAlarmStatsDTOCloud2Portal [ serviceAlarmStats=");
        builder.append(serviceAlarmStats);
        builder.append(" ]");
        return builder.toString();
    }

}
