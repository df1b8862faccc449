/*
 * Connection pool whose URL, user and password setters replace the configured value with details
 * from the platform's GuassDBConnectionInfo API, keeping the configured value only when the API
 * returns null or an empty list. Each of the three setters makes its own lookup, keyed by appName
 * when a subclass has set it and using the no-argument lookup otherwise, and takes the first
 * DBConnection in the list. Subclasses assign appName in their constructors, which finish before
 * any setter can be called on the instance.
 */
package com.huawei.iccp.database.config;

import com.huawei.m2m.platform.api.GuassDBConnectionInfo;
import com.huawei.m2m.platform.api.domain.DBConnection;

import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class DataSource extends BasicDataSource {

    private static final Logger logger = Logger.getLogger(DataSource.class);

    // appName用来指定要使用哪个组件的数据库连接信息，因此在子类中为此变量赋值
    protected String appName = null;

    @Override
    public synchronized void setUrl(String url) {
        logger.error("Start to set gaussdb server name.");
        List<DBConnection> dbConnections = null;

        if (appName == null) {
            dbConnections = GuassDBConnectionInfo.getDBConnection();
        } else {
            dbConnections = GuassDBConnectionInfo.getDBConnection(appName);
        }
        
        DBConnection dbConnection = null;
        if (null == dbConnections || true == dbConnections.isEmpty()) {
            logger.error("Failed to get gaussdb server name from api.");
            super.setUrl(url);
            return;
        }
        // Only the first entry is used; any further connections in the list are ignored.
        dbConnection = dbConnections.get(0);
        int port = dbConnection.getPort();
        String hostIp = dbConnection.getHostIp();
        String databaseName = dbConnection.getDbName();
        String dbcpurl = "jdbc:postgresql://" + hostIp + ":" + port + "/" + databaseName;
        logger.error("dbcpurl:" + dbcpurl);
        super.setUrl(dbcpurl);
    }

    @Override
    public void setUsername(String username) {
        logger.error("Start to set gaussdb username.");
        List<DBConnection> dbConnections = null;

        if (appName == null) {
            dbConnections = GuassDBConnectionInfo.getDBConnection();
        } else {
            dbConnections = GuassDBConnectionInfo.getDBConnection(appName);
        }
        
        DBConnection dbConnection = null;

        if (null == dbConnections || true == dbConnections.isEmpty()) {
            logger.error("Failed to get gaussdb username from api.");
            super.setUsername(username);
            return;
        }

        dbConnection = dbConnections.get(0);
        super.setUsername(dbConnection.getUser());
    }

    @Override
    public void setPassword(String password) {
        logger.error("Start to set gaussdb password.");
        List<DBConnection> dbConnections = null;

        if (appName == null) {
            dbConnections = GuassDBConnectionInfo.getDBConnection();
        } else {
            dbConnections = GuassDBConnectionInfo.getDBConnection(appName);
        }
        
        DBConnection dbConnection = null;

        if (null == dbConnections || true == dbConnections.isEmpty()) {
            logger.error("Failed to get gaussdb password from api.");
            super.setPassword(password);
            return;
        }

        dbConnection = dbConnections.get(0);
        super.setPassword(dbConnection.getPassword());
    }
}
