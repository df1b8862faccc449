/*
 * Holds TLS settings read from a properties file or stream, starting from defaults: JKS store
 * types, renegotiation allowed, peer authentication and both CN checks off, and all other values
 * null. Key store, trust store and CRL names are kept as written and become paths only through
 * resolve, which joins relative names to the store path. SslContextFactoryHelper reads these
 * values through the getters and resolve to configure a Jetty factory.
 */
package com.huawei.bsp.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SSL options of a connector or client: protocols, ciphers, peer and CN checks, and the key and
 * trust stores (file names relative to the store path). Read from a properties file with the keys
 * ssl.protocols, ssl.ciphers, verify.client, ssl.checkCN.host, ssl.checkCN.white,
 * ssl.checkCN.white.file, ssl.allowRenegociate, ssl.store.path, ssl.keystore.file,
 * ssl.keystore.password, ssl.keyStoreType, ssl.truststore.file, ssl.truststore.password,
 * ssl.trustStoreType and ssl.crl.
 */
public class SSLOption {
    /**
     * Comma-separated list, split at commas when copied into a Jetty factory; null leaves the
     * include list unset.
     */
    private String protocols;

    private String ciphers;

    /**
     * Read from verify.client; true makes the Jetty factory demand a client certificate.
     */
    private boolean authPeer;

    private boolean checkCNHost;

    private boolean checkCNWhite;

    private String checkCNWhiteFile;

    /**
     * True by default both here and in build(InputStream), so a missing file and a file without
     * the key agree.
     */
    private boolean allowRenegociate = true;

    /**
     * Base directory for relative file names in resolve; null leaves names as given.
     */
    private String storePath;

    private String keyStore;

    private String keyStorePassword;

    private String keyStoreType = "JKS";

    private String trustStore;

    private String trustStorePassword;

    private String trustStoreType = "JKS";

    private String crl;

    /**
     * @param path properties file; a missing file gives the default options
     */
    public static SSLOption build(String path) {
        File file = new File(path);
        // A directory or missing path gives default options, not an error; only a failed read of a
        // real file throws.
        if (!file.isFile()) {
            return new SSLOption();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // build(InputStream) leaves the stream open, so this method closes it in finally.
            return build(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("read ssl options failed: " + path, e);
        } finally {
            if (in != null) {
                // A failure to close is dropped so it cannot hide the options already returned or
                // the exception already thrown.
                try {
                    in.close();
                } catch (IOException e) {
                    in = null;
                }
            }
        }
    }

    /**
     * The caller owns the stream and must close it; read errors become IllegalArgumentException.
     */
    public static SSLOption build(InputStream in) {
        Properties p = new Properties();
        try {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("read ssl options failed", e);
        }
        SSLOption o = new SSLOption();
        o.protocols = p.getProperty("ssl.protocols");
        o.ciphers = p.getProperty("ssl.ciphers");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as
        // "yes" reads as false.
        o.authPeer = Boolean.parseBoolean(p.getProperty("verify.client", "false"));
        o.checkCNHost = Boolean.parseBoolean(p.getProperty("ssl.checkCN.host", "false"));
        o.checkCNWhite = Boolean.parseBoolean(p.getProperty("ssl.checkCN.white", "false"));
        o.checkCNWhiteFile = p.getProperty("ssl.checkCN.white.file");
        // Unlike the other flags this defaults to "true"; only a present value other than "true"
        // (e.g. "no") turns renegotiation off.
        o.allowRenegociate = Boolean.parseBoolean(p.getProperty("ssl.allowRenegociate", "true"));
        o.storePath = p.getProperty("ssl.store.path");
        o.keyStore = p.getProperty("ssl.keystore.file");
        o.keyStorePassword = p.getProperty("ssl.keystore.password");
        // The JKS default applies only when the key is absent; a key with an empty value gives an
        // empty type.
        o.keyStoreType = p.getProperty("ssl.keyStoreType", "JKS");
        o.trustStore = p.getProperty("ssl.truststore.file");
        o.trustStorePassword = p.getProperty("ssl.truststore.password");
        o.trustStoreType = p.getProperty("ssl.trustStoreType", "JKS");
        o.crl = p.getProperty("ssl.crl");
        return o;
    }

    /**
     * @return the file name resolved against the store path, or null
     */
    public String resolve(String name) {
        // With store path /opt/ssl, "server.jks" becomes /opt/ssl/server.jks, while an absolute
        // name or a null store path returns the name unchanged.
        if (name == null || storePath == null || new File(name).isAbsolute()) {
            return name;
        }
        return new File(storePath, name).getPath();
    }

    public String getProtocols() {
        return protocols;
    }

    public void setProtocols(String protocols) {
        this.protocols = protocols;
    }

    public String getCiphers() {
        return ciphers;
    }

    public void setCiphers(String ciphers) {
        this.ciphers = ciphers;
    }

    public boolean isAuthPeer() {
        return authPeer;
    }

    public void setAuthPeer(boolean authPeer) {
        this.authPeer = authPeer;
    }

    public void setCheckCNHost(boolean checkCNHost) {
        this.checkCNHost = checkCNHost;
    }

    public void setCheckCNWhite(boolean checkCNWhite) {
        this.checkCNWhite = checkCNWhite;
    }

    public void setCheckCNWhiteFile(String checkCNWhiteFile) {
        this.checkCNWhiteFile = checkCNWhiteFile;
    }

    public boolean isAllowRenegociate() {
        return allowRenegociate;
    }

    public void setAllowRenegociate(boolean allowRenegociate) {
        this.allowRenegociate = allowRenegociate;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(String trustStore) {
        this.trustStore = trustStore;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public String getTrustStoreType() {
        return trustStoreType;
    }

    public void setTrustStoreType(String trustStoreType) {
        this.trustStoreType = trustStoreType;
    }

    public String getCrl() {
        return crl;
    }

    public void setCrl(String crl) {
        this.crl = crl;
    }
}
