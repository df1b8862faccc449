/*
 * Builds Jetty connectors from a ConnectorConf. buildConnector picks plain HTTP or HTTPS from the
 * conf's type, and each builder creates either the Ext connector or the stock Jetty one depending
 * on isUseWebPool. Both paths set the port, the host, 16 KB header limits and the acceptor count.
 * The HTTPS path first builds an SslContextFactory from the default SSL properties file, overlaid
 * with any ssl.* keys present in the conf. All helpers are static and keep no state between
 * builds.
 */
package com.huawei.bsp.roa.server.impl;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.deploy.util.serverconf.ConnectorConf;
import com.huawei.bsp.roa.server.jetty.ext.SelectChannelConnectorExt;
import com.huawei.bsp.roa.server.jetty.ext.SslSelectChannelConnectorExt;
import com.huawei.bsp.roa.util.SslContextFactoryHelper;
import com.huawei.bsp.ssl.SSLOption;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class ConnectorBuilder {

    /**
     * Base SSL settings are always loaded from this file under the runtime centre root; conf keys
     * only override what it provides.
     */
    private static final String DEFAULT_OPTION = DefaultEnvUtil.getRuntimeCenterRoot()
            + "/etc/framework/ssl.server.properties";

    /**
     * 16 * 1024 = 16384 bytes, the limit applied to request headers on both HTTP and HTTPS
     * connectors.
     */
    private static final int DEFALUT_REQUEST_HEAD_SIZE = 16 * 1024;

    private static final int DEFALUT_RESPONSE_HEAD_SIZE = 16 * 1024;

    /**
     * Loads the SSLOption from DEFAULT_OPTION, overlays connection settings and then certificate
     * settings from the conf, and only then hands the finished option to SslContextFactoryHelper.
     */
    private static SslContextFactory createSslContextFactory(ConnectorConf connectorConf) {

        SSLOption option = SSLOption.build(DEFAULT_OPTION);

        setSSLParams(option, connectorConf);

        setSSLCerts(option, connectorConf);

        return SslContextFactoryHelper.create(option);

    }

    /**
     * The type comparison ignores case, so "HTTPS" or "Http" are accepted; any other value,
     * including a null type, throws IllegalArgumentException before any connector is built.
     */
    public static Connector buildConnector(ConnectorConf connectorConf, boolean isUseWebPool) {

        if ("http".equalsIgnoreCase(connectorConf.getType())) {

            return buildHttpConnector(connectorConf, isUseWebPool);

        } else if ("https".equalsIgnoreCase(connectorConf.getType())) {

            return buildHttpsConnector(connectorConf, isUseWebPool);

        } else {
            throw new IllegalArgumentException("rao.inst configure wrong: type");
        }
    }

    /**
     * Reads the ip property, falling back to the loopback default passed to getProperty. A value
     * written wholly as ${NAME} is replaced by the environment variable NAME through
     * SystemUtil.getenv; for example "${HOST_IP}" gives substring(2, 9) = "HOST_IP". Any other
     * value, including one with ${...} in only part of it, is returned as is.
     */
    private static String getIP(ConnectorConf connectorConf)
    {
        String ip = connectorConf.getProperty("ip", "127.0.0.1");
        if (ip.matches("^\\$\\{.*\\}$"))
        {
            String evn = ip.substring(2, ip.length() - 1);
            ip = SystemUtil.getenv(evn);
        }
        
        return ip;
    }
    
    private static Connector buildHttpConnector(ConnectorConf connectorConf, boolean isUseWebPool) {

        SelectChannelConnector connector = null;
        if (isUseWebPool) {
            connector = new SelectChannelConnectorExt();
        } else {
            connector = new SelectChannelConnector();
        }

        // The port string must be a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException and no connector is returned.
        connector.setPort(Integer.valueOf(connectorConf.getProperty("port")));
        connector.setHost(getIP(connectorConf));

        setConnectorParams(connector, connectorConf);

        connector.setRequestHeaderSize(DEFALUT_REQUEST_HEAD_SIZE);
        connector.setResponseHeaderSize(DEFALUT_RESPONSE_HEAD_SIZE);

        return connector;
    }

    private static Connector buildHttpsConnector(ConnectorConf connectorConf, boolean isUseWebPool) {

        // The factory is built first because both SSL connector classes take it in their
        // constructor.
        SslContextFactory factory = ConnectorBuilder.createSslContextFactory(connectorConf);

        SelectChannelConnector connector = null;
        if (isUseWebPool) {
            connector = new SslSelectChannelConnectorExt(factory);
        } else {
            connector = new SslSelectChannelConnector(factory);
        }
        connector.setPort(Integer.valueOf(connectorConf.getProperty("port")));
        connector.setHost(getIP(connectorConf));
        
        connector.setRequestHeaderSize(DEFALUT_REQUEST_HEAD_SIZE);
        connector.setResponseHeaderSize(DEFALUT_RESPONSE_HEAD_SIZE);

        setConnectorParams(connector, connectorConf);

        return connector;
    }

    /**
     * Acceptors are reset to 10 on every call and replaced by maxAcceptor only when the conf
     * contains that key; a non-numeric value throws NumberFormatException.
     */
    private static void setConnectorParams(SelectChannelConnector connector, ConnectorConf connectorConf) {

        connector.setAcceptors(10); // 默认是10
        if (connectorConf.contains("maxAcceptor")) {
            String maxAccpetor = connectorConf.getProperty("maxAcceptor");
            connector.setAcceptors(Integer.valueOf(maxAccpetor));
        }

    }

    /**
     * Each setting is copied only when its key exists, leaving the file defaults otherwise.
     * Boolean flags use Boolean.parseBoolean, so only "true" in any letter case enables them, and
     * any other text, such as "yes", sets false.
     */
    private static void setSSLParams(SSLOption option, ConnectorConf connectorConf) {

        if (connectorConf.contains("ssl.protocols")) {
            String protocal = connectorConf.getProperty("ssl.protocols");
            option.setProtocols(protocal);
        }

        if (connectorConf.contains("ssl.ciphers")) {
            String ciphers = connectorConf.getProperty("ssl.ciphers");
            option.setCiphers(ciphers);
        }

        if (connectorConf.contains("verify.client")) {
            String verifyClient = connectorConf.getProperty("verify.client");
            option.setAuthPeer(Boolean.parseBoolean(verifyClient));
        }

        if (connectorConf.contains("ssl.checkCN.host")) {
            String checkCNHost = connectorConf.getProperty("ssl.checkCN.host");
            option.setCheckCNHost(Boolean.parseBoolean(checkCNHost));
        }

        if (connectorConf.contains("ssl.checkCN.white")) {
            String checkCNWhite = connectorConf.getProperty("ssl.checkCN.white");
            option.setCheckCNWhite(Boolean.parseBoolean(checkCNWhite));
        }

        if (connectorConf.contains("ssl.checkCN.white.file")) {
            String checkCNWhiteFile = connectorConf.getProperty("ssl.checkCN.white.file");
            option.setCheckCNWhiteFile(checkCNWhiteFile);
        }

        if (connectorConf.contains("ssl.allowRenegociate")) {
            String renegotiate = connectorConf.getProperty("ssl.allowRenegociate");
            option.setAllowRenegociate(Boolean.parseBoolean(renegotiate));
        }
    }

    /**
     * 证书相关配置项，配置了才覆盖默认值
     * 
     * @param option
     * @param connectorConf
     */
    private static void setSSLCerts(SSLOption option, ConnectorConf connectorConf) {

        if (connectorConf.contains("ssl.store.path")) {
            String storePath = connectorConf.getProperty("ssl.store.path");
            option.setStorePath(storePath);
        }

        if (connectorConf.contains("ssl.keystore.file")) {
            String keyStore = connectorConf.getProperty("ssl.keystore.file");
        	option.setKeyStore(keyStore);

        }

        if (connectorConf.contains("ssl.truststore.file")) {
            String trustStore = connectorConf.getProperty("ssl.truststore.file");

            option.setTrustStore(trustStore);
        }

        if (connectorConf.contains("ssl.crl")) {
            String crl = connectorConf.getProperty("ssl.crl");

            option.setCrl(crl);
        }

        if (connectorConf.contains("ssl.keyStoreType")) {
            String keyStoreType = connectorConf.getProperty("ssl.keyStoreType");
            option.setKeyStoreType(keyStoreType);

        }

        if (connectorConf.contains("ssl.trustStoreType")) {
            String trustStoreType = connectorConf.getProperty("ssl.trustStoreType");
            option.setTrustStoreType(trustStoreType);
        }

    }
}
