/*
 * Carries a signing key's creation time as an unparsed string and whether the key may be
 * refreshed. The refreshable flag stays false until it is set.
 */
package com.huawei.iom.iocm.inner.jwt.v1.dto;

public class QueryJwtSigningKeyDTOCloud2Inner {

    private String createTime;

    private boolean refreshable;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime( String createTime ) {
        this.createTime = createTime;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setRefreshable( boolean refreshable ) {
        this.refreshable = refreshable;
    }

}
