package com.huawei.cloud.iot.simulator.constant;

public class HSConstant {

    public final static String viewPrefix = "view/";
    /**
     * Built by plain string joining with a backslash separator, so the path only resolves as a
     * file in the working directory where backslash is the path separator.
     */
    public static final String config = System.getProperty("user.dir") + "\\Config.txt";

    //协议类型
    public static final String MQTT_TYPE = "MQTT";
    public static final String COAP_TYPE = "CoAP";
    public static final String language_zh = "Chinese";
    public static final String language_en = "English";
}
