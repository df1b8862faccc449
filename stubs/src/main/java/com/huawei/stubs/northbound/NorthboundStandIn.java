// STAND-IN: a small working stand-in for the IoT platform's northbound HTTPS API (see the class comment).
package com.huawei.stubs.northbound;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN for the IoT platform's northbound HTTPS API, which cannot be had here. It serves the
 * calls of the simulator's application tab over TLS with client authentication (the client
 * certificate must be signed by the test CA in northbound/ca.jks) and keeps everything in memory:
 * login checks the app id and secret it was started with and issues a token that every other call
 * must carry; the products are the ones it was started with; registered devices live until deleted.
 * Errors answer with a JSON body {error_code, error_desc}.
 *
 * <pre>
 * java -cp stubs/target/classes:&lt;jackson jars&gt; com.huawei.stubs.northbound.NorthboundStandIn
 *      --port 8743 --app-id myApp --secret mySecret --product p-mqtt:MQTT:Battery=batteryLevel --product p-coap:CoAP
 * </pre>
 * A product is id:protocol, optionally followed by :service=prop1,prop2;service2=... (its service
 * capabilities; a service named RawData has no properties).
 */
public class NorthboundStandIn {
    private static final String KEY_STORE = "northbound/server.p12";
    private static final String KEY_STORE_PWD = "simserver";
    private static final String TRUST_STORE = "northbound/ca.jks";
    private static final String TRUST_STORE_PWD = "simtrust";
    private static final List<String> STATUSES = Arrays.asList("ONLINE", "OFFLINE", "INACTIVE", "ABNORMAL");

    private final ObjectMapper mapper = new ObjectMapper();
    private final String appId;
    private final String secret;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private ExecutorService executor;

    /** A product the stand-in was started with. */
    public static class Product {
        final String id;
        final String protocol;
        final Map<String, List<String>> services = new LinkedHashMap<>();

        /** Parses "id:protocol[:service=prop,prop;service2=...]". */
        public static Product parse(String spec) {
            String[] parts = spec.split(":", 3);
            if (parts.length < 2) {
                throw new IllegalArgumentException("product must be id:protocol[:services]: " + spec);
            }
            Product product = new Product(parts[0], parts[1]);
            if (parts.length == 3 && !parts[2].isEmpty()) {
                for (String service : parts[2].split(";")) {
                    String[] kv = service.split("=", 2);
                    List<String> props = new ArrayList<>();
                    if (kv.length == 2 && !kv[1].isEmpty()) {
                        props.addAll(Arrays.asList(kv[1].split(",")));
                    }
                    product.services.put(kv[0], props);
                }
            }
            return product;
        }

        Product(String id, String protocol) {
            this.id = id;
            this.protocol = protocol;
        }
    }

    private static class Device {
        String deviceId;
        String nodeId;
        String secret;
        /**
         * Status starts as OFFLINE and no code here ever changes it, so every device reports
         * OFFLINE. A status filter of ONLINE, INACTIVE or ABNORMAL in listDevices therefore always
         * gives an empty page, whereas on the platform a device's status changes once it connects.
         */
        String status = "OFFLINE";
        Product product;
    }

    public NorthboundStandIn(String appId, String secret, List<Product> productList) {
        this.appId = appId;
        this.secret = secret;
        for (Product product : productList) {
            products.put(product.id, product);
        }
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port) and returns the port. */
    public int start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final SSLContext ssl = sslContext();
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters sslParams = ssl.getDefaultSSLParameters();
                sslParams.setNeedClientAuth(true);
                params.setSSLParameters(sslParams);
            }
        });
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    private SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = resource(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PWD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PWD.toCharArray());
        KeyStore trustStore = KeyStore.getInstance("JKS");
        try (InputStream in = resource(TRUST_STORE)) {
            trustStore.load(in, TRUST_STORE_PWD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = NorthboundStandIn.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing resource " + name);
        }
        return in;
    }

    /** A failed call: HTTP status plus the error_code and error_desc the client reads. */
    private static class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String desc) {
            super(desc);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if ("POST".equals(method) && "/iocm/app/sec/v1.1.0/login".equals(path)) {
                reply(ex, 200, login(parseForm(body)));
                return;
            }
            checkToken(ex);
            String[] seg = path.replaceAll("^/+|/+$", "").split("/");
            if (seg.length < 3 || !"api".equals(seg[0]) || !"v3.0".equals(seg[1])) {
                throw new ApiError(404, "100404", "No such resource: " + path);
            }
            if ("products".equals(seg[2]) && "GET".equals(method)) {
                reply(ex, 200, seg.length == 3 ? listProducts() : productJson(product(seg[3])));
            } else if ("devices".equals(seg[2]) && seg.length == 3 && "POST".equals(method)) {
                reply(ex, 200, register(body));
            } else if ("devices".equals(seg[2]) && seg.length == 3 && "GET".equals(method)) {
                reply(ex, 200, listDevices(query));
            } else if ("devices".equals(seg[2]) && seg.length == 4 && "GET".equals(method)) {
                checkOwner(query);
                reply(ex, 200, deviceJson(device(seg[3])));
            } else if ("devices".equals(seg[2]) && seg.length == 4 && "DELETE".equals(method)) {
                devices.remove(device(seg[3]).deviceId);
                reply(ex, 204, null);
            } else if ("devices".equals(seg[2]) && seg.length == 5 && "status".equals(seg[4]) && "GET".equals(method)) {
                Device device = device(seg[3]);
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("deviceId", device.deviceId);
                status.put("status", device.status);
                reply(ex, 200, status);
            } else if ("devices".equals(seg[2]) && seg.length == 5 && "capabilities".equals(seg[4]) && "GET".equals(method)) {
                checkOwner(query);
                reply(ex, 200, capabilities(device(seg[3])));
            } else {
                throw new ApiError(405, "100405", "Method " + method + " not allowed on " + path);
            }
        } catch (ApiError e) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("error_code", e.code);
            err.put("error_desc", e.getMessage());
            reply(ex, e.status, err);
        } catch (Exception e) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("error_code", "100500");
            err.put("error_desc", String.valueOf(e));
            reply(ex, 400, err);
        }
    }

    private Map<String, Object> login(Map<String, String> form) throws ApiError {
        if (!appId.equals(form.get("appId")) || !secret.equals(form.get("secret"))) {
            throw new ApiError(401, "100208", "AppId or secret is not right.");
        }
        String token = hex(16);
        tokens.put(token, appId);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("scope", "default");
        res.put("tokenType", "Bearer");
        // expiresIn is always reported as 3600 seconds, but nothing here removes a token from the
        // tokens map or times it out, so a token stays valid until the process stops. On the
        // platform, an access token is refused once that lifetime has passed.
        res.put("expiresIn", 3600);
        res.put("accessToken", token);
        // The refresh token is random and is never stored, and no route accepts it, so it can
        // never be exchanged for a new access token as it can on the platform.
        res.put("refreshToken", hex(16));
        return res;
    }

    private void checkToken(HttpExchange ex) throws ApiError {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String key = ex.getRequestHeaders().getFirst("app_key");
        if (auth == null || !auth.startsWith("Bearer ") || !appId.equals(tokens.get(auth.substring(7)))) {
            throw new ApiError(401, "100002", "Invalid access token.");
        }
        if (!appId.equals(key)) {
            throw new ApiError(403, "100003", "app_key does not match the token.");
        }
    }

    private void checkOwner(Map<String, String> query) throws ApiError {
        String owner = query.get("ownerAppId");
        if (owner != null && !appId.equals(owner)) {
            throw new ApiError(403, "100003", "ownerAppId is not the logged-in application.");
        }
    }

    private Product product(String id) throws ApiError {
        Product product = products.get(id);
        if (product == null) {
            throw new ApiError(404, "100431", "The product does not exist: " + id);
        }
        return product;
    }

    private Device device(String id) throws ApiError {
        Device device = devices.get(id);
        if (device == null) {
            throw new ApiError(404, "100403", "The device does not exist: " + id);
        }
        return device;
    }

    private Map<String, Object> listProducts() {
        List<Object> list = new ArrayList<>();
        for (Product product : products.values()) {
            list.add(productJson(product));
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("totalCount", list.size());
        res.put("products", list);
        return res;
    }

    private Map<String, Object> productJson(Product product) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("productId", product.id);
        res.put("protocolType", product.protocol);
        return res;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> register(String body) throws Exception {
        Map<String, Object> req = mapper.readValue(body, Map.class);
        Object productId = req.get("productId");
        Object nodeId = req.get("nodeId");
        if (productId == null || nodeId == null || nodeId.toString().isEmpty()) {
            throw new ApiError(400, "100022", "productId and nodeId are required.");
        }
        Product product = product(productId.toString());
        for (Device other : devices.values()) {
            if (other.nodeId.equals(nodeId.toString())) {
                throw new ApiError(409, "100416", "The device has already been bound: " + nodeId);
            }
        }
        Device device = new Device();
        device.deviceId = UUID.randomUUID().toString();
        device.nodeId = nodeId.toString();
        Object preSecret = req.get("preSecret");
        device.secret = preSecret == null || preSecret.toString().isEmpty() ? hex(12) : preSecret.toString();
        device.product = product;
        devices.put(device.deviceId, device);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("deviceId", device.deviceId);
        res.put("nodeId", device.nodeId);
        res.put("deviceSecret", device.secret);
        return res;
    }

    private Map<String, Object> listDevices(Map<String, String> query) throws ApiError {
        String status = query.get("status");
        if (status != null && !STATUSES.contains(status)) {
            throw new ApiError(400, "100022", "Unknown status: " + status);
        }
        int pageNo = intParam(query, "pageNo", 0);
        int pageSize = intParam(query, "pageSize", 25);
        List<Device> matching = new ArrayList<>();
        for (Device device : devices.values()) {
            if (status == null || status.equals(device.status)) {
                matching.add(device);
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = pageNo * pageSize; i < matching.size() && i < (pageNo + 1) * pageSize; i++) {
            page.add(deviceJson(matching.get(i)));
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("totalCount", matching.size());
        res.put("pageNo", pageNo);
        res.put("pageSize", pageSize);
        res.put("devices", page);
        return res;
    }

    private static int intParam(Map<String, String> query, String name, int def) throws ApiError {
        String value = query.get(name);
        try {
            int n = value == null ? def : Integer.parseInt(value);
            if (n < 0 || ("pageSize".equals(name) && n == 0)) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "100022", "Bad " + name + ": " + value);
        }
    }

    private Map<String, Object> deviceJson(Device device) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("nodeId", device.nodeId);
        info.put("status", device.status);
        info.put("protocolType", device.product.protocol);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("deviceId", device.deviceId);
        res.put("gatewayId", device.deviceId);
        res.put("nodeType", "GATEWAY");
        res.put("productId", device.product.id);
        res.put("deviceInfo", info);
        return res;
    }

    private Map<String, Object> capabilities(Device device) {
        List<Object> services = new ArrayList<>();
        for (Map.Entry<String, List<String>> service : device.product.services.entrySet()) {
            List<Object> props = new ArrayList<>();
            for (String prop : service.getValue()) {
                props.add(Map.of("propertyName", prop));
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("serviceId", service.getKey());
            s.put("serviceType", service.getKey());
            s.put("properties", props);
            services.add(s);
        }
        Map<String, Object> cap = new LinkedHashMap<>();
        cap.put("deviceId", device.deviceId);
        cap.put("serviceCapabilities", services);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("deviceCapabilities", List.of(cap));
        return res;
    }

    private void reply(HttpExchange ex, int status, Object body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        byte[] bytes = mapper.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = 8743;
        String appId = null;
        String secret = null;
        List<Product> productList = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[i + 1]);
                    break;
                case "--app-id":
                    appId = args[i + 1];
                    break;
                case "--secret":
                    secret = args[i + 1];
                    break;
                case "--product":
                    productList.add(Product.parse(args[i + 1]));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (appId == null || secret == null) {
            System.err.println("usage: NorthboundStandIn [--port 8743] --app-id ID --secret SECRET"
                    + " [--product id:protocol[:service=prop,prop;...]]...");
            System.exit(2);
        }
        NorthboundStandIn standIn = new NorthboundStandIn(appId, secret, productList);
        int bound = standIn.start(port);
        System.out.println("Northbound stand-in listening on https://127.0.0.1:" + bound + "/ (client certificate required)");
    }
}
