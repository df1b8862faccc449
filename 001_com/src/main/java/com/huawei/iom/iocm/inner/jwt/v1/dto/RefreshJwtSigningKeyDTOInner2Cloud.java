/*
 * Holds only the path constant for refreshing the signing key.
 */
package com.huawei.iom.iocm.inner.jwt.v1.dto;

public class RefreshJwtSigningKeyDTOInner2Cloud {

    public static final String URL = "/iocm/inner/jwt/v1.0.0/refreshSigningKey";

}
