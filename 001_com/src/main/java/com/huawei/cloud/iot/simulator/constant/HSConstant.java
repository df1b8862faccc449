/*
 * Shared string constants: the view path prefix, the path of Config.txt in the working directory
 * (fixed when the class loads), the two protocol type names and the two language names.
 */
package com.huawei.cloud.iot.simulator.constant;

public class HSConstant {

    public final static String viewPrefix = "view/";
    /**
     * Config.txt in the working directory.
     */
    public static final String config = System.getProperty("user.dir") + java.io.File.separator + "Config.txt";

    //协议类型
    public static final String MQTT_TYPE = "MQTT";
    public static final String COAP_TYPE = "CoAP";
    public static final String language_zh = "Chinese";
    public static final String language_en = "English";
}
