/*
 * Holds paging data as plain fields. The setters store any value unchecked, and toString lists all
 * three fields in order for logs.
 */
package com.huawei.iom.iocm.common;

/**
 * Paging fields shared by the list responses: the total number of records and the page
 * that was returned.
 */
public class PageDTO
{
    /**
     * A long, unlike pageNo and pageSize, so a total above the int range still fits.
     */
    private long totalCount;

    /**
     * Whether numbering starts at 0 or 1 is not fixed here; the value is kept exactly as set.
     */
    private int pageNo;

    private int pageSize;

    public long getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(long totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getPageNo()
    {
        return pageNo;
    }

    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("PageDTO [totalCount=");
        builder.append(totalCount);
        builder.append(", pageNo=");
        builder.append(pageNo);
        builder.append(", pageSize=");
        builder.append(pageSize);
        builder.append("]");
        return builder.toString();
    }
}
