/*
 * STAND-IN: a small working replacement for the REST API of the OSS management node, which cannot
 * be had here. It is not the real server. It answers, over HTTPS, the two paths the library calls:
 *   GET /rest/plat/sysmgr/v1/main/productmgr/products
 *       -> the "products" array of the data it was started with (tenantName, active,
 *          productVersion, deployTemplate, packageName, ...)
 *   GET /rest/plat/sysmgr/v1/main/productswmgr/templates/<deployTemplate>?pkg=<packageName>
 *       -> templates[<deployTemplate>][<packageName>] of that data ({"nodes":{<type>:{"apps":{..}}}}),
 *          404 when there is none
 * Start: java -cp stubs/target/classes:<jackson-databind jars> com.huawei.stubs.mgmt.MgmtApiStandIn
 *        <port, 0 = free> <data.json> [<keystore.jks> <password>]
 * (without a keystore the bundled self-signed localhost key /mgmt/mgmt.jks, password changeit, is used).
 */
package com.huawei.stubs.mgmt;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in of the management node REST API (product list and deploy templates) on HTTPS.
 */
public class MgmtApiStandIn {

    public static final String PRODUCTS = "/rest/plat/sysmgr/v1/main/productmgr/products";

    public static final String TEMPLATES = "/rest/plat/sysmgr/v1/main/productswmgr/templates";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode data;

    private final HttpsServer server;

    /**
     * Starts on 127.0.0.1:port (0 = a free port) with the given data and key store.
     */
    public MgmtApiStandIn(int port, String dataJson, InputStream keyStore, char[] password)
            throws IOException, java.security.GeneralSecurityException {
        this.data = MAPPER.readTree(dataJson);
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(keyStore, password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/rest/plat/sysmgr/v1/main/", this::handle);
        server.start();
    }

    /**
     * Starts with the bundled localhost key store.
     */
    public MgmtApiStandIn(int port, String dataJson) throws IOException, java.security.GeneralSecurityException {
        this(port, dataJson, MgmtApiStandIn.class.getResourceAsStream("/mgmt/mgmt.jks"), "changeit".toCharArray());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                reply(ex, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (PRODUCTS.equals(path)) {
                reply(ex, 200, MAPPER.writeValueAsString(data.path("products")));
                return;
            }
            if (path.startsWith(TEMPLATES + "/")) {
                String template = path.substring(TEMPLATES.length() + 1);
                String pkg = query(ex.getRequestURI().getRawQuery(), "pkg");
                JsonNode t = data.path("templates").path(template).path(pkg == null ? "" : pkg);
                if (t.isMissingNode()) {
                    reply(ex, 404, "{\"error\":\"no template " + template + " for package " + pkg + "\"}");
                } else {
                    reply(ex, 200, MAPPER.writeValueAsString(t));
                }
                return;
            }
            reply(ex, 404, "{\"error\":\"not found\"}");
        } finally {
            ex.close();
        }
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String kv : rawQuery.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(name)) {
                return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: MgmtApiStandIn <port> <data.json> [<keystore.jks> <password>]");
            System.exit(2);
        }
        String json = new String(java.nio.file.Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8);
        MgmtApiStandIn s;
        if (args.length >= 4) {
            try (InputStream in = new FileInputStream(args[2])) {
                s = new MgmtApiStandIn(Integer.parseInt(args[0]), json, in, args[3].toCharArray());
            }
        } else {
            s = new MgmtApiStandIn(Integer.parseInt(args[0]), json);
        }
        System.out.println("management API stand-in on https://127.0.0.1:" + s.getPort() + PRODUCTS);
    }
}
