/*
 * Carries the list of API statistics returned for the query, stored and returned exactly as given.
 */
package com.huawei.iom.iocm.inner.apistat.v1.dto;

import java.util.List;

public class QueryApiStatsDTOInner2Cloud {

    private List<ApiStatDTO> apiStats;

    public List<ApiStatDTO> getApiStats() {
        return apiStats;
    }

    public void setApiStats(List<ApiStatDTO> apiStats) {
        this.apiStats = apiStats;
    }

}
