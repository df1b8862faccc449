/*
 * Holds the apiStats request path and the names of its two date query parameters, with no instance
 * state.
 */
package com.huawei.iom.iocm.inner.apistat.v1.dto;

public class QueryApiStatsDTOCloud2Inner {

    public static final String URL = "/iocm/inner/apistat/v1.1.0/apiStats";

    public static final String REQUEST_PARAM_BEGIN_DATE = "beginDate";

    public static final String REQUEST_PARAM_END_DATE = "endDate";

}
