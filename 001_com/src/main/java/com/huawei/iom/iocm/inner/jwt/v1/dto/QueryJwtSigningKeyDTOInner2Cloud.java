/*
 * Holds only the path constant for querying the signing key.
 */
package com.huawei.iom.iocm.inner.jwt.v1.dto;

public class QueryJwtSigningKeyDTOInner2Cloud {

    public static final String URL = "/iocm/inner/jwt/v1.0.0/signingKey";

}
