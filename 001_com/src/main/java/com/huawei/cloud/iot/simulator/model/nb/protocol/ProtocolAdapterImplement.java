/*
 * Converts between raw device bytes and JSON. decode parses the bytes through ReportProcess and
 * returns its JSON form, and encode builds a CmdProcess from the JSON and returns its bytes.
 */
package com.huawei.cloud.iot.simulator.model.nb.protocol;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class ProtocolAdapterImplement implements ProtocolAdapterInterface {

    public ProtocolAdapterImplement() {
    }

    @Override
    public ObjectNode decode(byte[] binaryData) {
        try {
            ReportProcess lightProcess = new ReportProcess(binaryData);
            return lightProcess.toJsonNode();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] encode(ObjectNode jsonData) {
        try {
            CmdProcess cmdProcess = new CmdProcess(jsonData);
            return cmdProcess.toByte();
        } catch (Exception e) {
            // Encoding failures are handled the same way and also return null.
            e.printStackTrace();
            return null;
        }
    }
}
