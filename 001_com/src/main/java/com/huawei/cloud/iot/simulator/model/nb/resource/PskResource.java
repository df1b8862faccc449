package com.huawei.cloud.iot.simulator.model.nb.resource;

import com.huawei.cloud.iot.simulator.controller.nbcontroller.NbClientMainController;

import javafx.application.Platform;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.server.resources.CoapExchange;

public class PskResource extends CoapResource {

    private NbClientMainController nbClientMainController;

    public PskResource(String name, NbClientMainController nbClientMainController) {
        super(name);
        this.nbClientMainController = nbClientMainController;
    }

    @Override
    public void handlePOST(CoapExchange exchange) {

        // The ACK with CHANGED is sent before the bind button is fired, so the peer gets its reply
        // even if the UI action is slow or fails.
        Response response = new Response(CoAP.ResponseCode.CHANGED);
        response.setType(CoAP.Type.ACK);
        exchange.respond(response);
        System.out.println(exchange.advanced().getRequest().getPayloadString());
        // Triggers the same handler as a user click on the bind button, on the JavaFX thread;
        // expects the controller and its button to exist.
        Platform.runLater(() -> nbClientMainController.getBindDeviceBtn().fire());
    }
}
