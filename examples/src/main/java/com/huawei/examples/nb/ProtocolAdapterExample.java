package com.huawei.examples.nb;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.cloud.iot.simulator.model.nb.protocol.ProtocolAdapterImplement;
import com.huawei.cloud.iot.simulator.model.nb.protocol.ProtocolAdapterInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Does the IoT platform's part for the codec plug-in: creates ProtocolAdapterImplement through its
 * no-argument constructor, decodes each report (hex, e.g. 00007B005F) to JSON and encodes each command
 * (a JSON object) to bytes, printing what the codec gives (null for a malformed report or a message that
 * is not a command; the codec prints the reason to stderr). Input: the arguments, else the lines of stdin.
 */
public final class ProtocolAdapterExample {
    private ProtocolAdapterExample() {
    }

    public static void main(String[] args) throws Exception {
        List<String> inputs = args.length > 0 ? Arrays.asList(args)
            : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines()
                .collect(Collectors.toList());
        ProtocolAdapterInterface adapter = new ProtocolAdapterImplement();
        ObjectMapper mapper = new ObjectMapper();
        for (String input : inputs) {
            String text = input.trim();
            String hex = text.replaceAll("\\s", "");
            if (text.startsWith("{")) {
                byte[] bytes = adapter.encode((ObjectNode) mapper.readTree(text));
                System.out.println("command " + text + " -> " + (bytes == null ? null : toHex(bytes)));
            } else if (hex.matches("([0-9A-Fa-f]{2})+")) {
                byte[] report = new byte[hex.length() / 2];
                for (int i = 0; i < report.length; i++) {
                    report[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                System.out.println("report  " + hex + " -> " + adapter.decode(report));
            } else if (!text.isEmpty()) {
                System.err.println("neither a report in hex nor a JSON command: " + text);
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
