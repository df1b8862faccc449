/*
 * Holds shared string constants: an HTTPS base url template, two request paths, and default MQTT
 * settings kept as strings.
 */
package com.huawei.cloud.iot.simulator.mqtt.client.utils;

public class Constant {

    /**
     * The %s is replaced by a host, as in String.format(BASE_URL, host).
     */
    public static final String BASE_URL = "https://%s:8943";
    public static final String URL_PATH_BIND = "/iocm/dev/reg/v1.1.0/bind";
    public static final String URL_PATH_LOGIN = "/iocm/dev/sec/v1.1.0/login";
    public static final String MQTTCLIENT_CALOADPWD = "mypassword";
    public static final String DEFAULT_MQTT_PORT_STR = "8883";
    public static final String DEFAULT_MQTT_KEEPALIVE_STR = "120";
    public static final String DEFAULT_MQTT_CLEANSESSION_STR = "true";
    public static final String DEFAULT_MQTT_MQTTS_STR = "true";
    public static final String DEFAULT_MQTT_QOSLEVEL_STR = "1";

}
