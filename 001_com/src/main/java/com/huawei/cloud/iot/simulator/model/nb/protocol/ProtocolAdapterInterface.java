/*
 * Two-way codec contract: binary device payload to JSON object and back.
 */
package com.huawei.cloud.iot.simulator.model.nb.protocol;

import com.fasterxml.jackson.databind.node.ObjectNode;

public interface ProtocolAdapterInterface {
    ObjectNode decode(byte[] binaryData);

    byte[] encode(ObjectNode jsonData);
}
