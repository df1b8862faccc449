/*
 * Carries one page of service alarm records for the portal. The paging values totalCount, pageNo
 * and pageSize come from PageDTO, and the alarm list is held here. Bean validation requires the
 * list and cascades into each element.
 */
package com.huawei.iom.iocm.portal.alarm.v1.dto;

import com.huawei.iom.iocm.common.PageDTO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * 查询设备告警信息
 * 
 */
public class QueryServiceAlarmsDTOCloud2Portal extends PageDTO {

    /**
     * 接口URL
     */
    public static final String URL = "/iocm/portal/alarm/v1.2.0/serviceAlarms";

    @Valid
    @NotNull
    private List<ServiceAlarmDTOCloud2Portal> serviceAlarms;

    /**
     * 获取 serviceAlarms
     * 
     * @return 返回 serviceAlarms
     */
    public List<ServiceAlarmDTOCloud2Portal> getServiceAlarms() {
        return serviceAlarms;
    }

    /**
     * 设置 serviceAlarms
     * 
     * @param serviceAlarms serviceAlarms
     */
    public void setServiceAlarms(List<ServiceAlarmDTOCloud2Portal> serviceAlarms) {
        this.serviceAlarms = serviceAlarms;
    }

    @Override
    public String toString() {
        // Paging values are read through the inherited getters. For example, a total of 42 on page
        // 1 with size 10 prints 'totalCount=42, pageNo=1, pageSize=10' before the list.
        StringBuilder builder = new StringBuilder();
        builder.append("QueryServiceAlarmsDTOCloud2Portal [ totalCount=");
        builder.append(this.getTotalCount());
        builder.append(", pageNo=");
        builder.append(this.getPageNo());
        builder.append(", pageSize=");
        builder.append(this.getPageSize());
        builder.append(", serviceAlarms=");
        builder.append(serviceAlarms);
        builder.append(" ]");
        return builder.toString();
    }

}
