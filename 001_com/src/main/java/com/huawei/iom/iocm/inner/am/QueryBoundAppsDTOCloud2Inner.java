/*
 * Wraps the list of bound apps for a response, and toString prints that list in brackets using
 * each element's own toString.
 */
package com.huawei.iom.iocm.inner.am;

import java.util.List;

import javax.validation.Valid;

public class QueryBoundAppsDTOCloud2Inner {

    @Valid
    private List<QueryBoundAppDTOCloud2Inner> boundApps;

    public List<QueryBoundAppDTOCloud2Inner> getBoundApps() {
        return boundApps;
    }

    public void setBoundApps(List<QueryBoundAppDTOCloud2Inner> boundApps) {
        this.boundApps = boundApps;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("QueryBoundAppsDTOCloud2Inner [boundApps=");
        builder.append(boundApps);
        builder.append("]");
        return builder.toString();
    }

}
