/*
 * Data source variant that looks up connection details registered for the mtservice component.
 */
package com.huawei.iccp.database.config;

public class MTDataSource extends DataSource {

    private static final String APP_NAME = "mtservice";

    private MTDataSource() {
        appName = APP_NAME;
    }
}
