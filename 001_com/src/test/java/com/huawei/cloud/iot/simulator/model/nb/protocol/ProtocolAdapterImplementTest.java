/*
 * Checks the NB-IoT codec both ways against fixed examples: a five-byte device report must decode
 * to a given JSON report, and the JSON command COMMAND must encode to a given six-byte array. Bad
 * input must give null, whether it is a short or altered byte report or a command with an unknown
 * cmd, an out-of-range interval or a non-numeric identifier.
 */
package com.huawei.cloud.iot.simulator.model.nb.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The codec: a device's binary report decodes to the JSON of the NB-IoT tab's example, a JSON
 * command encodes to its bytes, and malformed input in either direction gives null.
 */
public class ProtocolAdapterImplementTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String COMMAND = "{\"identifier\":\"123\",\"msgType\":\"cloudReq\",\"serviceId\":\"Battery\","
            + "\"cmd\":\"SET_REPORT_INTERVAL\",\"paras\":{\"interval\":60},\"hasMore\":0}";

    private final ProtocolAdapterInterface adapter = new ProtocolAdapterImplement();

    @Test
    public void decodesReportAndEncodesCommand() throws Exception {
        // Decoded results are compared as Jackson trees, so the expected JSON can list its fields
        // in any order.
        ObjectNode report = adapter.decode(new byte[] {0x00, 0x00, 0x7B, 0x00, 0x5F});
        assertEquals(MAPPER.readTree("{\"identifier\":\"123\",\"msgType\":\"deviceReq\",\"hasMore\":0,"
                + "\"data\":[{\"serviceId\":\"Battery\",\"serviceData\":{\"batteryLevel\":95}}]}"), report);

        byte[] command = adapter.encode((ObjectNode) MAPPER.readTree(COMMAND));
        assertArrayEquals(new byte[] {0x01, 0x00, 0x7B, 0x01, 0x00, 0x3C}, command);
    }

    @Test
    public void malformedInputGivesNull() throws Exception {
        // Standard error is swapped for a sink so each failure's printed stack trace does not
        // flood the test output; the finally block puts the old stream back even when an assertion
        // fails.
        PrintStream err = System.err;
        // the adapter prints the stack trace of each failure
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            // Same report as above minus its last byte, then with the first byte changed, then
            // with the last byte changed.
            assertNull(adapter.decode(new byte[] {0x00, 0x00, 0x7B, 0x00}));
            assertNull(adapter.decode(new byte[] {0x05, 0x00, 0x7B, 0x00, 0x5F}));
            assertNull(adapter.decode(new byte[] {0x00, 0x00, 0x7B, 0x00, (byte) 0xC8}));
            // Each command differs from COMMAND in one field: an unknown cmd, an interval of 70000
            // instead of 60, and an identifier that is not a number.
            assertNull(adapter.encode((ObjectNode) MAPPER.readTree(COMMAND.replace("SET_REPORT_INTERVAL", "REBOOT"))));
            assertNull(adapter.encode((ObjectNode) MAPPER.readTree(COMMAND.replace("60", "70000"))));
            assertNull(adapter.encode((ObjectNode) MAPPER.readTree(COMMAND.replace("\"123\"", "\"abc\""))));
        } finally {
            System.setErr(err);
        }
    }
}
