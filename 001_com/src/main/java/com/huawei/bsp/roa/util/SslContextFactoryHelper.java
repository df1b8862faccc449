/*
 * Copies an SSLOption onto a new Jetty SslContextFactory. Key store, trust store and CRL file
 * names are resolved against the option's store path. Each is set, with its type and password,
 * only when its name is present. Protocols and ciphers become include lists only when given, while
 * the client-authentication and renegotiation flags are copied in every case.
 */
package com.huawei.bsp.roa.util;

import com.huawei.bsp.ssl.SSLOption;

import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Builds a Jetty SslContextFactory from SSL options.
 */
public final class SslContextFactoryHelper
{
    private SslContextFactoryHelper()
    {
    }

    public static SslContextFactory create(SSLOption option)
    {
        SslContextFactory factory = new SslContextFactory();
        if (option.getKeyStore() != null)
        {
            factory.setKeyStorePath(option.resolve(option.getKeyStore()));
            factory.setKeyStoreType(option.getKeyStoreType());
            factory.setKeyStorePassword(option.getKeyStorePassword());
        }
        if (option.getTrustStore() != null)
        {
            factory.setTrustStore(option.resolve(option.getTrustStore()));
            factory.setTrustStoreType(option.getTrustStoreType());
            factory.setTrustStorePassword(option.getTrustStorePassword());
        }
        if (option.getCrl() != null)
        {
            factory.setCrlPath(option.resolve(option.getCrl()));
        }
        if (option.getProtocols() != null)
        {
            // String.split keeps spaces, so "TLSv1.2, TLSv1.3" gives the entries "TLSv1.2" and "
            // TLSv1.3".
            factory.setIncludeProtocols(option.getProtocols().split(","));
        }
        if (option.getCiphers() != null)
        {
            factory.setIncludeCipherSuites(option.getCiphers().split(","));
        }
        factory.setNeedClientAuth(option.isAuthPeer());
        factory.setAllowRenegotiate(option.isAllowRenegociate());
        return factory;
    }
}
