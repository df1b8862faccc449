/*
 * Wraps the list of bound-application records returned to the portal, and toString prints that
 * list.
 */
package com.huawei.iom.iocm.portal.am.v1.dto;

import java.util.List;

/**
 * <应用关联关系信息集合>
 * 
 */
public class QueryBoundAppsDTOCloud2Portal {

    /**
     * The list is null until set, setBoundApps keeps the caller's reference, and toString prints a
     * null list as 'null'.
     */
    private List<QueryBoundAppDTOCloud2Portal> boundApps;

    /**
     * 获取 boundApps
     * 
     * @return 返回 boundApps
     */
    public List<QueryBoundAppDTOCloud2Portal> getBoundApps() {
        return boundApps;
    }

    /**
     * 设置 boundApps
     * 
     * @param boundApps boundApps
     */
    public void setBoundApps(List<QueryBoundAppDTOCloud2Portal> boundApps) {
        this.boundApps = boundApps;
    }

    @Override
    public String toString() {
        return "QueryBoundAppsDTOCloud2Portal [boundApps=" + boundApps + "]";
    }

}
