/*
 * Reads PostgreSQL data through JDBC, opening a fresh connection per call from the first
 * connection entry that GuassDBConnectionInfo returns for an application. getLogLevel looks up one
 * application's log level in mtdb, and getData dumps the LBINSTANCE table of cmdb as a JSON array.
 * Each query method opens its own connection, runs one prepared statement and closes the result
 * set, statement and connection in a finally block, logging close errors without rethrowing them.
 */
package com.huawei.m2m.platform.api;

import com.huawei.m2m.platform.api.domain.DBConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmData {
    private static final Logger log = LoggerFactory.getLogger(CmData.class);
    /**
     * Uses the iotws entry and always targets the cmdb database; a null list or null first entry,
     * or any driver or connect error, gives null.
     */
    private Connection getConnect() {
       List<DBConnection> dbCfgs = GuassDBConnectionInfo.getDBConnection("iotws");
       if (dbCfgs == null) {
           return null;
       }
       DBConnection dbcfg = dbCfgs.get(0);
       if (dbcfg == null) {
           return null;
       }
       String driver = "org.postgresql.Driver"; 
       String url = "jdbc:postgresql://"+ dbcfg.getHostIp() +":"+dbcfg.getPort()+"/cmdb";
       Connection conn = null;
       try {
           Class.forName(driver);
           conn = DriverManager.getConnection(url, dbcfg.getUser(), dbcfg.getPassword());
       } catch (Exception e) {
           log.error(e.toString() + e.getMessage());
           return null;
       }
       return conn;
   }  
   
    
    /**
     * Works like getConnect but for any application entry and database name; on a connect error it
     * logs the URL and returns null instead of throwing.
     */
    private Connection getDBConnect(String appName, String dbName) {
        Connection conn = null;
        
        String driver = "org.postgresql.Driver";
        List<DBConnection> dbcfgs = GuassDBConnectionInfo.getDBConnection(appName);
        DBConnection dbcfg = dbcfgs.get(0);
        if (dbcfg == null) {
            return conn;
        }
        String url = "jdbc:postgresql://" + dbcfg.getHostIp() + ":" + dbcfg.getPort() + "/" + dbName;
        try {
            Class.forName(driver);
            // 连接数据库
            conn = DriverManager.getConnection(url, dbcfg.getUser(), dbcfg.getPassword());
        } catch (Exception e) {
            String errorInfo = String.format("get connection is failed,url:%s", url);
            log.error(errorInfo + e.toString() + e.getMessage());
            e.printStackTrace();
            conn = null;
        }
        return conn;
    } 
    
    public JSONObject getLogLevel(String inAppName) {
        String logLevel = null;
        JSONObject rsltJson= new JSONObject();
        // The application name is bound as a parameter, so it is never spliced into the SQL text.
        String sql = "select LOGLEVEL from "
                     + "MT_LOG_LEVEL_APP where APPNAME=?";
        
        Connection conn = null;
        PreparedStatement preStatement = null;
        ResultSet rsltSet = null;
        try {
            // Log levels live in the mtdb database, reached through the mtservice connection
            // entry.
            conn = getDBConnect("mtservice", "mtdb");
            preStatement = conn.prepareStatement(sql);
            preStatement.setString(1, inAppName);
            rsltSet = preStatement.executeQuery();
            // If several rows match, the last one read wins; with no match the level stays null.
            while (rsltSet.next()) {
                logLevel = rsltSet.getString("LOGLEVEL");
            }

            rsltJson.put("LOGLEVEL", logLevel);
            rsltJson.put("APPNAME", inAppName);
            
        } catch (Exception e) {
            // Any exception is logged and swallowed, and the object returned is then empty unless
            // both keys were already set.
            log.error(e.toString() + e.getMessage());
        } finally {
            
            // Each resource is closed in its own try, so a failure closing one does not stop the
            // others from being closed.
            try {
                if (null != rsltSet) {
                    rsltSet.close();
                }
            } catch (Exception e) {
                log.error("Failed to close rsltSet!", e);
            }
            
            try {
                if (null != preStatement) {
                    preStatement.close();
                }
            } catch (Exception e) {
                log.error("Failed to close statement!", e);
            }
            
            try {
                if (null != conn) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error("Failed to close conn!", e);
            }
            
        }
        
        return rsltJson;
    }
    
    /**
     * Reads every LBINSTANCE row into a JSON object keyed by the upper-cased column name (the
     * database gives unquoted names in lower case; HaproxyConnectionInfo reads "FUNCTYPE" etc.).
     * Only String and Integer columns are kept; columns of other types are logged and left out.
     */
    public JSONArray getData() {
        Connection conn = getConnect();
        if (conn == null) {
            return null;
        }
        JSONArray ar = new JSONArray();
        ResultSet rs = null;
        String sql = String.format("select * from LBINSTANCE");
        PreparedStatement preStatement = null;
        try {
            preStatement = conn.prepareStatement(sql);
            rs = preStatement.executeQuery();
            while (rs.next()) { 
                JSONObject obj = new JSONObject();
                // The metadata is the same for every row, and a row with no String or Integer
                // column still adds an empty JSON object to the array.
                ResultSetMetaData rsmd = rs.getMetaData();
                int count = rsmd.getColumnCount();
                for (int i = 1; i <= count; i++) {
                    String colClass = rsmd.getColumnClassName(i);
                    if (colClass.equals("java.lang.String")) {
                        obj.put(rsmd.getColumnName(i).toUpperCase(), rs.getString(rsmd.getColumnName(i)));
                    } else if (colClass.equals("java.lang.Integer")) {
                        // Integer columns are read with getInt, so an SQL NULL in such a column
                        // becomes 0.
                        obj.put(rsmd.getColumnName(i).toUpperCase(), rs.getInt(rsmd.getColumnName(i)));
                    } else {
                        String errString = String.format("invalid type:%s, colName:%s",colClass, rsmd.getColumnName(i));
                        log.error(errString);
                    }
                }
                ar.add(obj);
            }
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            
            try {
                if (null != rs) {
                    rs.close();
                }
            } catch (Exception e) {
                log.error("Failed to close rsltSet!", e);
            }
            
            try {
                if (null != preStatement) {
                    preStatement.close();
                }
            } catch (Exception e) {
                log.error("Failed to close statement!", e);
            }
            
            try {
                if (null != conn) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error("Failed to close conn!", e);
            }
        }
        
        return ar;
    }
    
    
}
