/*
 * Supplies the key and secret a caller passes when requesting a token.
 */
package com.huawei.iom.component.base.security.oauth2;

public interface IOAuthRequest
{

    public abstract String getKey();

    public abstract String getSecret();

}
