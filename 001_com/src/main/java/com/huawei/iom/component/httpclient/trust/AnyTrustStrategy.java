package com.huawei.iom.component.httpclient.trust;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

/**
 * This class leaves the trust decision to the underlying trust manager.
 */
public class AnyTrustStrategy implements TrustStrategy
{

    @Override
    public boolean isTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        // Always false, so no chain is accepted by this strategy alone.
        return false;
    }

}
