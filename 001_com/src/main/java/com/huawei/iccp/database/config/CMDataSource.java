/*
 * Data source variant that looks up connection details registered for the iotws component.
 */
package com.huawei.iccp.database.config;

public class CMDataSource extends DataSource {

    private static final String APP_NAME = "iotws";

    private CMDataSource() {
        appName = APP_NAME;
    }
}
