/*
 * Data source variant that looks up connection details registered for the Alarmagent component.
 */
package com.huawei.iccp.database.config;

public class AlarmDataSource extends DataSource {

    private static final String APP_NAME = "Alarmagent";

    private AlarmDataSource() {
        appName = APP_NAME;
    }
}
