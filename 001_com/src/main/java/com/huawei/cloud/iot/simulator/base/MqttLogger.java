/*
 * Forwards messages to the MQTT client controller, looked up in Context by simple class name and
 * cached on first use.
 */
package com.huawei.cloud.iot.simulator.base;

import com.huawei.cloud.iot.simulator.controller.mqttcontroller.BmqttClientMainController;

public class MqttLogger {
    private static BmqttClientMainController bmqttClientMainController;
    public static void d(String msg,String error){
        if(bmqttClientMainController==null){
            bmqttClientMainController = (BmqttClientMainController) Context.
                    controllersMap.get(BmqttClientMainController.class.getSimpleName());
        }
        // Any exception, including one from an unregistered controller, is printed to stderr and
        // the message is dropped.
        try {
            bmqttClientMainController.appendMsg2Console(msg, error);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
