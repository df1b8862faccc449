/*
 * Exercises the MQTT tab controller against brokers on 127.0.0.1. One is a plain broker expected
 * on port 1883. The other, for mqtts, is a mosquitto process that the test starts with certificate
 * files from ../stubs/mqtt. An outside Paho client takes the platform's side: it publishes
 * commands to the device's command topic and collects what the device publishes on its data topic.
 * The first test runs connect, subscribe, receive, send, unsubscribe and disconnect in that order,
 * each step relying on the one before.
 */
package com.huawei.cloud.iot.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.cloud.iot.simulator.controller.mqttcontroller.BmqttClientMainController;
import com.huawei.cloud.iot.simulator.mqtt.client.module.TopicDTO;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MQTT tab against the local Mosquitto (127.0.0.1:1883): connect, subscribe, a command
 * from outside arrives, "send" reaches an outside subscriber, unsubscribe, disconnect; the empty
 * field messages; and mqtts against a TLS listener started from stubs/mqtt.
 */
public class MqttSimulatorTest {
    /**
     * Set by connect, so disconnect and the status assertions only work after a connect.
     */
    private BmqttClientMainController mqtt;

    @BeforeClass
    public static void startSimulator() throws Exception {
        SimulatorFx.start();
    }

    /**
     * The controller is fetched again on each connect, and the form is filled and submitted on the
     * FX thread. The device password is fixed, and tls toggles the mqtts box.
     */
    private void connect(String ip, String port, String deviceId, boolean tls) throws Exception {
        mqtt = SimulatorFx.controller(BmqttClientMainController.class);
        SimulatorFx.runFx(() -> {
            mqtt.serviceIp.setText(ip);
            mqtt.servicePort.setText(port);
            mqtt.deviceId.setText(deviceId);
            mqtt.devicePwd.setText("deviceSecret");
            mqtt.mqtts.setSelected(tls);
            mqtt.connectionServer(null);
            return null;
        });
    }

    private void disconnect() throws Exception {
        SimulatorFx.runFx(() -> {
            mqtt.disconnectionServer(null);
            return null;
        });
        assertEquals(SimulatorFx.text("StatusDisconnected"), mqtt.status.getText());
    }

    @Test(timeout = 30000)
    public void connectSubscribeReceiveSendUnsubscribeDisconnect() throws Exception {
        // A random device ID gives topics of their own, so other runs on the same broker neither
        // publish to nor read them.
        String deviceId = "sim-" + UUID.randomUUID();
        String dataTopic = "/huawei/v1/devices/" + deviceId + "/data/json";
        String commandTopic = "/huawei/v1/devices/" + deviceId + "/command/json";
        // add throws once the queue holds 4 messages, and one is expected here.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        // Memory persistence keeps the outside client from writing state to disk.
        MqttClient outside = new MqttClient("tcp://127.0.0.1:1883", "outside-" + UUID.randomUUID(), new MemoryPersistence());
        outside.connect();
        try {
            // Subscribing before the simulator sends anything ensures its message is not missed.
            outside.subscribe(dataTopic, 1, (topic, message) -> received.add(new String(message.getPayload())));

            connect("127.0.0.1", "1883", deviceId, false);
            assertEquals(SimulatorFx.text("StatusConnected"), mqtt.status.getText());
            // Connecting fills the subscribe field with the command topic built from the device
            // ID.
            assertEquals(commandTopic, mqtt.subTopic.getText());

            SimulatorFx.runFx(() -> {
                mqtt.subscribeMessage(null);
                return null;
            });
            assertEquals(commandTopic, ((TopicDTO) mqtt.topicView.getItems().get(0)).getTopic());

            outside.publish(commandTopic, new MqttMessage("{\"cmd\":\"reboot-42\"}".getBytes()));
            // Delivery is asynchronous, so the log is polled for up to 5000 ms.
            assertTrue(mqtt.log.getText(), SimulatorFx.waitFor(() -> mqtt.log.getText().contains("reboot-42"), 5000));

            SimulatorFx.runFx(() -> {
                mqtt.message.setText("{\"batteryLevel\":77}");
                mqtt.sendMessage(null);
                return null;
            });
            // poll returns null after 5 seconds with nothing received, which fails the comparison.
            assertEquals("{\"batteryLevel\":77}", received.poll(5, TimeUnit.SECONDS));

            SimulatorFx.runFx(() -> {
                mqtt.unsubscribeMessage(null);
                return null;
            });
            assertTrue(mqtt.topicView.getItems().isEmpty());
            disconnect();
        } finally {
            outside.disconnect();
            outside.close();
        }
    }

    @Test(timeout = 30000)
    public void emptyServerOrDeviceIdGivesItsMessage() throws Exception {
        // An empty IP gets its own message and leaves the status at not connected. The same holds
        // for an empty device ID below.
        connect("", "1883", "someDevice", false);
        assertTrue(mqtt.log.getText().contains(SimulatorFx.text("TheServiceIPAddressCannotBeEmpty")));
        assertEquals(SimulatorFx.text("StatusNotConnected"), mqtt.status.getText());
        connect("127.0.0.1", "1883", "", false);
        assertTrue(mqtt.log.getText().contains(SimulatorFx.text("DeviceIDCannotBeEmpty")));
        assertEquals(SimulatorFx.text("StatusNotConnected"), mqtt.status.getText());
    }

    @Test(timeout = 30000)
    public void mqttsConnectsThroughTheShippedTrustStore() throws Exception {
        // The socket only finds a free port and is closed again so that the broker can bind it.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File dir = new File("../stubs/mqtt").getCanonicalFile();
        File conf = File.createTempFile("mosquitto-tls", ".conf");
        // Allows anonymous clients, keeps no persistence, and opens one TLS listener on loopback
        // using the CA, server certificate and key from the stubs folder.
        Files.write(conf.toPath(), ("allow_anonymous true\npersistence false\nuser root\nlistener " + port + " 127.0.0.1\n"
                + "cafile " + dir + "/ca.crt\ncertfile " + dir + "/server.crt\nkeyfile " + dir + "/server.key\n").getBytes());
        Process broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            final int tlsPort = port;
            // Polls for up to 5 seconds until the broker accepts TCP connections, so that connect
            // does not race its startup.
            assertTrue(SimulatorFx.waitFor(() -> {
                try (Socket s = new Socket("127.0.0.1", tlsPort)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }, 5000));
            // With the mqtts box ticked, the same form must reach the TLS listener and report
            // connected. The log is shown if it does not.
            connect("127.0.0.1", String.valueOf(port), "sim-tls-" + UUID.randomUUID(), true);
            assertEquals(mqtt.log.getText(), SimulatorFx.text("StatusConnected"), mqtt.status.getText());
            disconnect();
        } finally {
            // Stops the broker, waits up to 5 seconds for it to exit, then removes its temporary
            // config.
            broker.destroy();
            broker.waitFor(5, TimeUnit.SECONDS);
            conf.delete();
        }
    }
}
