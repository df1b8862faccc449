package com.huawei.examples.nb;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.cloud.iot.simulator.model.nb.protocol.ProtocolAdapterImplement;
import com.huawei.cloud.iot.simulator.model.nb.protocol.ProtocolAdapterInterface;
import com.huawei.iom.component.base.util.StringUtil;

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
        // With arguments, stdin is not read. Without them, all of stdin is read up to end of input
        // before the first line is handled.
        List<String> inputs = args.length > 0 ? Arrays.asList(args)
            : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines()
                .collect(Collectors.toList());
        ProtocolAdapterInterface adapter = new ProtocolAdapterImplement();
        ObjectMapper mapper = new ObjectMapper();
        for (String input : inputs) {
            String text = input.trim();
            // The hex check ignores whitespace, so "00 00 7B 00 5F" is read as 00007B005F. A JSON
            // command keeps its trimmed text.
            String hex = text.replaceAll("\\s", "");
            // A leading '{' is tested before hex. The cast fails for a JSON array or scalar.
            if (text.startsWith("{")) {
                byte[] bytes = adapter.encode((ObjectNode) mapper.readTree(text));
                System.out.println("command " + text + " -> "
                    + (bytes == null ? null : StringUtil.bytesToHexString(bytes)));
            } else if (hex.matches("([0-9A-Fa-f]{2})+")) {
                // Only an even count of hex digits gets here: 10 digits give 5 bytes.
                System.out.println("report  " + hex + " -> " + adapter.decode(StringUtil.hexStringToByte(hex)));
            } else if (!text.isEmpty()) {
                System.err.println("neither a report in hex nor a JSON command: " + text);
            }
        }
    }
}
