/*
 * Builds, once per process, a list of database connection settings for every tenant by reading
 * each tenant's JSON container file under the OSS_ROOT directory. init asks SystemTenantsInfo for
 * the tenant names. getDBConnectbyTenant then loads one tenant's file into the shared confjson
 * field, and getDBConnectbyDBInstance turns one top-level instance of that JSON into DBConnection
 * objects. Because getDBConnectbyDBInstance reads confjson, it works only after
 * getDBConnectbyTenant has loaded the file that holds the instance. Lookups by database name then
 * scan the combined list.
 */
package com.huawei.m2m.platform.api.domain;

import com.huawei.iccp.util.file.FileUtil;
import com.huawei.m2m.platform.api.SystemTenantsInfo;
import com.huawei.m2m.platform.api.util.CipherUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBConfiguration
{
    private static final Logger logger = LoggerFactory.getLogger(DBConfiguration.class);
    private static final String TENANT_PATH = "/var/tenants/";
    private static final String DB_CONF = "containerlist.json";
    private static final String ADMINUSER = "adminUser";
    private static final String ADMIN_PASSWORD = "adminPassword";
    private static final String IP = "ip";
    private static final String PORT = "port";
    private static final String READPORT = "accessReadPort";
    private static final String DBLIST = "dbList";
    private static final String DBUSER = "dbUser";
    private static final String DBUSERPASSWORD = "dbUserPasswd";
    /**
     * Holds the parsed file of the tenant most recently loaded by getDBConnectbyTenant; each call
     * replaces it, so it reflects one tenant at a time.
     */
    private JSONObject confjson = null;
    private List<DBConnection> sysdbList = null;
    private List<String> dbinstanceNameList = null;
    private static DBConfiguration sysdbconf = null;

    public static DBConfiguration getInstance()
    {
        // Singleton.
        if (sysdbconf == null)
        {
            sysdbconf = new DBConfiguration();
        }
        return sysdbconf;
    }

    private DBConfiguration()
    {
        init();
    }

    /**
     * Returns the first entry in sysdbList whose name equals dbName ignoring case, or null when
     * none matches; if two tenants define the same name, the one from the tenant read earlier
     * wins.
     */
    public DBConnection getDBConnectionbyDBname(String dbName)
    {

        DBConnection conn = null;

        for (DBConnection dbconn : sysdbList)
        {
            if (dbconn.getDbName().equalsIgnoreCase(dbName))
            {
                conn = dbconn;
                break;
            }
        }
        return conn;
    }

    /**
     * Fills sysdbList with every tenant's connections in the order SystemTenantsInfo lists the
     * tenants; a tenant without a config file adds nothing.
     */
    private void init()
    {
        sysdbList = new ArrayList<DBConnection>();
        dbinstanceNameList = new ArrayList<String>();
        SystemTenantsInfo tenantsInfo = new SystemTenantsInfo(System.getenv("OSS_ROOT"));
        List<String> tenants = tenantsInfo.getTenantsLists();
        for (String tenant : tenants)
        {
            List<DBConnection> tempdblist = getDBConnectbyTenant(tenant);
            sysdbList.addAll(tempdblist);
        }
    }

    public List<DBConnection> getDBConnectbyTenant(String tenantName)
    {
        // For example, OSS_ROOT "/opt/oss" and tenant "t1" give
        // "/opt/oss/var/tenants/t1/containerlist.json".
        String tenantDBconf = System.getenv("OSS_ROOT") + TENANT_PATH + tenantName + "/" + DB_CONF;
        List<DBConnection> list = new ArrayList<DBConnection>();
        if (!FileUtil.isFileExists(tenantDBconf))
        {
            logger.error("file can not found:" + tenantDBconf);
            return list;
        }

        String content = FileUtil.readFile(tenantDBconf);
        // Kept in the field so the per-instance calls below read the same parsed document.
        confjson = JSONObject.fromObject(content);
        // Each top-level key of the file names one database instance.
        Iterator<?> iterator = JSONObject.fromObject(confjson).keys();
        ArrayList<String> instancedbNamelist = new ArrayList<String>();

        while (iterator.hasNext())
        {
            instancedbNamelist.add(iterator.next().toString());
        }
        logger.warn("tenant------------------------------------>[{}]", tenantName);
        for (String dbinstanceName : instancedbNamelist)
        {

            List<DBConnection> tempdblist = getDBConnectbyDBInstance(dbinstanceName);
            list.addAll(tempdblist);
        }
        return list;
    }

    /**
     * Expects the instance object to hold adminUser, adminPassword, ip, port and accessReadPort,
     * plus a dbList object keyed by database name in which each entry has dbUser and dbUserPasswd;
     * json-lib's getString and getInt throw when a key is absent.
     */
    public List<DBConnection> getDBConnectbyDBInstance(String dbinstanceName)
    {
        List<DBConnection> dblist = new ArrayList<DBConnection>();
        List<String> dbnamelist = new ArrayList<String>();
        JSONObject oneInstance = confjson.getJSONObject(dbinstanceName);
        logger.warn("dbinstanceName :" + dbinstanceName);

        // An instance whose serialized text does not contain "dbList" yields an empty list and is
        // only logged.
        if (!oneInstance.toString().contains(DBLIST))
        {
            logger.warn("cant not find db " + dbinstanceName);
            return dblist;
        }
        String m_adminUser = oneInstance.getString(ADMINUSER);
        String m_adminPassword = oneInstance.getString(ADMIN_PASSWORD);
        String m_ip = oneInstance.getString(IP);
        int m_port = oneInstance.getInt(PORT);
        int m_readport = oneInstance.getInt(READPORT);

        JSONObject subDBList = oneInstance.getJSONObject(DBLIST);
        Iterator<?> iterator = JSONObject.fromObject(subDBList).keys();

        while (iterator.hasNext())
        {
            dbnamelist.add(iterator.next().toString());
        }
        logger.info("dbnamelist------------------------------------>[{}]", dbnamelist.toString());
        for (String m_dbname : dbnamelist)
        {
            JSONObject dbinfo = subDBList.getJSONObject(m_dbname);
            String m_dbuser = dbinfo.getString(DBUSER);
            String m_dbuserpasswd = dbinfo.getString(DBUSERPASSWORD);

            // Every database under one instance shares that instance's admin account, host, port
            // and read port, and both passwords are stored decrypted; an instance with two dbList
            // keys yields two connections that differ only in name, user and password.
            DBConnection dbconn = new DBConnection();
            dbconn.setDbName(m_dbname);
            dbconn.setAdminUser(m_adminUser);
            dbconn.setAdminPasswd(CipherUtils.decrypt(m_adminPassword));
            dbconn.setUser(m_dbuser);
            dbconn.setPassword(CipherUtils.decrypt(m_dbuserpasswd));
            dbconn.setHostIp(m_ip);
            dbconn.setPort(m_port);
            dbconn.setReadPort(m_readport);
            dblist.add(dbconn);
        }
        return dblist;
    }

    public List<DBConnection> getSysdbList()
    {
        return sysdbList;
    }

    public void setSysdbList(List<DBConnection> sysdbList)
    {
        this.sysdbList = sysdbList;
    }

    public List<String> getDbinstanceNameList()
    {
        return dbinstanceNameList;
    }

    public void setDbinstanceNameList(List<String> dbinstanceNameList)
    {
        this.dbinstanceNameList = dbinstanceNameList;
    }

}
