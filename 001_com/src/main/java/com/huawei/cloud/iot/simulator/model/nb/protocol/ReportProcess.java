package com.huawei.cloud.iot.simulator.model.nb.protocol;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Parses a data report of the simulated battery device into the platform's JSON form.
 * Byte layout (big-endian):
 * <pre>
 * byte 0     message type, 0x00 = data report ("deviceReq")
 * bytes 1-2  identifier, unsigned
 * byte 3     hasMore, 0 or 1
 * byte 4     battery level, 0..100
 * </pre>
 * So 00 007B 00 5F gives the example message of the NB-IoT tab:
 * {"identifier":"123","msgType":"deviceReq","hasMore":0,"data":[{"serviceId":"Battery","serviceData":{"batteryLevel":95}}]}
 */
public class ReportProcess {

    /**
     * Message type byte of a data report.
     */
    private static final byte MSG_TYPE_DEVICE_REQ = 0x00;

    /**
     * Length of a data report.
     */
    private static final int REPORT_LENGTH = 5;

    private String identifier;

    private int hasMore;

    private int batteryLevel;

    public ReportProcess(byte[] binaryData) {
        // Exactly five bytes; a longer or shorter array is rejected.
        if (binaryData == null || binaryData.length != REPORT_LENGTH) {
            throw new IllegalArgumentException("A report has " + REPORT_LENGTH + " bytes, got "
                    + (binaryData == null ? "none" : String.valueOf(binaryData.length)));
        }
        if (binaryData[0] != MSG_TYPE_DEVICE_REQ) {
            throw new IllegalArgumentException("Unknown message type " + binaryData[0]);
        }
        // The masks keep bytes unsigned before shifting. For example, 0x80 0x01 gives 32769, not a
        // negative number.
        identifier = String.valueOf(((binaryData[1] & 0xFF) << 8) | (binaryData[2] & 0xFF));
        // Read as a signed byte, so 0xFF reads -1 and fails the check below.
        hasMore = binaryData[3];
        if (hasMore != 0 && hasMore != 1) {
            throw new IllegalArgumentException("hasMore must be 0 or 1, got " + hasMore);
        }
        // Masked so 0xC8 reads as 200 and is rejected, rather than -56.
        batteryLevel = binaryData[4] & 0xFF;
        if (batteryLevel > 100) {
            throw new IllegalArgumentException("Battery level out of range: " + batteryLevel);
        }
    }

    public ObjectNode toJsonNode() {
        ObjectNode root = JsonNodeFactory.instance.objectNode();
        // Written as a string, as the identifier is in the command JSON.
        root.put("identifier", identifier);
        root.put("msgType", "deviceReq");
        root.put("hasMore", hasMore);
        ObjectNode serviceData = JsonNodeFactory.instance.objectNode();
        serviceData.put("batteryLevel", batteryLevel);
        ObjectNode service = JsonNodeFactory.instance.objectNode();
        service.put("serviceId", "Battery");
        service.set("serviceData", serviceData);
        ArrayNode data = root.putArray("data");
        data.add(service);
        return root;
    }
}
