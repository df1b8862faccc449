/*
 * Data source variant that looks up connection details registered for the TimerService component.
 */
package com.huawei.iccp.database.config;

public class TSDataSource extends DataSource {

    private static final String APP_NAME = "TimerService";

    private TSDataSource() {
        appName = APP_NAME;
    }
}
