/*
 * A page of applications returned by the cloud, adding the app list to the paging fields inherited
 * from PageDTO.
 */
package com.huawei.iom.iocm.sys.am.v1.dto;

import com.huawei.iom.iocm.common.PageDTO;

import java.util.List;

/**
 * 查询应用列表 Cloud返回
 *
 */
public class QueryAppsDTOCloud2Sys extends PageDTO {
    //应用列表
    private List<QueryAppDTOCloud2Sys> apps;

    public List<QueryAppDTOCloud2Sys> getApps() {
        return apps;
    }

    public void setApps(List<QueryAppDTOCloud2Sys> apps) {
        this.apps = apps;
    }

    @Override
    public String toString() {
        // Prints the list through each element's own toString, then the inherited total count,
        // page number and page size read through the parent getters.
        StringBuilder builder = new StringBuilder();
        builder.append("QueryAppsDTOCloud2Sys [apps=");
        builder.append(apps);
        builder.append(", totalCount=");
        builder.append(super.getTotalCount());
        builder.append(", pageNo=");
        builder.append(super.getPageNo());
        builder.append(", pageSize=");
        builder.append(super.getPageSize());
        builder.append("]");
        return builder.toString();
    }
}
