package com.huawei.cloud.iot.simulator.model.nb.resource;

import com.huawei.cloud.iot.simulator.base.NbLogger;
import com.huawei.cloud.iot.simulator.controller.nbcontroller.NbClientMainController;

import java.nio.charset.StandardCharsets;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.server.resources.CoapExchange;

/**
 * The device's data resource /t/d, observed by the platform after registration. While registering
 * it answers with the node id; afterwards each notification carries the message of the selected
 * input tab (JSON text, or the bytes of the hex stream). A POST from the platform is a command.
 */
public class SimulatorResource extends CoapResource {

    private NbClientMainController nbClientMainController;

    /**
     * True from the bind until the first report.
     */
    private volatile boolean isRegister = false;

    /**
     * Whether commands (POST) from the platform are taken.
     */
    private volatile boolean isHandleCommand = false;

    public SimulatorResource(String name, NbClientMainController nbClientMainController) {
        super(name);
        this.nbClientMainController = nbClientMainController;
        // Observable with confirmable notifications: each notification to the platform must be
        // acknowledged. The attribute advertises the resource as observable.
        setObservable(true);
        setObserveType(CoAP.Type.CON);
        getAttributes().setObservable();
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setIsHandleCommand(boolean isHandleCommand) {
        this.isHandleCommand = isHandleCommand;
    }

    @Override
    public void handleGET(CoapExchange exchange) {
        // While registering, a read answers with the node id instead of a message.
        if (isRegister) {
            exchange.respond(CoAP.ResponseCode.CONTENT, nbClientMainController.getNodeId(), MediaTypeRegistry.TEXT_PLAIN);
            return;
        }
        // Tab 0 holds the JSON message, tab 1 the hex stream.
        if (1 == nbClientMainController.getInputTab().getSelectionModel().getSelectedIndex()) {
            byte[] bytes = hexToBytes(nbClientMainController.getHexInput());
            if (bytes == null) {
                NbLogger.e("The hex stream must be pairs of hex digits: %s", nbClientMainController.getHexInput());
                // A malformed hex stream gets 4.00 and nothing is sent as data.
                exchange.respond(CoAP.ResponseCode.BAD_REQUEST);
                return;
            }
            exchange.respond(CoAP.ResponseCode.CONTENT, bytes, MediaTypeRegistry.APPLICATION_OCTET_STREAM);
        } else {
            exchange.respond(CoAP.ResponseCode.CONTENT, nbClientMainController.getJsonInput(), MediaTypeRegistry.APPLICATION_JSON);
        }
    }

    @Override
    public void handlePOST(CoapExchange exchange) {
        if (!isHandleCommand) {
            // When commands are off, the default CoapResource answer applies: 4.05 Method Not
            // Allowed.
            super.handlePOST(exchange);
            return;
        }
        byte[] payload = exchange.getRequestPayload();
        // Binary commands are shown as hex, JSON commands as text.
        String command = exchange.getRequestOptions().getContentFormat() == MediaTypeRegistry.APPLICATION_OCTET_STREAM
                ? bytesToHex(payload) : new String(payload, StandardCharsets.UTF_8);
        NbLogger.d("Command received: %s", command);
        // The command is only logged, then acknowledged with 2.04.
        exchange.respond(CoAP.ResponseCode.CHANGED);
    }

    /**
     * Hex digits, blanks allowed between them; null when the text is not pairs of hex digits.
     */
    private static byte[] hexToBytes(String hex) {
        // Blanks are removed first, so "01 7b" becomes "017b" and gives {0x01, 0x7B}.
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0 || !digits.matches("[0-9a-fA-F]*")) {
            return null;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // "FF" parses to 255, and the cast stores it as byte -1.
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A Byte prints as two unsigned digits, so -1 gives "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
