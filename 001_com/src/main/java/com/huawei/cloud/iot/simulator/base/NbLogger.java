/*
 * Formats messages and sends them to the NB client controller's normal or error log, fetching the
 * controller from Context by simple class name on first use and caching it for later calls.
 */
package com.huawei.cloud.iot.simulator.base;

import com.huawei.cloud.iot.simulator.controller.nbcontroller.NbClientMainController;

public class NbLogger {

    private static NbClientMainController nbClientMainController;
    public static void d(String log,Object... params){
        if(nbClientMainController==null){
            nbClientMainController = (NbClientMainController) Context.
                    controllersMap.get(NbClientMainController.class.getSimpleName());
        }
        try {
            // Uses String.format, so d("id=%s", "x") prints "id=x"; a format mismatch or an
            // unregistered controller is caught and printed to stderr, and the line is dropped.
            String msg =  String.format(log, params);
            nbClientMainController.printLog(msg);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static void e(String log,Object... params){
        if(nbClientMainController==null){
            nbClientMainController = (NbClientMainController) Context.
                    controllersMap.get(NbClientMainController.class.getSimpleName());
        }
        try {
            String msg =  String.format(log, params);
            nbClientMainController.printErrorLog(msg);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
