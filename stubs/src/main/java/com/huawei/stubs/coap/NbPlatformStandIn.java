// STAND-IN: a small working stand-in for the IoT platform's CoAP side (see the class comment).
package com.huawei.stubs.coap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapObserveRelation;
import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.Endpoint;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.eclipse.californium.core.server.resources.CoapExchange;

/**
 * STAND-IN for the IoT platform's CoAP side that NB-IoT devices (the simulator's NB-IoT tab) talk
 * to; it is not that platform. It answers the registration POST /t/r?ep=&lt;nodeId&gt; with 2.04,
 * then observes /t/d on the device and prints each notification (JSON as text, binary as hex).
 * A line "&lt;nodeId&gt; &lt;command&gt;" on stdin POSTs the command to that device's /t/d: a command
 * starting with '{' goes as JSON, any other as hex digits (binary).
 * Start: java -cp stubs/target/classes:&lt;californium-core, element-connector&gt; com.huawei.stubs.coap.NbPlatformStandIn [host] [port]
 */
public class NbPlatformStandIn {

    /**
     * A registered device: where it is and the observation of its /t/d.
     */
    private static final class Device {
        private final String uri;

        private final CoapObserveRelation relation;

        private Device(String uri, CoapObserveRelation relation) {
            this.uri = uri;
            this.relation = relation;
        }
    }

    /**
     * Californium's defaults, without writing Californium.properties into the working folder.
     */
    private final NetworkConfig config = NetworkConfig.createStandardWithoutFile();

    private final CoapServer server = new CoapServer(config);

    private final Endpoint endpoint;

    private final PrintStream out;

    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    public NbPlatformStandIn(String host, int port, PrintStream out) {
        this.out = out;
        this.endpoint = new CoapEndpoint(new InetSocketAddress(host, port), config);
        server.addEndpoint(endpoint);
        server.add(new CoapResource("t").add(new CoapResource("r") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                register(exchange);
            }
        }));
    }

    public void start() {
        try {
            server.start();
        } catch (IllegalStateException e) {
            // e.g. the port is taken; without this the server's threads would keep the JVM alive
            server.destroy();
            throw e;
        }
        out.println("NB-IoT platform stand-in listening on " + endpoint.getAddress());
    }

    public void stop() {
        for (Device device : devices.values()) {
            device.relation.reactiveCancel();
        }
        server.destroy();
    }

    private void register(CoapExchange exchange) {
        String nodeId = endpointName(exchange);
        if (nodeId == null || nodeId.isEmpty()) {
            exchange.respond(CoAP.ResponseCode.BAD_REQUEST, "ep missing");
            return;
        }
        String uri = "coap://" + exchange.getSourceAddress().getHostAddress() + ":" + exchange.getSourcePort() + "/t/d";
        exchange.respond(CoAP.ResponseCode.CHANGED);
        out.println("registered " + nodeId + " at " + uri);
        CoapClient client = new CoapClient(uri);
        client.setEndpoint(endpoint);
        CoapObserveRelation relation = client.observe(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse response) {
                out.println("notification from " + nodeId + ": " + response.getCode() + " " + payloadText(response));
            }

            @Override
            public void onError() {
                out.println("observing " + nodeId + " failed");
            }
        });
        Device old = devices.put(nodeId, new Device(uri, relation));
        // A device that binds again comes from a new port; its old observation is dropped.
        if (old != null) {
            old.relation.reactiveCancel();
        }
    }

    private static String endpointName(CoapExchange exchange) {
        for (String query : exchange.getRequestOptions().getUriQuery()) {
            if (query.startsWith("ep=")) {
                return query.substring(3);
            }
        }
        return null;
    }

    /**
     * Sends a command to a registered device and returns the response code, or null when the
     * device is unknown or does not answer.
     */
    public String sendCommand(String nodeId, String command) {
        Device device = devices.get(nodeId);
        if (device == null) {
            out.println("unknown node id " + nodeId);
            return null;
        }
        CoapClient client = new CoapClient(device.uri);
        client.setEndpoint(endpoint);
        client.setTimeout(10000);
        CoapResponse response;
        if (command.startsWith("{")) {
            response = client.post(command, MediaTypeRegistry.APPLICATION_JSON);
        } else {
            byte[] bytes = hexToBytes(command);
            if (bytes == null) {
                out.println("a binary command must be pairs of hex digits");
                return null;
            }
            response = client.post(bytes, MediaTypeRegistry.APPLICATION_OCTET_STREAM);
        }
        String code = response == null ? null : response.getCode().toString();
        out.println("command to " + nodeId + ": " + (code == null ? "no answer" : code));
        return code;
    }

    private static String payloadText(CoapResponse response) {
        byte[] payload = response.getPayload();
        if (response.getOptions().getContentFormat() != MediaTypeRegistry.APPLICATION_OCTET_STREAM) {
            return new String(payload, StandardCharsets.UTF_8);
        }
        StringBuilder sb = new StringBuilder("(hex) ");
        for (byte b : payload) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0 || !digits.matches("[0-9a-fA-F]*")) {
            return null;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 5683;
        NbPlatformStandIn standIn = new NbPlatformStandIn(host, port, System.out);
        standIn.start();
        System.out.println("type: <nodeId> <command>   ({...} = JSON, else hex); Ctrl-D ends");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2) {
                standIn.sendCommand(parts[0], parts[1]);
            } else if (!parts[0].isEmpty()) {
                System.out.println("type: <nodeId> <command>");
            }
        }
        standIn.stop();
    }
}
