/*
 * Carries the optional criteria for a region status count query. A RegionFilterDTO narrows which
 * devices are counted, and a RegionGroupByDTO chooses how the counts are split. Either may be
 * null, and the class does no checking itself.
 */
package com.huawei.iom.iocm.app.location.v1.dto;

public class QueryRegionStatusCountsDTONA2Cloud
{
    /**
     * regionFilter 区域筛选条件 可选
     */
    RegionFilterDTO regionFilter;
    
    /**
     * regionGroupBy 区域分组条件 可选
     */
    RegionGroupByDTO regionGroupBy;

    public RegionFilterDTO getRegionFilter()
    {
        return regionFilter;
    }

    public void setRegionFilter(RegionFilterDTO regionFilter)
    {
        this.regionFilter = regionFilter;
    }

    public RegionGroupByDTO getRegionGroupBy()
    {
        return regionGroupBy;
    }

    public void setRegionGroupby(RegionGroupByDTO regionGroupBy)
    {
        this.regionGroupBy = regionGroupBy;
    }
}
