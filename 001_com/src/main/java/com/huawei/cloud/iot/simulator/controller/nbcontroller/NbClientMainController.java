package com.huawei.cloud.iot.simulator.controller.nbcontroller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.NbLogger;
import com.huawei.cloud.iot.simulator.base.RootController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.na.DeviceInfo;
import com.huawei.cloud.iot.simulator.model.nb.resource.SimulatorResource;
import com.huawei.cloud.iot.simulator.util.StringUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.MediaTypeRegistry;

/**
 *  NbClientMainController is NB_IoT controller
 */
public class NbClientMainController extends RootController implements Initializable{
    /**
     * Device address which is an IP address to which nb device communicates.
     */
    @FXML
    public TextField deviceConnectAddress;
    /**
     * Node id of the nb device
     */
    @FXML
    public TextField deviceNodeId;

    /**
     * Automatically reports log info
     */
    @FXML
    public TextArea nbLogArea;

    /**
     * Register button
     */
    @FXML
    public Button bindDeviceBtn;

    /**
     * Enter the HEX data stream that you want to report
     */
    @FXML
    public TextArea hexInputArea;

    /**
     * Enter the JSON data stream that you want to report
     */
    @FXML
    public TextArea jsonInputArea;

    /**
     * Switch between the input boxes of the HEX data stream and the JSON data stream
     */
    @FXML
    public TabPane inputTab;

    @FXML
    public Label ServiceIP;
    @FXML
    public Label NodeID;
    @FXML
    public Tab JSONMessage;
    @FXML
    public Tab HexCodeStream;
    @FXML
    public Button ReportData;
    @FXML
    public Label LogInfo;
    @FXML
    public Button ClearLog;

    /**
     * resources
     */
    private SimulatorResource resource = new SimulatorResource("d", this);

    /**
     * NB_IoT server, which starts and manages resources (root resources and other resources).
     */
    private SimulatorServer server = new SimulatorServer(resource, this);

    /**
     * Marks whether the device is registered.
     */
    private boolean hasRegister = false;

    /**
     * Reapplies all label texts in the current language; resetting the log area discards any log
     * lines written so far.
     */
    public void modifyLanguage(){
        ServiceIP.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceAccessIP") + ":");
        NodeID.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("NodeID") + ":");
        bindDeviceBtn.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceRegister"));
        JSONMessage.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("JSONMessage"));
        HexCodeStream.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("HexCodeStream"));
        ReportData.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ReportData"));
        LogInfo.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("LogInfo"));
        ClearLog.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ClearLog"));
        nbLogArea.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Example") + "\n\n");
        nbLogArea.appendText("{\n"
                + "\"identifier\":\"123\",\n"
                + "\"msgType\":\"deviceReq\",\n"
                + "\"hasMore\":0,\n"
                + "\"data\":[ {  \"serviceId\": \"Battery\",\n"
                + "    \"serviceData\":  {\"batteryLevel\": 95} } \n"
                + "\t]\n"
                + "}\n");
    }

    @FXML
    public void bindDevice(ActionEvent actionEvent) {
        String connectAddress = this.deviceConnectAddress.getText();
        String nodeId = this.deviceNodeId.getText();
        //The null value function for verifying the input of the device IP address and device ID.
        if( StringUtil.isEmpty(connectAddress) || StringUtil.isEmpty(nodeId)){
            NbLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TheDeviceIPAndNodeIDCannotBeEmpty"));
            return;
        }

        //Verifying the blank character of the input of the device IP address and device ID.
        if( StringUtil.isEmpty(connectAddress.trim()) || StringUtil.isEmpty(nodeId.trim())){
            NbLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TheDeviceIPAndNodeIDCannotBeEmpty"));
            return;
        }

        //Lock the bindDeviceBtn button.
        this.bindDeviceBtn.setDisable(true);

        // Flags the resource for the registration exchange; sendNbMsg clears it again before
        // notifying observers, so the same resource serves both phases.
        resource.setIsRegister(true);
        //The NBIoT simulator starts the NB_IoT server to create a CoAP client to register the device.
        this.server.startServer();
        // Default CoAP port; the address field supplies only the host, so a server on any other
        // port cannot be reached.
        int port = 5683;
        CoapClient client = new CoapClient.Builder(connectAddress, port)
                .query("ep=" + nodeId)
                .path("t", "r")
                .create();
        //Set endpoints
        client.setEndpoint(this.server.getEndpoints().get(0));
        //Use the CoAP client to determine the registration result based on the response result.
        CoapResponse response = client.post((byte[]) null, MediaTypeRegistry.APPLICATION_OCTET_STREAM);

        // A null response means no reply was received; the button is re-enabled so registration
        // can be retried.
        if (response == null) {
            NbLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TheCIGDoesNotRespond"));
            this.bindDeviceBtn.setDisable(false);
            return;
        }
        NbLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("CIGResponseCode")+"%s.", response.getCode());
        if (!response.isSuccess()) {
            NbLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("FailedToRegisterTheDevice"));
            this.bindDeviceBtn.setDisable(false);
            return;
        }
        hasRegister = true;
        NbLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TheDeviceIsRegistered"));
        this.bindDeviceBtn.setDisable(false);
    }

    @FXML
    public void sendNbMsg(ActionEvent actionEvent) {
        // Reporting relies on the observe relation set up during registration, so nothing is sent
        // until bindDevice has succeeded.
        if(!hasRegister){
            NbLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("BindTheDeviceFirst"));
            return;
        }
        String payload = null;
        int index = this.inputTab.getSelectionModel().getSelectedIndex();
        //Select the input of the HEX data stream or JSON data stream.
        if(0 == index){
            payload = this.getJsonInput();
        }else if(1 == index){
            payload = this.getHexInput();
        }
        System.out.println(payload);
        // Covers both an empty text area and a selected index other than 0 or 1, which leaves
        // payload null.
        if(StringUtil.isEmpty(payload)){
            NbLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TheDataToBeReportedCannotBeNull"));
            return;
        }
        // Switches the resource from registration to reporting mode before notifying observers, so
        // the notification carries the payload instead of registration data.
        resource.setIsRegister(false);
        // Notifies observers of the resource; the payload is not passed here, so the resource has
        // to read it back from this controller.
        resource.changed();
    }

    /**
     * Default setting of the main interface of the NB_IoT Simulator:
     * shows an example JSON message in the log area and fills in the node id
     * of the selected CoAP device.
     * @param url
     * @param resources
     */
    @Override
    public void initialize(URL url, ResourceBundle resources) {
        this.nbLogArea.setWrapText(true);
        this.nbLogArea.appendText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Example") + "\n\n");
        this.nbLogArea.appendText("{\n"
                + "\"identifier\":\"123\",\n"
                + "\"msgType\":\"deviceReq\",\n"
                + "\"hasMore\":0,\n"
                + "\"data\":[ {  \"serviceId\": \"Battery\",\n"
                + "    \"serviceData\":  {\"batteryLevel\": 95} } \n"
                + "\t]\n"
                + "}\n");


        // Prefills the node id only for a CoAP product; deviceInfo is checked for null here,
        // as in setDeviceId.
        if (!StringUtil.isEmpty(ConfigController.getInstance().getDeviceId())){
            DeviceInfo deviceInfo = ConfigController.getInstance().getDeviceById();
            if (null != deviceInfo && "CoAP".equals(deviceInfo.getProductType())) {
                this.deviceNodeId.setText(deviceInfo.getNodeId());
            }
        }
        // Enables command handling on the resource once the view is loaded.
        this.resource.setIsHandleCommand(true);
    }

    /**
     * Leaves a node id already typed by the user untouched and only fills an empty field from the
     * selected CoAP device.
     */
    public void setDeviceId(){
        if (null != this.deviceNodeId && !StringUtil.isEmpty(this.deviceNodeId.getText())){
            return;
        }
        if (!StringUtil.isEmpty(ConfigController.getInstance().getDeviceId())){
            DeviceInfo deviceInfo = ConfigController.getInstance().getDeviceById();
            if (null != deviceInfo && "CoAP".equals(deviceInfo.getProductType())) {
                this.deviceNodeId.setText(deviceInfo.getNodeId());
            }
        }
    }

    public void printLog(String str){
        nbLogArea.appendText(">> "+ str + "\n\n");
    }

    public void printErrorLog(String str){
        nbLogArea.appendText(">> "+ ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Error") + " " +str + "\n\n");
    }

    public String getDeviceConnectAddress() {
        return deviceConnectAddress.getText();
    }

    public String getDeviceNodeId() {
        return deviceNodeId.getText();
    }

    public TextArea getNbLogArea() {
        return nbLogArea;
    }

    public SimulatorResource getResource() {
        return resource;
    }

    public SimulatorServer getServer() {
        return server;
    }

    public Button getBindDeviceBtn() {
        return bindDeviceBtn;
    }


    public String getHexInput() {
        return hexInputArea.getText();
    }

    public String getJsonInput() {
        return jsonInputArea.getText();
    }

    public TabPane getInputTab() {
        return inputTab;
    }

    /**
     * Get the nodeIdField information of the current device.
     */
    public String getNodeId(){
        return this.deviceNodeId.getText();
    }

    /**
     * Clearing the log restores the example message, so the log area always starts with it.
     */
    @FXML
    public void clearLog(ActionEvent actionEvent) {
        this.nbLogArea.clear();
        this.nbLogArea.appendText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Example") + "\n\n");
        this.nbLogArea.appendText("{\n"
                + "\"identifier\":\"123\",\n"
                + "\"msgType\":\"deviceReq\",\n"
                + "\"hasMore\":0,\n"
                + "\"data\":[ {  \"serviceId\": \"Battery\",\n"
                + "    \"serviceData\":  {\"batteryLevel\": 95} } \n"
                + "\t]\n"
                + "}\n");
    }
}
