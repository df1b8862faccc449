/*
 * Sends info and error lines to the main controller, looked up in Context by simple class name and
 * cached on first use; that controller must already be registered, since nothing is caught here.
 */
package com.huawei.cloud.iot.simulator.base;

import com.huawei.cloud.iot.simulator.controller.MainController;

public class NaLogger {
    private static MainController mainController;
    public static void d(String log){
        if(mainController==null){
            mainController = (MainController) Context.
                    controllersMap.get(MainController.class.getSimpleName());
        }
        mainController.printLog(log);
    }

    public static void e(String log){
        if(mainController==null){
            mainController = (MainController) Context.
                    controllersMap.get(MainController.class.getSimpleName());
        }
        mainController.printErrorLog(log);
    }
}
