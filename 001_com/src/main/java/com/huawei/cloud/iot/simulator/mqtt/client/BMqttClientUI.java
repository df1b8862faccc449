/*
 * Runs one MQTT client session for the UI and reports each step to the console of the
 * BmqttClientMainController registered in Context.controllersMap. connectionServer validates the
 * inputs, builds a client id and an HMAC-derived password from the current hour stamp, and passes
 * a ConnectionInfo to MqttClientService with this object as the callback. Subscribe, unsubscribe,
 * publish, disconnect and topic refresh all delegate to that same service. The fields
 * connevtionStatus, isConnected, message and deviceId carry state between these calls and the
 * callback methods at the end.
 */
package com.huawei.cloud.iot.simulator.mqtt.client;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.Context;
import com.huawei.cloud.iot.simulator.controller.mqttcontroller.BmqttClientMainController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.mqtt.MqttResponse;
import com.huawei.cloud.iot.simulator.mqtt.client.module.ConnectionInfo;
import com.huawei.cloud.iot.simulator.mqtt.client.module.TopicMessageInfo;
import com.huawei.cloud.iot.simulator.mqtt.client.service.MqttClientService;
import com.huawei.cloud.iot.simulator.mqtt.client.utils.HMACSHA256;
import com.huawei.cloud.iot.simulator.mqtt.client.utils.MqttOpException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * MQTT客户端UI
 */
public class BMqttClientUI implements MqttCallback {

    private static final Logger log = LoggerFactory.getLogger(BMqttClientUI.class);

    private MqttClientService mqttClientService;

    private Boolean cleanSession = true; // 是否清空session
    private Boolean isMqtts = true; // 是否启用mqtts
    private Boolean retian = true; // 是否rentain消息

    private Integer pubQosLevel = 1; // 发布消息的QOS等级
    private Integer subQosLevel = 1; // 订阅主题的QOS等级

    /**
     * Set true only after a successful connect. It is cleared by a failed connect, a successful
     * disconnect, or connectionLost.
     */
    private boolean connevtionStatus;

    /**
     * Created when the class loads, so getInstance only takes its null branch if instance is later
     * cleared.
     */
    private static BMqttClientUI instance = new BMqttClientUI();

    public static BMqttClientUI getInstance() {
        if (instance == null) {
            instance = new BMqttClientUI();
        }
        return instance;
    }

    public BMqttClientUI() {
        // Each instance owns its own service, so state is shared only through the same
        // BMqttClientUI object.
        mqttClientService = new MqttClientService();
    }

    /**
     * Result of the last connect attempt; forced to false when any exception is caught.
     */
    boolean isConnected;
    /**
     * Last payload given to sendMessage; deliveryComplete prints it when the token carries no
     * message.
     */
    String message;
    /**
     * Assigned the username only when a connect succeeds.
     */
    private String deviceId;

    /**
     * 连接MQTTS
     */
    public MqttResponse connectionServer(final String serverIp, String portStr, final String username,
                                         final String password, Integer keepalive, Boolean cleanSes,
                                         Boolean mqtts) {
        MqttResponse mqttResponse = new MqttResponse();
        try {
            // Checks run in this order: IP, port, username, password. The first empty one throws,
            // and the catch below turns it into a failed response carrying the localized text.
            if (StringUtils.isEmpty(serverIp)) {
                throw new MqttOpException(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                        .getValue("TheServiceIPAddressCannotBeEmpty"));
            }
            if (StringUtils.isEmpty(portStr)) {
                throw new MqttOpException(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                        .getValue("TheServicePortCannotBeEmpty"));
            }
            if (StringUtils.isEmpty(username)) {
                throw new MqttOpException(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                        .getValue("DeviceIDCannotBeEmpty"));
            }
            if (StringUtils.isEmpty(password)) {
                throw new MqttOpException(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                        .getValue("TheDeviceSecretCannotBeEmpty"));
            }
            cleanSession = cleanSes;
            isMqtts = mqtts;
            // A non-numeric port throws NumberFormatException and fails like any other error, but
            // cleanSession and isMqtts have already been updated by then.
            final int port = Integer.parseInt(portStr);
            StringBuilder clientIdSB = new StringBuilder(username);
            clientIdSB.append("_").append(0);
            // Hour-resolution stamp in yyyyMMddHH form. For username dev1 and stamp H, the client
            // id becomes dev1_0_0_H.
            String current = new SimpleDateFormat("yyyyMMddHH").format(new Date());
            clientIdSB.append("_").append(0).append("_").append(current);

            // The raw password is not sent. It goes through HMACSHA256.sha256_HMAC together with
            // the same stamp, so id and password agree on the hour.
            ConnectionInfo connectionInfo = new ConnectionInfo(serverIp, port, clientIdSB.toString(),
                    username, HMACSHA256.sha256_HMAC(password, current), keepalive, cleanSession, isMqtts);
            // Passing this as the callback links the connection to connectionLost, messageArrived
            // and deliveryComplete below.
            isConnected = mqttClientService.establishConnection(connectionInfo, this);
        } catch (Exception e) {
            log.error("Connect fail.", e);
            appendMsg2Console(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                    .getValue("ServerConnectionFailed") + e.getMessage());
            // The exception text is shown on the console and also returned to the caller.
            mqttResponse.setErrorMessage(e.getMessage());
            isConnected = false;
        }

        if (!isConnected) {
            connevtionStatus = false;
        } else {
            connevtionStatus = true;
            deviceId = username;
        }
        // Success mirrors connevtionStatus, which was just set from isConnected.
        mqttResponse.setSuccess(connevtionStatus);
        return mqttResponse;
    }

    /**
     * 订阅主题消息
     */
    public void subscribeMessage(String topic, Integer subQosLevel) {
        TopicMessageInfo topicMessageInfo = new TopicMessageInfo(topic, subQosLevel);
        try {
            mqttClientService.subscribeMessage(topicMessageInfo);

            // Reached only if subscribe did not throw, so the success line means the service call
            // completed.
            appendMsg2Console(
                    ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                            .getValue("SubscriptionToTheTopicSucceeded"),
                    "topic:" + topic);
        } catch (MqttException e) {
            log.error("subscribe fail{}.", e);

            appendMsg2Console(
                    ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                            .getValue("SubscriptionToTheTopicFailed"),
                    e.getMessage());
        }
    }

    /**
     * 取消订阅
     */
    public void unsubscribeMessage(String topic, Integer subQosLevel) {
        TopicMessageInfo topicMessageInfo = new TopicMessageInfo(topic, subQosLevel);
        try {
            // Unsubscribe failures are only logged; nothing is written to the UI console.
            mqttClientService.unsubscribeMessage(topicMessageInfo);
        } catch (MqttException e) {
            log.error("Unsubscribe fail{}.", e);
        }
    }

    /**
     * 刷新订阅的主题
     */
    public List<String> refreshSubscribedTopics() {
        return mqttClientService.getSubscribedTopics();
    }

    /**
     * 断开MQTTS链接
     */
    public MqttResponse disconnectionServer() {
        MqttResponse mqttResponse = new MqttResponse();
        boolean isDisconnected;
        try {
            // Any MqttException counts as a failed disconnect, and its message is returned to the
            // caller.
            isDisconnected = mqttClientService.releaseConnection();
        } catch (MqttException e) {
            log.error("Disconnect fail.", e);
            isDisconnected = false;
            e.printStackTrace();
            mqttResponse.setErrorMessage(e.getMessage());
        }

        // Only a successful disconnect clears the status; on failure the previous value is kept.
        if (isDisconnected) {
            connevtionStatus = false;
        }
        mqttResponse.setSuccess(isDisconnected);
        return mqttResponse;
    }

    /**
     * 发送消息
     */
    public void sendMessage(String topic, String strMessage, Integer qos) {
        // Each call overwrites the stored publish QoS with the value passed in.
        pubQosLevel = qos;

        try {
            // Stored before publishing so deliveryComplete can fall back to it; the value stays
            // even if the publish then throws.
            message = strMessage;
            TopicMessageInfo topicMessageInfo = new TopicMessageInfo(topic, strMessage, pubQosLevel);
            mqttClientService.publishMessage(topicMessageInfo);
        } catch (Exception ex) {
            // Publish failures of any type are reported to both the console and the log, and are
            // not rethrown.
            appendMsg2Console(
                    ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                            .getValue("MessagePushFailed") + ex.getMessage());
            log.error("Publish fail.", ex);
        }
    }

    /**
     * Wraps header and body between dashed separator lines with CRLF breaks before forwarding the
     * single string.
     */
    private void appendMsg2Console(String header, String body) {
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("- - - - - - - - - - - - - - - - - - - - - - - - - -\r\n");
        msgBuilder.append(header);
        msgBuilder.append("\r\n");
        msgBuilder.append(body);
        msgBuilder.append("\r\n- - - - - - - - - - - - - - - - - - - - - - - - ");
        appendMsg2Console(msgBuilder.toString());
    }

    /**
     * 向控制台追加消息
     */
    private void appendMsg2Console(String message) {
        log.info(message);
        // The controller is looked up by its simple class name on every call, so it must be
        // registered under that key before any message is printed.
        BmqttClientMainController bmqttClientMainController = (BmqttClientMainController) (Context.controllersMap
                .get(BmqttClientMainController.class.getSimpleName()));
        bmqttClientMainController.appendMsg2Console(message);
    }

    @Override
    public void connectionLost(Throwable throwable) {
        // The status is cleared first, so the UI and later checks see the session as down.
        connevtionStatus = false;

        BmqttClientMainController bmqttClientMainController = (BmqttClientMainController) (Context.controllersMap
                .get(BmqttClientMainController.class.getSimpleName()));
        // The controller is notified before the disconnect notice is printed; the body is an empty
        // string.
        bmqttClientMainController.connectionLost();
        appendMsg2Console(
                ConfigureRes.getInstance(ConfigController.getInstance().getLanguage())
                        .getValue("MQTTServiceDisconnected"),
                "");
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        // Inbound messages are only echoed to the console; nothing else consumes them here.
        String header = String.format("Message Arrived, topic[%s]", topic);
        String body = String.format("Message[%s]", mqttMessage.toString());
        appendMsg2Console(header, body);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        try {
            String header = null;
            // A token without topics still gets a header, with the literal text null as the topic.
            if (iMqttDeliveryToken.getTopics().length > 0) {
                header = String.format("Message Delivery Complete, topic[%s]",
                        iMqttDeliveryToken.getTopics()[0]);
            } else {
                header = String.format("Message Delivery Complete, topic[%s]", "null");
            }
            // If the token no longer holds the message, the last payload stored by sendMessage is
            // shown instead.
            String strMessage = iMqttDeliveryToken.getMessage() == null ? message
                    : iMqttDeliveryToken.getMessage().toString();
            String body = String.format("Message: %s", strMessage);
            appendMsg2Console(header, body);
        } catch (MqttException ex) {
            // getMessage can throw MqttException; in that case nothing reaches the console and the
            // error is only logged.
            log.error("Message Delivery Failed.", ex);
        }
    }
}
