/*
 * initSSLConfigForTwoWay must run first: it loads both stores, builds an SSLSocketFactory and
 * keeps it in the one field all requests share. Each public method then goes through open, which
 * applies that factory, the timeouts, Accept and the caller's headers, and send, which writes the
 * optional UTF-8 body, reads the reply as UTF-8 text and always disconnects. Form bodies and GET
 * queries are built by encode.
 */
package com.huawei.cloud.iot.simulator.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS client of the northbound API with two-way TLS: the client certificate comes from the key
 * store cert/client.p12 and the server is checked against the CA in cert/ca.jks (both classpath
 * resources). Every call returns the reply body, also for error statuses, whose JSON carries
 * error_code and error_desc.
 */
public class HttpsOnLineUtil {
    private static final String CLIENT_KEY_STORE = "cert/client.p12";
    private static final String CLIENT_KEY_STORE_PWD = "simclient";
    private static final String TRUST_STORE = "cert/ca.jks";
    private static final String TRUST_STORE_PWD = "simtrust";
    /**
     * Timeouts in ms; a stalled connect or read throws SocketTimeoutException out of send.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Null until initSSLConfigForTwoWay succeeds; open refuses to run without it.
     */
    private SSLSocketFactory sslSocketFactory;

    public void initSSLConfigForTwoWay() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // resource throws when the file is absent, so load never gets a null stream, which would
        // silently create an empty store.
        try (InputStream in = resource(CLIENT_KEY_STORE)) {
            keyStore.load(in, CLIENT_KEY_STORE_PWD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The private key is unlocked with the same password as the key store.
        kmf.init(keyStore, CLIENT_KEY_STORE_PWD.toCharArray());

        KeyStore trustStore = KeyStore.getInstance("JKS");
        try (InputStream in = resource(TRUST_STORE)) {
            trustStore.load(in, TRUST_STORE_PWD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider pick its default.
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        sslSocketFactory = sslContext.getSocketFactory();
    }

    public String doPostFormUrlEncodedForString(String url, Map<String, String> form) throws IOException {
        HttpsURLConnection conn = open(url, "POST", null);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // For example {a=1, b=x y} becomes the body a=1&b=x+y.
        return send(conn, encode(form));
    }

    public String doPostJsonForString(String url, Map<String, String> headers, String json) throws IOException {
        HttpsURLConnection conn = open(url, "POST", headers);
        conn.setRequestProperty("Content-Type", "application/json");
        return send(conn, json);
    }

    public String doGetWithParasForString(String url, Map<String, String> query, Map<String, String> headers)
            throws IOException {
        String fullUrl = url;
        if (query != null && !query.isEmpty()) {
            // Joins with & when the URL already has a query, e.g. /products?page=1 plus {size=10}
            // gives /products?page=1&size=10.
            fullUrl = url + (url.contains("?") ? "&" : "?") + encode(query);
        }
        // A null body means no output stream is opened.
        return send(open(fullUrl, "GET", headers), null);
    }

    public String doDeleteForString(String url, Map<String, String> headers) throws IOException {
        return send(open(url, "DELETE", headers), null);
    }

    private HttpsURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        if (sslSocketFactory == null) {
            throw new IOException("initSSLConfigForTwoWay has not been called");
        }
        // A URL that is not https yields a plain HttpURLConnection and this cast throws
        // ClassCastException.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setSSLSocketFactory(sslSocketFactory);
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        // Set before the caller's headers, so a caller-supplied Accept replaces it.
        conn.setRequestProperty("Accept", "application/json");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    private String send(HttpURLConnection conn, String body) throws IOException {
        try {
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // For 4xx and 5xx the reply is on the error stream; getInputStream would throw instead
            // of returning the error JSON.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // getErrorStream can be null when the server sent no body, which yields an empty
            // string.
            if (in == null) {
                return "";
            }
            try (InputStream reply = in) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = reply.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs also when writing or reading throws, so no connection is left open.
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Null values are sent as empty; URLEncoder turns spaces into + and parameters follow
            // the map's iteration order.
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static InputStream resource(String name) throws IOException {
        // Class-loader lookup, so names are relative to the classpath root without a leading
        // slash.
        InputStream in = HttpsOnLineUtil.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing resource " + name);
        }
        return in;
    }
}
