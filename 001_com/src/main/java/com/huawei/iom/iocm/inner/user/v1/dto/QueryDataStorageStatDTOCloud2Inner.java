/*
 * Wraps a list of DataStorageStat entries as a plain bean.
 */
package com.huawei.iom.iocm.inner.user.v1.dto;

import java.util.List;

public class QueryDataStorageStatDTOCloud2Inner {

    /**
     * This field is package-private, so same-package code can reach it without the accessors, and
     * it is null until set.
     */
    List<DataStorageStat> dataStorageStats;

    public List<DataStorageStat> getDataStorageStats() {
        return dataStorageStats;
    }

    public void setDataStorageStats(List<DataStorageStat> dataStorageStats) {
        this.dataStorageStats = dataStorageStats;
    }
}
