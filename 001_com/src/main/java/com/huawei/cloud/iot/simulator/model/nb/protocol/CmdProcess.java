package com.huawei.cloud.iot.simulator.model.nb.protocol;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Turns a platform command for the simulated battery device into bytes.
 * The command JSON:
 * {"identifier":"123","msgType":"cloudReq","serviceId":"Battery","cmd":"SET_REPORT_INTERVAL","paras":{"interval":60},"hasMore":0}
 * Byte layout (big-endian):
 * <pre>
 * byte 0     message type, 0x01 = platform command ("cloudReq")
 * bytes 1-2  identifier, unsigned
 * byte 3     command code, 0x01 = SET_REPORT_INTERVAL
 * bytes 4-5  interval in seconds, unsigned
 * </pre>
 * so the command above gives 01 007B 01 003C.
 */
public class CmdProcess {

    /**
     * Message type byte of a platform command.
     */
    private static final byte MSG_TYPE_CLOUD_REQ = 0x01;

    /**
     * Command code of SET_REPORT_INTERVAL.
     */
    private static final byte CMD_SET_REPORT_INTERVAL = 0x01;

    private int identifier;

    private int interval;

    public CmdProcess(ObjectNode input) {
        // path() never returns null: a missing key reads as text that matches nothing, so the
        // message names the bad field.
        if (!"cloudReq".equals(input.path("msgType").asText())) {
            throw new IllegalArgumentException("Not a command: msgType " + input.path("msgType"));
        }
        if (!"Battery".equals(input.path("serviceId").asText())
                || !"SET_REPORT_INTERVAL".equals(input.path("cmd").asText())) {
            throw new IllegalArgumentException("Unknown command " + input.path("serviceId") + "/" + input.path("cmd"));
        }
        // Both values must fit two bytes, as the byte layout allows.
        identifier = toUnsignedShort(input.path("identifier"), "identifier");
        interval = toUnsignedShort(input.path("paras").path("interval"), "paras.interval");
    }

    private static int toUnsignedShort(JsonNode node, String name) {
        // The identifier comes as a string of digits, the interval as a number; both are accepted.
        String text = node.asText();
        // At most five digits, so parseInt cannot overflow. "99999" passes the pattern but is
        // above 0xFFFF and rejected. Signs, decimals and JSON null fail the pattern.
        if (node.isMissingNode() || node.isNull() || !text.matches("\\d{1,5}") || Integer.parseInt(text) > 0xFFFF) {
            throw new IllegalArgumentException(name + " must be 0..65535, got " + node);
        }
        return Integer.parseInt(text);
    }

    public byte[] toByte() {
        // High byte first. For example, identifier 300 gives 0x01 0x2C.
        return new byte[] {MSG_TYPE_CLOUD_REQ, (byte) (identifier >> 8), (byte) identifier,
            CMD_SET_REPORT_INTERVAL, (byte) (interval >> 8), (byte) interval};
    }
}
