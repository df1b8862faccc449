/*
 * Unchecked exception that carries a message and, optionally, the underlying cause.
 */
package com.huawei.cloud.iot.simulator.mqtt.client.utils;

public class MqttOpException extends RuntimeException {


    public MqttOpException(String info, Throwable e) {
        super(info, e);
    }

    public MqttOpException(String info) {
       super(info);
    }


}
