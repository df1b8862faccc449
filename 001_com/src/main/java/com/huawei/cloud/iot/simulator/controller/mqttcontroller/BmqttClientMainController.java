/*
 * Runs the JavaFX window of an MQTT client test tool. It reads the connection fields and hands
 * connect, disconnect, publish, subscribe and unsubscribe to the BMqttClientUI singleton, then
 * shows each result in a status label, a log area and a table of subscribed topics. Every visible
 * string comes from ConfigureRes for the language ConfigController currently reports. The
 * isConnected flag is set by the connect, disconnect and connection-lost handlers and read by
 * modifyLanguage to pick the status text. Device id and password are prefilled from the device
 * selected in ConfigController, but only when its product type is "MQTT".
 */
package com.huawei.cloud.iot.simulator.controller.mqttcontroller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.RootController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.mqtt.MqttResponse;
import com.huawei.cloud.iot.simulator.model.na.DeviceInfo;
import com.huawei.cloud.iot.simulator.mqtt.client.BMqttClientUI;
import com.huawei.cloud.iot.simulator.mqtt.client.module.TopicDTO;
import com.huawei.cloud.iot.simulator.util.StringUtil;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Description MQTT客户端测试工具
 */
public class BmqttClientMainController extends RootController implements Initializable {
    /** 设备ID **/
    @FXML
    public TextField deviceId;
    /** 设备密码 **/
    @FXML
    public TextField devicePwd;
    /** 服务器ip **/
    @FXML
    public TextField serviceIp;
    /** MQTT服务器端口 **/
    @FXML
    public TextField servicePort;
    /** 心跳超时时间 **/
    @FXML
    public TextField liveTime;
    /** 是否清除会话**/
    @FXML
    public CheckBox cleanSee;
    /** 是否使用MQTTS **/
    @FXML
    public CheckBox mqtts;
    /** 连接状态 **/
    @FXML
    public Label status;
    /** 日志内容**/
    @FXML
    public TextArea log;
    /** 订阅topic **/
    @FXML
    public TextField subTopic;
    /** 发送的消息内容**/
    @FXML
    public TextArea message;
    /** 订阅主题列表**/
    @FXML
    public TableColumn subTopicList;
    /** 订阅主题表格**/
    @FXML
    public TableView topicView;
    /** 页面显示字段 */
    @FXML
    public Label ServiceIP;
    /**
     * These labels, buttons and tabs are only touched by modifyLanguage, which resets their text
     * for the current language.
     */
    @FXML
    public Label ServicePort;
    @FXML
    public Label KeepAlive;
    @FXML
    public Label DeviceId;
    @FXML
    public Label DeviceSer;
    @FXML
    public Button connecte;
    @FXML
    public Button disconnecte;
    @FXML
    public Button sendMessage;
    @FXML
    public Tab SubTopic;
    @FXML
    public Button Subscribe;
    @FXML
    public Button Unsubscribe;
    @FXML
    public Tab SendMessage;
    @FXML
    public Button CleanLog;

    /**
     * Set true after a successful connect or a failed disconnect, and false after a failed
     * connect, a successful disconnect or connectionLost; modifyLanguage reads it to choose the
     * status text.
     */
    boolean isConnected;


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // This fills the table from the client's subscribed topics, but later lines replace those
        // items with one blank row, so the table shows only that blank row when the window opens.
        showList();
        // Prefill needs a selected device id in the configuration and a device whose product type
        // is exactly "MQTT"; otherwise the fields keep their FXML values.
        if (!StringUtil.isEmpty(ConfigController.getInstance().getDeviceId())) {
            DeviceInfo deviceInfo = ConfigController.getInstance().getDeviceById();
            if (null != deviceInfo && "MQTT".equals(deviceInfo.getProductType())) {
                this.deviceId.setText(deviceInfo.getDeviceId());
                this.devicePwd.setText(deviceInfo.getDevicePwd());
            }
        }

        // The log opens with a localized "Example" heading and a sample JSON payload; cleanLog and
        // modifyLanguage write the same text.
        log.appendText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("Example") + "\n\n");
        log.appendText("{\n" + "\"identifier\":\"123\",\n" + "\"msgType\":\"deviceReq\",\n" + "\"hasMore\":0,\n"
            + "\"data\":[ {  \"serviceId\": \"Battery\",\n" + "    \"serviceData\":  {\"batteryLevel\": 95} } \n"
            + "\t]\n" + "}\n");
        log.setWrapText(true);
        ObservableList<TopicDTO> topicDTOS = FXCollections.observableArrayList();
        TopicDTO topicDTO = new TopicDTO();
        topicDTO.setTopic("");
        topicDTOS.add(topicDTO);
        subTopicList.setCellValueFactory(new PropertyValueFactory<TopicDTO, String>("topic"));
        topicView.setItems(topicDTOS);
    }

    /**
     * 设置deviceId
     */
    public void setDeviceId() {
        // Returns as soon as either field holds text, so anything the user typed is never
        // overwritten; only when both are empty does it apply the same configuration rule as
        // initialize.
        if (!StringUtil.isEmpty(deviceId.getText()) || !StringUtil.isEmpty(devicePwd.getText())) {
            return;
        }
        if (!StringUtil.isEmpty(ConfigController.getInstance().getDeviceId())) {
            DeviceInfo deviceInfo = ConfigController.getInstance().getDeviceById();
            if (null != deviceInfo && "MQTT".equals(deviceInfo.getProductType())) {
                this.deviceId.setText(deviceInfo.getDeviceId());
                this.devicePwd.setText(deviceInfo.getDevicePwd());
            }
        }
    }

    /**
     * 连接服务器
     * @param actionEvent ActionEvent
     * @throws Exception Exception
     */
    @FXML
    public void connectionServer(ActionEvent actionEvent) throws Exception {
        String strIp = serviceIp.getText();
        String strPort = servicePort.getText();
        String strDeviceId = deviceId.getText();
        String strDevicePwd = devicePwd.getText();
        // parseInt throws NumberFormatException on an empty or non-numeric keep-alive, and it
        // leaves the handler before any connect attempt, leaving the status and the flag as they
        // were.
        Integer keepalive = Integer.parseInt(liveTime.getText());
        boolean strCleanSee = cleanSee.isSelected();
        boolean strMqtts = mqtts.isSelected();
        // The port goes through as raw text; only the keep-alive is converted here.
        MqttResponse mqttResponse =
            BMqttClientUI.getInstance().connectionServer(strIp, strPort, strDeviceId, strDevicePwd, keepalive,
                strCleanSee, strMqtts);
        if (mqttResponse.isSuccess()) {
            isConnected = true;
            status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("StatusConnected"));
            // Both topic fields are built from the device id and replace whatever was typed, e.g.
            // id "dev1" gives publish topic /huawei/v1/devices/dev1/data/json and subscribe topic
            // /huawei/v1/devices/dev1/command/json.
            topic.setText("/huawei/v1/devices/" + strDeviceId + "/data/json");
            subTopic.setText("/huawei/v1/devices/" + strDeviceId + "/command/json");
            appendMsg2Console(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("MQTTServiceConnected"), "");
        } else {
            isConnected = false;
            status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("StatusNotConnected"));
            // On failure the response's error message becomes the body of the logged block under
            // the localized header.
            appendMsg2Console(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("MQTTServiceConnectionFailed"), mqttResponse.getErrorMessage());
        }
    }

    /**
     * 断开连接
     * @param actionEvent ActionEvent
     * @throws Exception Exception
     */
    @FXML
    public void disconnectionServer(ActionEvent actionEvent) throws Exception {
        MqttResponse mqttResponse = BMqttClientUI.getInstance().disconnectionServer();
        // A failed disconnect is treated as still connected, so the flag stays true and the status
        // shows connected.
        if (!mqttResponse.isSuccess()) {
            isConnected = true;
            status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("StatusConnected"));
            appendMsg2Console(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("FailedToDisconnectTheMQTTService"), mqttResponse.getErrorMessage());
        } else {
            isConnected = false;
            status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("StatusDisconnected"));
            // A successful disconnect clears only the publish topic; the subscribe topic and the
            // topic table keep their contents.
            topic.setText("");
            appendMsg2Console(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("MQTTServiceDisconnectedSucceed"), "");
        }
    }

    /**
     * 连接丢失
     */
    @FXML
    public void connectionLost() {
        // Only the flag and status change here; nothing is logged and the topic fields are left as
        // they are.
        isConnected = false;
        status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("StatusDisconnected"));
    }

    /** 发送的topic **/
    @FXML
    private TextField topic;

    /**
     * 发送消息
     * @param actionEvent ActionEvent
     * @throws Exception Exception
     */
    @FXML
    public void sendMessage(ActionEvent actionEvent) throws Exception {
        try {
            // Every publish uses QoS 1 with the current topic and message text.
            Integer pubQosLevel = 1;
            BMqttClientUI.getInstance().sendMessage(topic.getText(), message.getText(), pubQosLevel);
        } catch (Exception e) {
            // Failures are printed to standard output only, so the log area shows nothing when a
            // send fails.
            System.out.println("e" + e.getMessage());
        }

    }

    /**
     * 清空日志
     */
    @FXML
    public void cleanLog() {
        // Clearing removes all history and puts back the example heading and payload, so the log
        // is never left empty.
        log.clear();
        log.appendText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("Example") + "\n\n");
        log.appendText("{\n" + "\"identifier\":\"123\",\n" + "\"msgType\":\"deviceReq\",\n" + "\"hasMore\":0,\n"
            + "\"data\":[ {  \"serviceId\": \"Battery\",\n" + "    \"serviceData\":  {\"batteryLevel\": 95} } \n"
            + "\t]\n" + "}\n");
    }

    /**
     * 日志输出
     * @param header String
     * @param body String
     */
    public void appendMsg2Console(String header, String body) {
        // Builds a framed block of dashed line, header, body and dashed line, each ending in CRLF;
        // with an empty body, as on a successful connect, an empty line sits between header and
        // closing dashes.
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("- - - - - - - - - - - - - - - - - - - - - -  - - - -");
        msgBuilder.append("\r\n");
        msgBuilder.append(header);
        msgBuilder.append("\r\n");
        msgBuilder.append(body);
        msgBuilder.append("\r\n");
        msgBuilder.append("-- - - - - - - - - - - - - - - - - - - - - - - - -");
        appendMsg2Console(msgBuilder.toString());
    }

    /**
     * 日志输出
     * @param message String
     */
    @FXML
    public void appendMsg2Console(String message) {
        try {
            log.appendText(message + "\r\n");
        } catch (Exception e) {
            // If appending throws, the log is reset to the example text and this message is lost.
            cleanLog();
        }
    }

    /**
     * 订阅消息
     * @param actionEvent ActionEvent
     */
    @FXML
    public void subscribeMessage(ActionEvent actionEvent) {
        String strSubTopic = subTopic.getText();
        // Subscriptions always use QoS 1; any exception from the client leaves this handler, and
        // the table is refreshed only on success.
        Integer subQosType = 1;
        BMqttClientUI.getInstance().subscribeMessage(strSubTopic, subQosType);
        showList();
    }

    /**
     * 取消订阅消息
     * @param actionEvent ActionEvent
     */
    @FXML
    public void unsubscribeMessage(ActionEvent actionEvent) {
        try {
            String strSubTopic = subTopic.getText();
            Integer subQosType = 1;
            BMqttClientUI.getInstance().unsubscribeMessage(strSubTopic, subQosType);
            showList();
        } catch (Exception e) {
            // The exception message goes to the log as it is, not in the framed format of
            // appendMsg2Console.
            log.appendText(e.getMessage());
        }
    }

    /**
     * 显示订阅列表
     */
    public void showList() {
        // Each call builds a new list with one TopicDTO per returned topic string, in the order
        // returned and keeping duplicates, and replaces the table items.
        List<String> topicList = BMqttClientUI.getInstance().refreshSubscribedTopics();
        ObservableList<TopicDTO> topicDTOS = FXCollections.observableArrayList();
        for (String topic : topicList) {
            TopicDTO topicDTO = new TopicDTO();
            topicDTO.setTopic(topic);
            topicDTOS.add(topicDTO);
        }
        // PropertyValueFactory reads each row's "topic" property through TopicDTO's accessor, so
        // that property name must match the DTO.
        subTopicList.setCellValueFactory(new PropertyValueFactory<TopicDTO, String>("topic"));
        topicView.setItems(topicDTOS);
    }

    /**
     * 切换语言
     */
    public void modifyLanguage() {
        // The language is looked up again for each control, so every call follows the current
        // setting.
        Unsubscribe.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("Unsubscribe"));
        Subscribe.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("Subscribe"));
        SubTopic.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("SubscribeToTopic"));
        sendMessage.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("SendMessage"));
        disconnecte.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("Disconnect"));
        connecte.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("Connect"));
        DeviceSer.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("DeviceSecret")
            + ":");
        DeviceId.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("DeviceId"));
        KeepAlive.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("KeepAlive")
            + ":");
        ServicePort.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("ServicePort")
            + ":");
        ServiceIP.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("ServiceIP")
            + ":");
        cleanSee.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("ClearSession"));
        // When not connected this shows "StatusNotConnected" even after a successful disconnect,
        // which had shown "StatusDisconnected".
        if (isConnected) {
            status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("StatusConnected"));
        } else {
            status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                .getValue("StatusNotConnected"));
        }
        SendMessage.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("SendMessage"));
        // The message field is overwritten with a localized prompt, so any draft message is
        // discarded on a language switch.
        message.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("EnterMessageToBeSent"));
        subTopicList.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("SubscribeTopic"));
        CleanLog.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
            .getValue("ClearLog"));
        // setText rather than appendText replaces the whole log history with the example heading
        // before the sample payload is appended.
        log.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Example") + "\n\n");
        log.appendText("{\n" + "\"identifier\":\"123\",\n" + "\"msgType\":\"deviceReq\",\n" + "\"hasMore\":0,\n"
            + "\"data\":[ {  \"serviceId\": \"Battery\",\n" + "    \"serviceData\":  {\"batteryLevel\": 95} } \n"
            + "\t]\n" + "}\n");
    }
}
