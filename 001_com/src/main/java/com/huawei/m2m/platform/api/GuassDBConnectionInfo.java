package com.huawei.m2m.platform.api;

import com.huawei.iccp.util.file.FileUtil;
import com.huawei.m2m.platform.api.domain.DBConnection;
import com.huawei.m2m.platform.api.util.CipherUtils;
import com.huawei.m2m.platform.api.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used for getting the information of Guass DataBase.
 * */
public class GuassDBConnectionInfo
{
    /**
     * Instance of Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(GuassDBConnectionInfo.class);

    /**
     * The prefix of configuration file path
     */
    private static final String SYSCONF_PATH = "/etc/sysconf";
    /**
     * Definition of Environment variable name : APP_CONF_FILE.
     */
    private static final String ENV_APP_CONF_FILE = "APP_CONF_FILE";
    /**
     * Definition of databases
     */
    private static final String DATABASES = "databases";
    /**
     * Definition of database name
     */
    private static final String DB_NAME = "dbName";
    /**
     * Definition of database password
     */
    private static final String PASSWD = "passwd";
    /**
     * Definition of database port
     */
    private static final String PORT = "port";
    /**
     * Definition of database read port
     */
    private static final String READ_PORT = "readPort";
    /**
     * Definition of database host IP
     */
    private static final String SERVER_NAME = "serverName";
    /**
     * Definition of database type
     */
    private static final String TYPE = "type";
    /**
     * Definition of database type : gauss
     */
    private static final String GAUSS_TYPE = "gauss";
    /**
     * Definition of database user
     */
    private static final String USER = "user";
    /**
     * Definition of OSS application name : nma
     * */
    private static final String NMA = "nma";

    /**
     * @return {@code Map<Object,Object>}, application database name map
     * {@code 
     *   Map[key=appname, value=databasename]
     * }
     * */
    private static Map<?, ?> initAppNameMap()
    {
        JSONObject jsonObject = new JSONObject();
        // The map is built through a JSONObject and converted back, so the returned key and value
        // types are whatever JsonUtils.changeJsonStr2Map produces; callers only compare values
        // with equals and cast keys to String.
        Map<?, ?> map = null;
        jsonObject.put("Alarmagent", "alarmagentdb");
        jsonObject.put("mtservice", "mtdb");
        jsonObject.put("iotws", "cmdb");
        jsonObject.put("TimerService", "timerservicerdb");
        jsonObject.put("smarthome", "smarthomedb");
        jsonObject.put("apigwdb", "apigwdbmgrdb");
        jsonObject.put("apigw", "apigwmgrdb");
        logger.info("jsonObject"+jsonObject.toString());
        map = JsonUtils.changeJsonStr2Map(jsonObject.toString());
        return map;
                                         
    }
	
	/**
	 * Gets the DBConnection by database name.
	 * @param dbname
	 * @return
	 */
     public static DBConnection getDBConnectionBydbname(String dbname){
		// Returns null when no listed connection has a matching dbName; a name absent from the app
		// map yields a null appName, which is passed on unchanged.
		DBConnection conn = null;
		String appName = getappNamebyDBname(dbname);
		List<DBConnection> dblist = getDBConnection(appName);	
		if(null == dblist){
			logger.error("dblist is null.");
			return null;
		}
		for(DBConnection dbconn:dblist){
			// Matching here ignores case, while getappNamebyDBname and getDBConnection compare
			// names exactly, so a case-only difference still fails earlier.
			if(dbconn.getDbName().equalsIgnoreCase(dbname)){
				conn = dbconn;
				break;
			}
		}
		return conn;
	}
    
	/**
	 * Reverse lookup in the app-to-database map: for "mtdb" it returns "mtservice". Returns null
	 * when no entry has this value; the map is rebuilt on every call.
	 */
	private static String getappNamebyDBname(String dbname){
		Map<?, ?> map = initAppNameMap();
		 String appName = null;
		 for(Object appname : map.keySet()){
             // The values are all non-null literals, so equals is called on a map value and a null
             // dbname simply never matches.
             if (map.get(appname).equals(dbname)) {
                 appName = (String) appname;
                 break;
             }
		 }
		
		return appName;
	}
	
    /**
     * This function gets the information of the database by appName
     * @param appName - String, application name.
     * @return {@code List<DBConnection>}
     * {@code 
     *    <br>Return null indicates the information of the database which is based on appName is null.
     *    <br>Return list has information of the database which is based on appName.
     * }
     * */
    public static List<DBConnection> getDBConnection(String appName)
    {
        // Holds every connection read from the config file; only those whose name matches the
        // app's mapped database are copied into the returned list.
        List<DBConnection> dbConnectionList = new ArrayList<DBConnection>();
        List<DBConnection> dbConnection = new ArrayList<DBConnection>();
        boolean flag = true;
       
        logger.info("appName" +appName);
        Map<?, ?> map = null;

        map = initAppNameMap();
        try
        {
            // If OSS_ROOT is unset, System.getenv returns null and the path begins with the
            // literal text "null".
            String appDir = System.getenv("OSS_ROOT") + File.separator + "apps";
            List<String> fileList = FileUtil.getDirectoryNameList(appDir);
            if (null == fileList)
            {
                logger.error("fileList is null.");
                return null;
            }
            
            String confFileDir = null;
            // An app without its own directory under apps falls back to the nma sysconf directory,
            // for example OSS_ROOT/apps/nma/etc/sysconf.
            if (fileList.contains(appName))
            {
                confFileDir = System.getenv("OSS_ROOT") + File.separator 
                		+ "apps" + File.separator + appName + SYSCONF_PATH;
            }
            else
            {
                confFileDir = System.getenv("OSS_ROOT") + File.separator 
                		+ "apps" + File.separator + NMA + SYSCONF_PATH;
            }

            logger.info("appName=" + appName + ", cfgFileDir=" + confFileDir);
            
            File confFile = new File(confFileDir);
            if(!confFile.exists() || !confFile.isDirectory())
            {
                logger.error("File[{}] is not exist, or not a directory");
                return null;
            }
            
            File[] files = confFile.listFiles();
            if(null != files)
            {
                for (int i = 0; i < files.length; i++)
                {
                    // The app name is put into the regex unescaped, so for "mtservice" a file such
                    // as "mtservice-db.json" matches; the first match in listing order wins.
                    if (files[i].getName().matches(appName + "\\-.*\\.json"))
                    {
                        logger.info("files[i].getAbsolutePath()" +files[i].getAbsolutePath());
                        dbConnectionList = getDBConnectionFromCfgFile(files[i].getAbsolutePath());
                        flag = false;
                        break;
                    }
                }
                // No file for the app was found, so the first nma-*.json in the same directory is
                // read instead.
                if(flag )
                {
                    dbConnectionList = getDBConnection(NMA, confFileDir);
                    
                }
             
            }
            // If appName has no entry in the map, map.get returns null and the exception is caught
            // below, leaving an empty list. A null list from a config file without a databases
            // section fails the same way.
            for(int i=0; i<dbConnectionList.size(); i++ ){
            	if( map.get(appName).equals(dbConnectionList.get(i).getDbName() ) ){
            		dbConnection.add(dbConnectionList.get(i));
            	}            	
            }
            
        }
        catch(Exception e)
        {
            logger.error("getDBConnection appName=" + appName + ", exception is: ", e);
        }
        // Null is returned only for a missing apps directory listing or a missing sysconf
        // directory; every other failure yields an empty list.
        return dbConnection;
    }

    /**
     * This function gets the information of the database from environment variable
     * @return {@code List<DBConnection>}
     * {@code 
     *    <br>Return null indicates the information of the database from environment variable is null.
     *    <br>Return list has information of the database from environment variable.
     * }
     * */
    public static List<DBConnection> getDBConnection()
    {
        List<DBConnection> dbConnectionList = null;
        try
        {
            // Reads the file named by APP_CONF_FILE. An unset variable makes the path null, the
            // replace call throws, and the catch returns null.
            dbConnectionList = getDBConnectionFromCfgFile(System.getenv(ENV_APP_CONF_FILE));
            if (null != dbConnectionList)
            {
                return dbConnectionList;
            }
            else
            {
                logger.error("dbconnectuonList is null!");
                return null;
            }

        }
        catch(Exception e)
        {
            logger.error("getDBConnection exception is: ", e);
            return dbConnectionList;
        }

    }

    /**
     * This function gets the information of the database
     * @param appName - String, OSS application name
     * @param cfgFileDir - String, path of the sysconf folder
     * @return {@code List<DBConnection>}
     * {@code 
     *    <br>Return null indicates the information of the database which is based on appName is null.
     *    <br>Return list has information of the database which is based on appName.
     * }
     * */    
    private static List<DBConnection> getDBConnection(String appName, String cfgFileDir)
    {
        logger.debug("appName=" + appName + ", cfgFileDir=" + cfgFileDir);
        // Stays null when the directory is missing or no file name matches.
        List<DBConnection> dbConnectionList = null;
        
        File confFileDir = new File(cfgFileDir);
        if(confFileDir.exists() && confFileDir.isDirectory())
        {
            File[] files = confFileDir.listFiles();
            if(null != files)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].getName().matches(appName + "\\-.*\\.json"))
                    {
                        dbConnectionList = getDBConnectionFromCfgFile(files[i].getAbsolutePath());
                        break;
                    }
                }
            }
        }
        else
        {
            logger.error("File[{}] is not exist, or not a directory");
        }
        return dbConnectionList;
    }

    /**
     * This function gets the information of the database from the configuration file.
     * @param cfgFileAbsolutePath String, absolute path of the configuration file
     * @return {@code List<DBConnection>}
     * {@code 
     *    <br>Return null indicates the configuration or its databases section is missing.
     *    <br>Return list has information of the gauss databases in the configuration file.
     * }
     * */
    private static List<DBConnection> getDBConnectionFromCfgFile(String cfgFileAbsolutePath)
    {
        // Carriage returns and line feeds are stripped because a path from an environment variable
        // or file listing may carry a trailing newline.
        cfgFileAbsolutePath=cfgFileAbsolutePath.replace("\r", "");
        cfgFileAbsolutePath=cfgFileAbsolutePath.replace("\n", "");
        
        logger.trace("Config absolute path is: " + cfgFileAbsolutePath);
        String cfg = JsonUtils.readJsonFile2Str(cfgFileAbsolutePath);
        Map<?, ?> cfgMap = JsonUtils.changeJsonStr2Map(cfg);
        if(null == cfgMap)
        {
            return null;
        }
        // Expected layout: "databases" maps each name to a list whose first element holds type,
        // serverName, port, readPort, dbName, user and passwd.
        Map<?, ?> databases = (Map<?, ?>)cfgMap.get(DATABASES);
        if (null == databases)
        {
            return null;
        }
    
        List<DBConnection> dbConnectionList = new ArrayList<DBConnection>();
        for (Map.Entry<?, ?> db : databases.entrySet())
        {
            String dbName = (String)db.getKey();
            List<?> connectionInfoList = (List<?>)db.getValue();
            // Only the first connection entry for each name is used; an empty list throws
            // IndexOutOfBoundsException, which leaves this method.
            Map<?, ?> connectionMap = (Map<?, ?>)connectionInfoList.get(0);
            logger.trace(cfgFileAbsolutePath + " dbName=" + dbName);
            
            if(null == connectionMap)
            {
                logger.error(cfgFileAbsolutePath + " dbName=" + dbName + ", and connectionMap is null.");
                continue;
            }
            // Entries of any type other than gauss, ignoring case, are skipped, so the result may
            // be empty but not null.
            if (GAUSS_TYPE.equalsIgnoreCase((String)connectionMap.get(TYPE)))
            {
                DBConnection dbConnection = new DBConnection();
                dbConnection.setHostIp((String)connectionMap.get(SERVER_NAME));
                // Missing ports become -1 through getInt; a port stored as a non-integer JSON
                // value fails the Integer cast.
                dbConnection.setPort(getInt((Integer)connectionMap.get(PORT)));
                dbConnection.setReadPort(getInt((Integer)connectionMap.get(READ_PORT)));
                // The dbName field inside the entry is used, not the map key, so callers match
                // against that field.
                dbConnection.setDbName((String)connectionMap.get(DB_NAME));
                dbConnection.setUser((String)connectionMap.get(USER));
                // The stored password is passed to CipherUtils.decrypt before being set on the
                // connection.
                dbConnection.setPassword(CipherUtils.decrypt((String)connectionMap.get(PASSWD)));                
                dbConnectionList.add(dbConnection);
            }
        }
        
        return dbConnectionList;
    }

    /**
     * This function converts type, {@code Integer} to {@code int}.
     * @param value {@code Integer} - Integer value
     * @return int
     * {@code 
     *    <br>int value converted from Integer value
     *    <br>Return -1 indicates the parameter value is null or type conversion exception
     * }
     * */
    private static int getInt(Integer value)
    {
        // -1 marks a missing value, since valid ports are never negative.
        int ret = -1;
        if (null != value)
        {
            try
            {
                ret = value.intValue();
            }
            catch(Exception e)
            {
                logger.error("intValue value=" + value + ", and exception is: ", e);
                ret = -1;
            }
        }
        
        return  ret;
    }
}
