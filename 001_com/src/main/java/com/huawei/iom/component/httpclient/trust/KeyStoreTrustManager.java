/*
 * Builds an X509 trust manager from a key store and forwards every trust check to the platform's
 * default trust manager for that store. loadKeyStore reads a key store file of the JVM's default
 * type into memory. The constructor feeds a key store to a TrustManagerFactory and keeps the
 * factory's first manager.
 */
package com.huawei.iom.component.httpclient.trust;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class is X509 trust manager for http clients.
 */
public class KeyStoreTrustManager implements X509TrustManager
{


    /**
     * load java key store.
     * @param keystorePath jks of keystore.
     * @param password key store password.
     * @return KeyStore Object.
     */
    public static KeyStore loadKeyStore(String keystorePath, String password)
    {
        FileInputStream fis= null;
        KeyStore trustStore = null;
        try{
            // Each checked failure of this load, such as a missing file or a wrong password, is
            // rethrown as an unchecked IllegalStateException carrying the cause.
            trustStore= KeyStore
                .getInstance(KeyStore.getDefaultType());
            fis= new FileInputStream(new File(keystorePath));
            trustStore.load(fis, password.toCharArray());
        }catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("Failed to load key store", e);
        }catch (CertificateException e) {
            throw new IllegalStateException("Failed to load key store", e);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load key store", e);
        } catch (KeyStoreException e) {
            throw new IllegalStateException("Failed to load key store", e);
        } finally
        {
            // The stream is closed on success and failure alike; a failing close is only printed
            // and does not change the result.
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return trustStore;
    }

    private X509TrustManager    standardTrustManager  = null;

    /**
     * build of trust manager.
     * 
     */
    public KeyStoreTrustManager(KeyStore keystore)
        throws NoSuchAlgorithmException, KeyStoreException
    {
        TrustManagerFactory factory= TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory fall back to the platform's default trust material.
        factory.init(keystore);
        TrustManager[] trustmanagers= factory.getTrustManagers();
        if (trustmanagers.length== 0)
        {
            throw new NoSuchAlgorithmException(
                    "no trust manager found");
        }
        // The first manager is assumed to be an X509TrustManager, which the default algorithm's
        // factory supplies.
        this.standardTrustManager=(X509TrustManager)trustmanagers[0];
    }

    /**
     * checkClientTrusted.
     * 
     */
    @Override
    public void checkClientTrusted(
            X509Certificate[] certificates, String authType)
            throws CertificateException
    {
        // Throws CertificateException when the chain does not build to an entry in the key store,
        // which rejects the peer.
        this.standardTrustManager.checkClientTrusted(certificates, authType);
    }

    /**
     * checkServerTrusted.
     * 
     */
    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType)
        throws CertificateException
    {
        // Same delegation for server chains; a rejected chain aborts the TLS handshake.
        this.standardTrustManager
            .checkServerTrusted(certificates, authType);
    }

    /**
     * get AcceptedIssuers.
     * 
     */
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Lists the certificate authorities from the key store that this manager accepts as chain
        // roots.
        return this.standardTrustManager.getAcceptedIssuers();
    }

}
