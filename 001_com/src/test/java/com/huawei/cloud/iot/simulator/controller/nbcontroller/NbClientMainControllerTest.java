/*
 * Drives NbClientMainController directly, with hand-built JavaFX controls, against an
 * NbPlatformStandIn that is started for each test and whose printed lines are collected in
 * standInOut. Each step calls a controller handler and then polls that text until the expected
 * line appears, so the checks depend on the exact line format NbPlatformStandIn prints. setUp must
 * start the server before the controller binds, and tearDown destroys the controller's CoAP server
 * and stops NbPlatformStandIn so that the next test can bind the same port again.
 */
package com.huawei.cloud.iot.simulator.controller.nbcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.stubs.coap.NbPlatformStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.coap.CoAP.ResponseCode;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The NB-IoT tab against the CoAP stand-in on 127.0.0.1:5683 (the port the code fixes): bind,
 * report JSON and hex, receive a command, and bind a second time. JavaFX runs headless (Monocle).
 */
public class NbClientMainControllerTest {

    /**
     * Held so that its level stays set: keeps Californium's INFO lines out of the test output.
     */
    private static final Logger CALIFORNIUM_LOG = Logger.getLogger("org.eclipse.californium");

    /**
     * Covers the whole test, including every 5 s poll, so a hung network step fails the test
     * instead of blocking the run.
     */
    @Rule
    public Timeout timeout = new Timeout(30, TimeUnit.SECONDS);

    /**
     * Wrapped in an autoflushing PrintStream, so each line reaches the buffer at once and the
     * polling loop can see it.
     */
    private final ByteArrayOutputStream standInOut = new ByteArrayOutputStream();

    private NbPlatformStandIn standIn;

    private NbClientMainController controller;

    @BeforeClass
    public static void startFx() {
        CALIFORNIUM_LOG.setLevel(Level.WARNING);
        // the defaults, without writing Californium.properties into the working folder
        NetworkConfig.setStandard(NetworkConfig.createStandardWithoutFile());
        // These properties must be set before Platform.startup, because the toolkit reads them
        // only when it starts.
        System.setProperty("glass.platform", "Monocle");
        System.setProperty("monocle.platform", "Headless");
        System.setProperty("prism.order", "sw");
        try {
            // Throws IllegalStateException if the toolkit is already running in this JVM, which
            // the catch tolerates.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started the toolkit
        }
    }

    @Before
    public void setUp() {
        standIn = new NbPlatformStandIn("127.0.0.1", 5683, new PrintStream(standInOut, true));
        standIn.start();
        controller = new NbClientMainController();
        // No FXML is loaded, so the fields that injection would fill are assigned by hand before
        // initialize is called with no location or resources.
        controller.deviceConnectAddress = new TextField("127.0.0.1");
        controller.deviceNodeId = new TextField();
        controller.nbLogArea = new TextArea();
        controller.bindDeviceBtn = new Button();
        controller.jsonInputArea = new TextArea("{\"msgType\":\"deviceReq\",\"hasMore\":0}");
        // Sent later as the compact form "00007B005F", with the spaces removed.
        controller.hexInputArea = new TextArea("00 00 7B 00 5F");
        // The selected tab picks the payload form: index 0 sends the JSON text, index 1 the hex
        // bytes.
        controller.inputTab = new TabPane(new Tab("JSON"), new Tab("Hex"));
        controller.initialize(null, null);
    }

    @After
    public void tearDown() {
        // controller is null only when setUp failed before constructing it.
        if (controller != null) {
            controller.getServer().destroy();
        }
        standIn.stop();
    }

    @Test
    public void bindReportCommandAndBindAgain() throws Exception {
        // The node id is still empty, so this bind must only log the localized error.
        controller.bindDevice(null);
        String empty = String.format(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("TheDeviceIPAndNodeIDCannotBeEmpty"));
        assertTrue(controller.nbLogArea.getText().contains(empty));

        controller.deviceNodeId.setText("node-1");
        controller.bindDevice(null);
        // A successful bind shows up as a 2.05 notification whose payload is the node id.
        awaitStandIn("notification from node-1: 2.05 node-1");

        controller.sendNbMsg(null);
        awaitStandIn("notification from node-1: 2.05 {\"msgType\":\"deviceReq\",\"hasMore\":0}");
        controller.inputTab.getSelectionModel().select(1);
        controller.sendNbMsg(null);
        awaitStandIn("notification from node-1: 2.05 (hex) 00007B005F");

        // sendCommand returns the device's response code, and 2.04 means the command was accepted;
        // its hex must then appear in the controller's log.
        assertEquals("2.04", standIn.sendCommand("node-1", "01007B01003C"));
        assertTrue(controller.nbLogArea.getText().contains("01007B01003C"));

        // a second bind takes a new endpoint and must free the first one
        int firstPort = controller.getServer().getEndpoints().get(0).getAddress().getPort();
        // The following send prints the same hex line as before, so the buffer is cleared to make
        // the wait match only output produced after the rebind.
        standInOut.reset();
        controller.bindDevice(null);
        // Binding the old port throws a BindException if the first endpoint still holds it, which
        // fails the test.
        new DatagramSocket(firstPort).close();
        controller.sendNbMsg(null);
        awaitStandIn("notification from node-1: 2.05 (hex) 00007B005F");

        // a POST to the PSK resource fires the bind button on the JavaFX thread, as a click does
        CompletableFuture<Boolean> onFxThread = new CompletableFuture<>();
        // The handler records whether it ran on the JavaFX thread instead of doing a real bind.
        controller.bindDeviceBtn.setOnAction(event -> onFxThread.complete(Platform.isFxApplicationThread()));
        int port = controller.getServer().getEndpoints().get(0).getAddress().getPort();
        CoapClient psk = new CoapClient("coap://127.0.0.1:" + port + "/0/0/5");
        assertEquals(ResponseCode.CHANGED, psk.post("psk", MediaTypeRegistry.TEXT_PLAIN).getCode());
        psk.shutdown();
        // Throws a TimeoutException after 5 s if the POST never fired the button.
        assertTrue(onFxThread.get(5, TimeUnit.SECONDS));
    }

    private void awaitStandIn(String line) {
        // The whole buffer is decoded on each poll, so the line may appear anywhere in the output
        // collected so far.
        await(() -> new String(standInOut.toByteArray(), StandardCharsets.UTF_8).contains(line), line);
    }

    private static void await(Supplier<Boolean> condition, String what) {
        // A 5000 ms deadline with 20 ms sleeps allows about 250 checks before the AssertionError.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not seen within 5 s: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
