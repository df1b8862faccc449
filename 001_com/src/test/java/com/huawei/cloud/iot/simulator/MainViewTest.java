/*
 * Checks, after SimulatorFx has started the simulator, that the stage shows a 1024-wide scene
 * styled by css/bootstrap3.css with a single icon. Choosing English in the main view's language
 * box must relabel controls in the main, login, product, registration, device management, MQTT and
 * NB views, and write an introduction to the console. The finally block sets the language back to
 * Chinese, and the last assertion checks that the login button's label follows.
 */
package com.huawei.cloud.iot.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.cloud.iot.simulator.controller.MainController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.AppLoginController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.DeviceCreatedController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.DeviceManagementController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.ProductInfoController;
import com.huawei.cloud.iot.simulator.controller.mqttcontroller.BmqttClientMainController;
import com.huawei.cloud.iot.simulator.controller.nbcontroller.NbClientMainController;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main opens the window with its stylesheet, icon and all seven views, and the language box
 * relabels every view.
 */
public class MainViewTest {

    @BeforeClass
    public static void startSimulator() throws Exception {
        SimulatorFx.start();
    }

    @Test(timeout = 30000)
    public void mainOpensAllViewsAndLanguageSwitchRelabelsEach() throws Exception {
        assertTrue(SimulatorFx.stage.isShowing());
        // Scene width is a double, so it is compared within 0.1.
        assertEquals(1024, SimulatorFx.stage.getScene().getWidth(), 0.1);
        assertTrue(SimulatorFx.stage.getScene().getStylesheets().get(0).endsWith("css/bootstrap3.css"));
        assertEquals(1, SimulatorFx.stage.getIcons().size());

        MainController main = SimulatorFx.controller(MainController.class);
        AppLoginController login = SimulatorFx.controller(AppLoginController.class);
        ProductInfoController products = SimulatorFx.controller(ProductInfoController.class);
        DeviceCreatedController register = SimulatorFx.controller(DeviceCreatedController.class);
        DeviceManagementController manage = SimulatorFx.controller(DeviceManagementController.class);
        BmqttClientMainController mqtt = SimulatorFx.controller(BmqttClientMainController.class);
        NbClientMainController nb = SimulatorFx.controller(NbClientMainController.class);
        // The label shown before any switch is checked first, so the later English label proves a
        // change.
        assertEquals("\u5173\u4e8e", main.About.getText());

        try {
            // The assertions read the labels right after runFx returns, so the relabelling must
            // complete inside that FX call.
            SimulatorFx.runFx(() -> {
                main.language.setValue("English");
                return null;
            });
            assertEquals("About", main.About.getText());
            assertEquals("Step 1: log in with the application ID and secret", main.Step1.getText());
            assertEquals("Log in", login.login.getText());
            assertEquals("Query", products.Query.getText());
            assertEquals("Register", register.mDeviceRegisterBtn.getText());
            assertEquals("Delete", manage.Delete.getText());
            assertEquals("Connect", mqtt.connecte.getText());
            assertEquals("Register device", nb.bindDeviceBtn.getText());
            // The switch also writes an English introduction to the console that mentions "four
            // steps".
            assertTrue(main.consoleTextArea.getText().contains("four steps"));
        } finally {
            SimulatorFx.runFx(() -> {
                main.language.setValue("Chinese");
                return null;
            });
        }
        assertEquals("\u767b\u5f55", login.login.getText());
    }
}
