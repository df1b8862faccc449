/*
 * Wraps the list of per-region status counts returned for a region status query. Its accessors are
 * named getList and setList, not after the regionStatusCounts field.
 */
package com.huawei.iom.iocm.app.location.v1.dto;

import java.util.List;

public class QueryRegionStatusCountsDTOCloud2NA
{
    /**
     * regionStatusCounts 区域状态统计列表
     */
    private List<QueryRegionStatusCountDTOCloud2NA> regionStatusCounts;

    public List<QueryRegionStatusCountDTOCloud2NA> getList()
    {
        return regionStatusCounts;
    }

    public void setList(List<QueryRegionStatusCountDTOCloud2NA> regionStatusCounts)
    {
        this.regionStatusCounts = regionStatusCounts;
    }
}
