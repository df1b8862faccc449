/*
 * Registers a directly connected device through the AppTask held by AppLoginController. The
 * product ID is taken from the text field, or from the productIds choice box when the field is
 * empty; picking an entry in the box also copies it into the field. Before the attempt, the stored
 * device ID is cleared. On success, DeviceManagementController, NbClientMainController and
 * BmqttClientMainController are each asked to setDeviceId. setProductIds fills the choice box from
 * the product list held by ConfigController.
 */
package com.huawei.cloud.iot.simulator.controller.appcontroller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.Context;
import com.huawei.cloud.iot.simulator.base.NaLogger;
import com.huawei.cloud.iot.simulator.base.RootController;
import com.huawei.cloud.iot.simulator.controller.MainController;
import com.huawei.cloud.iot.simulator.controller.mqttcontroller.BmqttClientMainController;
import com.huawei.cloud.iot.simulator.controller.nbcontroller.NbClientMainController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.na.ProductInfo;
import com.huawei.cloud.iot.simulator.util.StringUtil;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class DeviceCreatedController extends RootController implements Initializable {

    @FXML
    public TextField mProductId;
    @FXML
    public TextField mNodeId;
    @FXML
    public TextField mSecret;
    @FXML
    public Button mDeviceRegisterBtn;

    @FXML
    public ChoiceBox productIds;

    @FXML
    public Label ProductId;

    @FXML
    public Label NodeId;

    @FXML
    public Label Secret;

    /**
     * Looked up only when input is missing, so it stays null until the first failed validation.
     */
    private MainController mainController;

    //注册设备
    @FXML
    public void DeviceRegister(ActionEvent actionEvent) {
        String productId;
        // Typed text takes precedence over the choice box; for example, with the field empty and
        // "p1" selected, productId becomes "p1".
        if (mProductId != null && !StringUtil.isEmpty(mProductId.getText())) {
            productId = mProductId.getText();
        } else {
            productId = (String) productIds.getValue();
        }

        String nodeId = mNodeId.getText();
        String secret = mSecret.getText();
        // Missing input goes to the main console through printErrorLog rather than NaLogger, and
        // no registration is attempted.
        if (StringUtil.isEmpty(productId) || StringUtil.isEmpty(nodeId) || StringUtil.isEmpty(secret)) {
            mainController = (MainController) Context.controllersMap.get(MainController.class.getSimpleName());
            mainController.printErrorLog(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceRegistrationInformation"));
            return;
        }
        // Cleared before the attempt, so no device ID from an earlier registration remains in
        // ConfigController.
        ConfigController.getInstance().setDeviceId(null);
        AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());
        try {
            // If no login was ever submitted, getAppTask returns null; the resulting exception is
            // caught below and logged with its toString text.
            if (appLoginController.getAppTask().registerDirectDevice(productId, nodeId, secret, 0)) {
                // Any failure among the three updates is swallowed and skips the updates after it,
                // but the success message is still logged.
                try {
                    DeviceManagementController deviceManagementController = (DeviceManagementController) Context.controllersMap.get(DeviceManagementController.class.getSimpleName());
                    deviceManagementController.setDeviceId();
                    NbClientMainController nbClientMainController = (NbClientMainController) Context.controllersMap.get(NbClientMainController.class.getSimpleName());
                    nbClientMainController.setDeviceId();
                    BmqttClientMainController bmqttClientMainController = (BmqttClientMainController) Context.controllersMap.get(BmqttClientMainController.class.getSimpleName());
                    bmqttClientMainController.setDeviceId();
                } catch (Exception ignored) {
                }
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("RegisteredDeviceSuccessfully"));
            } else {
                NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("RegisteredDeviceFailed"));
            }
        } catch (Exception e) {
            NaLogger.e(e.toString());
        }
    }

    public void initialize(URL location, ResourceBundle resources) {
        // The index is -1 when nothing is selected, for example after setItems replaces the list;
        // the check avoids reading item -1.
        productIds.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (newValue.intValue() >= 0) {
                    mProductId.setText(productIds.getItems().get(newValue.intValue()).toString());
                }
            }
        });
    }

    public void setProductIds() {
        List<ProductInfo> productList = ConfigController.getInstance().getProductList();
        // An empty product list leaves the box's previous items in place instead of clearing them.
        if (!productList.isEmpty()) {
            ObservableList<String> value = FXCollections.observableArrayList();
            for (ProductInfo productInfo : productList) {
                value.add(productInfo.getProductId());
            }
            productIds.setItems(value);
        }
    }

    public void modifyLanguage() {
        // A colon is appended to each label after the localized text, while the button and the
        // prompt text use the plain entries.
        ProductId.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ProductID") + ":");
        NodeId.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("NodeID") + ":");
        Secret.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DevicePreSecret") + ":");
        mSecret.setPromptText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("EnterCheck"));
        mDeviceRegisterBtn.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Register"));
    }
}
