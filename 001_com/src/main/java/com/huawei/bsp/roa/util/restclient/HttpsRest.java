/*
 * Makes the REST client speak TLS by giving HttpRest an HttpClient built with an SslContextFactory
 * and exchanges that use the https scheme. The factory is an explicitly supplied one, or one built
 * from SSL options read from a file path or from a bundled classpath resource. The file path is
 * the constructor argument or, for the no-argument constructor, the restclient.ssl.option system
 * property. Because createHttpClient runs on every initialisation, the same source is used again
 * each time the client is rebuilt.
 */
package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.as.util.IOUtil;
import com.huawei.bsp.roa.util.SslContextFactoryHelper;
import com.huawei.bsp.ssl.SSLOption;

import java.io.InputStream;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class HttpsRest extends HttpRest {
    private String optionfile = null;
    private SslContextFactory factory = null;

    public HttpsRest() {
        optionfile = System.getProperty("restclient.ssl.option");
    }

    public HttpsRest(String optionfile) {
        this.optionfile = optionfile;
    }

    public HttpsRest(SslContextFactory factory) {
        this.factory = factory;
    }

    @Override
    protected void createHttpClient() {

        // A supplied factory takes priority and is reused on each rebuild. Without one, a null or
        // empty path falls back to the classpath resource, and that stream is always closed once
        // the options are built.
        if (factory != null) {
            client = new HttpClient(factory);
            return;
        }
        SSLOption option;
        if (optionfile == null || optionfile.isEmpty()) {
            InputStream inputStream = null;
            try {
                inputStream = getClass().getResourceAsStream(
                                "/restclientconfig/ssl.client.properties");
                option = SSLOption.build(inputStream);
            } finally {
                IOUtil.closeIgnoringException(inputStream);
            }
        } else {
            option = SSLOption.build(optionfile);
        }

        SslContextFactory sslctx = SslContextFactoryHelper.create(option);

        client = new HttpClient(sslctx);
    }

    @Override
    protected RestHttpContentExchange createRestHttpContentExchange(
                    RestfulAsyncCallback callback) {
        RestHttpContentExchange exchange = new RestHttpContentExchange(true,
                        callback);

        exchange.setScheme("https");

        return exchange;
    }

}
