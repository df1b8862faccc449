/*
 * Drives the application tab's controllers in the running simulator UI against a NorthboundStandIn
 * server on a local port, set up with app ID testApp, secret testSecret and two products. Each
 * action runs on the FX thread after the main console is cleared, and the test reads back what
 * that action wrote to the console. Login state, the registered device and the server's devices
 * carry across tests. For this reason each test logs in again, and the registering tests query the
 * product list first. The config file at HSConstant.config is saved before the class runs, then
 * restored afterwards, or deleted if it did not exist.
 */
package com.huawei.cloud.iot.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.constant.HSConstant;
import com.huawei.cloud.iot.simulator.controller.MainController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.AppLoginController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.DeviceCreatedController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.DeviceManagementController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.ProductInfoController;
import com.huawei.cloud.iot.simulator.model.nb.protocol.ProductDTO;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.huawei.stubs.northbound.NorthboundStandIn;

/**
 * The application tab's controllers and AppTask against the northbound stand-in over
 * two-way TLS: login (with its error answers), product list, device registration and device
 * management.
 */
public class AppSimulatorTest {
    /**
     * One server serves all tests in the class, so devices registered by one test are still there
     * in the next.
     */
    private static NorthboundStandIn standIn;
    private static int port;
    /**
     * Null means no config file existed before the class started.
     */
    private static byte[] savedConfig;

    private MainController main;
    private AppLoginController login;
    private ProductInfoController products;
    private DeviceCreatedController register;
    private DeviceManagementController manage;

    @BeforeClass
    public static void startStandIn() throws Exception {
        File config = new File(HSConstant.config);
        savedConfig = config.exists() ? Files.readAllBytes(config.toPath()) : null;
        // As the assertions below show, "p-mqtt:MQTT:Battery=batteryLevel,voltage" gives product
        // p-mqtt of type MQTT. It has a Battery service with the properties batteryLevel and
        // voltage.
        standIn = new NorthboundStandIn("testApp", "testSecret", Arrays.asList(
                NorthboundStandIn.Product.parse("p-mqtt:MQTT:Battery=batteryLevel,voltage"),
                NorthboundStandIn.Product.parse("p-coap:CoAP:RawData")));
        // Port 0 lets the server pick a free port, which the login form then uses.
        port = standIn.start(0);
        SimulatorFx.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.stop();
        File config = new File(HSConstant.config);
        if (savedConfig != null) {
            Files.write(config.toPath(), savedConfig);
        } else {
            Files.deleteIfExists(config.toPath());
        }
    }

    @Before
    public void controllers() {
        main = SimulatorFx.controller(MainController.class);
        login = SimulatorFx.controller(AppLoginController.class);
        products = SimulatorFx.controller(ProductInfoController.class);
        register = SimulatorFx.controller(DeviceCreatedController.class);
        manage = SimulatorFx.controller(DeviceManagementController.class);
    }

    /**
     * Clearing first means the returned text holds only this action's output. The whole lambda
     * runs on the FX thread because it touches UI controls.
     */
    private String console(Runnable action) throws Exception {
        return SimulatorFx.onFx(() -> {
            main.consoleTextArea.clear();
            action.run();
            return main.consoleTextArea.getText();
        });
    }

    private String logIn(String secret) throws Exception {
        return console(() -> {
            login.mLoginIp.setText("127.0.0.1");
            login.mLoginPort.setText(String.valueOf(port));
            login.mLoginAppId.setText("testApp");
            login.mLoginPwd.setText(secret);
            try {
                // Runnable cannot throw checked exceptions, so any failure is rethrown unchecked.
                login.submitAppLogin(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private String registerDevice(String productId, String nodeId) throws Exception {
        return console(() -> {
            register.mProductId.setText(productId);
            register.mNodeId.setText(nodeId);
            // The fixed device secret is read back after registration to check that it was stored.
            register.mSecret.setText("devSecret1");
            register.DeviceRegister(null);
        });
    }

    @Test(timeout = 30000)
    public void loginWithErrorsThenReadConfiguration() throws Exception {
        // An empty secret is rejected before any request, with the empty-parameters message.
        String empty = logIn("");
        assertTrue(empty, empty.contains(SimulatorFx.text("ApplicationLoginParametersCannotBeEmpty")));

        String wrong = logIn("notTheSecret");
        assertTrue(wrong, wrong.contains(SimulatorFx.text("LoginFailed")));
        assertFalse(wrong, wrong.contains(SimulatorFx.text("LoginSuccessful")));

        String ok = logIn("testSecret");
        assertTrue(ok, ok.contains(SimulatorFx.text("LoginSuccessful")));
        // A successful login must not echo the secret to the console.
        assertFalse(ok, ok.contains("testSecret"));

        // After the fields are cleared, readConf fills them again from what the successful login
        // saved: IP, port, app ID and secret.
        SimulatorFx.runFx(() -> {
            login.mLoginIp.clear();
            login.mLoginPort.clear();
            login.mLoginAppId.clear();
            login.mLoginPwd.clear();
            login.readConf(null);
            return null;
        });
        assertEquals("127.0.0.1", login.mLoginIp.getText());
        assertEquals(String.valueOf(port), login.mLoginPort.getText());
        assertEquals("testApp", login.mLoginAppId.getText());
        assertEquals("testSecret", login.mLoginPwd.getText());
    }

    @Test(timeout = 30000)
    public void productListShowsTheStandInsProducts() throws Exception {
        logIn("testSecret");
        String log = console(() -> products.searchProductList(null));
        assertTrue(log, log.contains(SimulatorFx.text("QuerySuccessful")));
        // Both products come back in the order they were given to NorthboundStandIn.
        assertEquals(2, products.productView.getItems().size());
        ProductDTO first = (ProductDTO) products.productView.getItems().get(0);
        assertEquals("p-mqtt", first.getProductId());
        assertEquals("MQTT", first.getProductType());
        // The same query also fills the product ID choices of the registration view.
        assertEquals(Arrays.asList("p-mqtt", "p-coap"), register.productIds.getItems());
    }

    @Test(timeout = 30000)
    public void registerDeviceAndUnknownProduct() throws Exception {
        logIn("testSecret");
        console(() -> products.searchProductList(null));
        // A random node ID keeps it apart from nodes registered by earlier tests on the shared
        // server.
        String nodeId = "node-" + UUID.randomUUID();
        String log = registerDevice("p-mqtt", nodeId);
        assertTrue(log, log.contains(SimulatorFx.text("RegisteredDeviceSuccessfully")));
        // Registration stores the new device's ID in ConfigController and copies it into the
        // management view's search field.
        String deviceId = ConfigController.getInstance().getDeviceId();
        assertNotNull(deviceId);
        assertEquals("devSecret1", ConfigController.getInstance().getDeviceById().getDevicePwd());
        assertEquals(deviceId, manage.searchOneDeviceInfo.getText());

        String failed = registerDevice("no-such-product", "node-" + UUID.randomUUID());
        // The unknown product's rejection reaches the console with its error code 100431.
        assertTrue(failed, failed.contains("Error Code: 100431"));
        assertTrue(failed, failed.contains(SimulatorFx.text("RegisteredDeviceFailed")));
    }

    private int listedDevices() throws Exception {
        String log = console(() -> {
            manage.deviceStatusType.setValue("ALL");
            manage.findDeviceList(null);
        });
        // split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces. For
        // example, "Device ID: a Device ID: b" splits into "", "a ", "b", which gives 2.
        return log.split("Device ID: ", -1).length - 1;
    }

    @Test(timeout = 30000)
    public void deviceManagementQueriesAndDelete() throws Exception {
        logIn("testSecret");
        console(() -> products.searchProductList(null));
        registerDevice("p-coap", "node-" + UUID.randomUUID());
        registerDevice("p-mqtt", "node-" + UUID.randomUUID());
        // This is the device registered last, the p-mqtt one, so the service query below lists its
        // Battery service.
        String deviceId = ConfigController.getInstance().getDeviceId();
        int before = listedDevices();
        // At least two, because devices from earlier tests may also be listed.
        assertTrue(before >= 2);

        String noStatus = console(() -> {
            // A null status is rejected with StatusCannotBeEmpty before any query.
            manage.deviceStatusType.setValue(null);
            manage.findDeviceList(null);
        });
        assertTrue(noStatus, noStatus.contains(SimulatorFx.text("StatusCannotBeEmpty")));

        String status = console(() -> manage.findDeviceStatus(null));
        // The new device has never connected, so it shows OFFLINE.
        assertTrue(status, status.contains(deviceId) && status.contains("OFFLINE"));
        String info = console(() -> manage.findOneDeviceInfo(null));
        assertTrue(info, info.contains("Device ID: " + deviceId) && info.contains("Status: OFFLINE"));
        String caps = console(() -> manage.findDeviceService(null));
        assertTrue(caps, caps.contains("Battery") && caps.contains("[batteryLevel, voltage]"));

        String deleted = console(() -> {
            manage.deleteOneDevice.setText(deviceId);
            manage.deleteOneDevice(null);
        });
        assertTrue(deleted, deleted.contains(SimulatorFx.text("DeviceDeleted")));
        assertEquals(before - 1, listedDevices());
        String gone = console(() -> manage.findDeviceStatus(null));
        // Once the device is deleted, its status query answers with an error_code instead of a
        // status.
        assertTrue(gone, gone.contains("error_code"));
    }
}
