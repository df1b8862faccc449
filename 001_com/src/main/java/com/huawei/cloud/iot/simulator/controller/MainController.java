/*
 * Runs the main window: it fills the language choice box, prints the localized introduction steps
 * into the console, and on every language selection stores the choice in ConfigController. It then
 * looks up six other controllers in Context.controllersMap by simple class name, calls
 * modifyLanguage on each, and finally relabels its own tabs, panes and labels. The other
 * controllers write to the shared console through printLog and printErrorLog;
 * DeviceCreatedController, for example, reports missing input through printErrorLog. getUrl opens
 * a help page in the system browser.
 */
package com.huawei.cloud.iot.simulator.controller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.Context;
import com.huawei.cloud.iot.simulator.base.RootController;
import com.huawei.cloud.iot.simulator.constant.HSConstant;
import com.huawei.cloud.iot.simulator.controller.appcontroller.AppLoginController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.DeviceCreatedController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.DeviceManagementController;
import com.huawei.cloud.iot.simulator.controller.appcontroller.ProductInfoController;
import com.huawei.cloud.iot.simulator.controller.mqttcontroller.BmqttClientMainController;
import com.huawei.cloud.iot.simulator.controller.nbcontroller.NbClientMainController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;

public class MainController extends RootController implements Initializable {

    @FXML
    public TextArea consoleTextArea;//控制台

    @FXML
    public ChoiceBox language;//切换语言

    @FXML
    public Tab ApplicationSimulator;

    @FXML
    public TitledPane Step1, Step2, Step3, Step4;

    @FXML
    public Tab NBIoTDeviceSimulator, MQTTDeviceSimulator, About;

    @FXML
    public Label Version, Help, AndroidSimulator;

    /**
     * 设置多语言
     */
    public void modifyLanguage() {
        // Each lookup reads the language from ConfigController at call time, so the language must
        // already be stored there; the listener below stores it before calling this method.
        ApplicationSimulator.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationSimulator"));
        Step1.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Step1"));
        Step2.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Step2"));
        Step3.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Step3"));
        Step4.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Step4"));
        NBIoTDeviceSimulator.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("NBIoTDeviceSimulator"));
        MQTTDeviceSimulator.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("MQTTDeviceSimulator"));
        About.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("About"));
        Version.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Version"));
        Help.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Help"));
        AndroidSimulator.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("AndroidSimulator"));
    }

    public void printLog(String log) {
        // Every entry gets a ">> " prefix and a blank line after it, so printLog("ok") appends ">>
        // ok" followed by two line breaks.
        consoleTextArea.appendText(">> " + log + "\n\n");
    }

    public void printErrorLog(String log) {
        // The word placed before the message comes from the "Error" entry of the current language,
        // so the prefix follows language switches.
        consoleTextArea.appendText(">> " + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Error") + " " + log + "\n\n");
    }

    /**
     * Sets up the Chinese defaults and then attaches the language listener.
     */
    public void initialize(URL location, ResourceBundle resources) {
        language.setItems(FXCollections.observableArrayList("Chinese", "English"));
        // The value is set before the listener is attached at the addListener call, so this first
        // selection does not trigger relabelling of the other controllers.
        language.setValue("Chinese");
        consoleTextArea.setWrapText(true);
        ConfigureRes.getInstance(HSConstant.language_zh);
        // The introduction is appended at startup, but the listener below uses setText, so a
        // language switch replaces the whole console, including any log lines printed so far.
        consoleTextArea.appendText(">> " + ConfigureRes.getInstance("Chinese").getValue("ApplicationSimulatorInfo") + "\n" + "  "
                + ConfigureRes.getInstance("Chinese").getValue("Step1") + "\n" + "  "
                + ConfigureRes.getInstance("Chinese").getValue("Step2") + "\n" + "  "
                + ConfigureRes.getInstance("Chinese").getValue("Step3") + "\n" + "  "
                + ConfigureRes.getInstance("Chinese").getValue("Step4") + "\n");

        //选择语言
        language.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // The selected index maps into the two items, so index 1 gives "English".
                String languageStr = language.getItems().get(newValue.intValue()).toString();
                // The language is stored first because every modifyLanguage call below reads it
                // back from ConfigController.
                ConfigController.getInstance().setLanguage(languageStr);
                ConfigureRes.getInstance(languageStr);
                consoleTextArea.setText(">> " + ConfigureRes.getInstance(languageStr).getValue("ApplicationSimulatorInfo") + "\n" + "  "
                        + ConfigureRes.getInstance(languageStr).getValue("Step1") + "\n" + "  "
                        + ConfigureRes.getInstance(languageStr).getValue("Step2") + "\n" + "  "
                        + ConfigureRes.getInstance(languageStr).getValue("Step3") + "\n" + "  "
                        + ConfigureRes.getInstance(languageStr).getValue("Step4") + "\n");
                // Each controller must already be registered under its simple class name; a
                // missing entry yields null, and the call after it throws, which skips the
                // relabelling that follows.
                AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());
                appLoginController.modifyLanguage();
                DeviceCreatedController deviceCreatedController = (DeviceCreatedController) Context.controllersMap.get(DeviceCreatedController.class.getSimpleName());
                deviceCreatedController.modifyLanguage();
                DeviceManagementController deviceManagementController = (DeviceManagementController) Context.controllersMap.get(DeviceManagementController.class.getSimpleName());
                deviceManagementController.modifyLanguage();
                ProductInfoController productInfoController = (ProductInfoController) Context.controllersMap.get(ProductInfoController.class.getSimpleName());
                productInfoController.modifyLanguage();
                BmqttClientMainController bmqttClientMainController = (BmqttClientMainController) Context.controllersMap.get(BmqttClientMainController.class.getSimpleName());
                bmqttClientMainController.modifyLanguage();
                NbClientMainController nbClientMainController = (NbClientMainController) Context.controllersMap.get(NbClientMainController.class.getSimpleName());
                nbClientMainController.modifyLanguage();
                // The window's own labels are relabelled last, after the console and all six other
                // controllers.
                modifyLanguage();
            }
        });
    }

    //链接
    @FXML
    public void getUrl(ActionEvent actionEvent) {
        // If the browser cannot be opened, the exception is caught and dropped, and nothing is
        // shown to the user.
        try {
            URI uri = new URI("https://support.huaweicloud.com/iothub/index.html");
            Desktop.getDesktop().browse(uri);
        } catch (Exception ignored) {
        }
    }
}
