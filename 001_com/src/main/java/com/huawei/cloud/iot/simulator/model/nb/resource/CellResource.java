package com.huawei.cloud.iot.simulator.model.nb.resource;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.server.resources.CoapExchange;

/**
 * Cell ID of the simulated device, served as /4/0/8 (connectivity monitoring object 4,
 * resource 8 "Cell ID").
 */
public class CellResource extends CoapResource {

    /**
     * The simulated device stays in one cell.
     */
    private static final int CELL_ID = 1;

    public CellResource(String name) {
        super(name);
    }

    @Override
    public void handleGET(CoapExchange exchange) {
        // Every GET gets the same text answer.
        exchange.respond(CoAP.ResponseCode.CONTENT, String.valueOf(CELL_ID), MediaTypeRegistry.TEXT_PLAIN);
    }
}
