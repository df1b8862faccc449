package com.huawei.examples.iccp;

import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;
import com.huawei.iccp.database.alarm.dao.AlarmInfoDao;
import com.huawei.iccp.database.alarm.entity.AlarmInfo;
import com.huawei.iccp.database.callbackCheck.CallbackCheck;
import com.huawei.iccp.database.cm.dao.CallbackListDao;
import com.huawei.iccp.database.cm.dao.CallbackUrlSwitchDao;
import com.huawei.iccp.database.cm.dao.DnsServerDao;
import com.huawei.iccp.database.cm.dao.FireWallDao;
import com.huawei.iccp.database.cm.dao.GatewayDao;
import com.huawei.iccp.database.cm.dao.IotServerDao;
import com.huawei.iccp.database.cm.dao.LBInstanceDao;
import com.huawei.iccp.database.cm.dao.LoginTimeOutDao;
import com.huawei.iccp.database.cm.dao.ServiceConfigForbidDao;
import com.huawei.iccp.database.cm.entity.CallBackListInfo;
import com.huawei.iccp.database.cm.entity.CallbackUrlSwitchInfo;
import com.huawei.iccp.database.cm.entity.DnsServer;
import com.huawei.iccp.database.cm.entity.FireWall;
import com.huawei.iccp.database.cm.entity.Gateway;
import com.huawei.iccp.database.cm.entity.IotServer;
import com.huawei.iccp.database.cm.entity.LBInstance;
import com.huawei.iccp.database.cm.entity.LoginTimeOut;
import com.huawei.iccp.database.cm.entity.ServiceConfigForbid;
import com.huawei.iccp.database.config.DataSource;
import com.huawei.iccp.database.globalcfg.CommonCfgInfo;
import com.huawei.iccp.database.globalcfg.IoTCfgInfo;
import com.huawei.iccp.database.globalcfg.LoadbalanceInfo;
import com.huawei.iccp.database.globalcfg.NaCfgInfo;
import com.huawei.iccp.database.globalmtcfg.LogLevelInfo;
import com.huawei.iccp.database.mt.dao.MtLogLevelAppDao;
import com.huawei.iccp.database.mt.entity.MtLogLevelApp;
import com.huawei.iccp.database.ts.dao.AppServiceDao;
import com.huawei.iccp.database.ts.entity.AppService;
import com.huawei.m2m.platform.api.CmData;
import com.huawei.m2m.platform.api.GuassDBConnectionInfo;
import com.huawei.m2m.platform.api.domain.DBConfiguration;
import com.huawei.m2m.platform.api.domain.DBConnection;
import com.huawei.m2m.platform.api.util.CipherUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the iccp database layer (iccp/iccp-database.xml) on the PostgreSQL of this machine, puts
 * a few rows into cmdb and mtdb through the DAOs, and prints what the readers, the callback check,
 * one DAO of each database and the GaussDB connection discovery give. The tables it fills are
 * emptied first, so it can run again. When OSS_ROOT is set, the example first writes the GaussDB
 * connection files there (host: property iccp.example.dbhost, default localhost); the pools then
 * take their url from them, and APP_CONF_FILE may name apps/nma/etc/sysconf/nma-db.json.
 */
public final class IccpDbExample {

    private IccpDbExample() {
    }

    public static void main(String[] args) throws Exception {
        String ossRoot = System.getenv("OSS_ROOT");
        if (ossRoot != null) {
            writeOssFiles(new File(ossRoot), System.getProperty("iccp.example.dbhost", "localhost"));
        }
        try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("iccp/iccp-database.xml")) {
            insertRows(ctx);

            IoTCfgInfo iot = ctx.getBean(IoTCfgInfo.class);
            for (String key : new String[] {"LOGINTIMEOUT", "SERVICECONFIGFORBID", "DNSSERVER", "IOMFIREWALL",
                "LBINSTANCE", "MAILSERVER", "NOSUCHKEY"}) {
                System.out.println("IoTCfgInfo.getData(" + key + ") = " + iot.getData(key));
            }
            System.out.println("NaCfgInfo.getData(IOTSERVER) = " + ctx.getBean(NaCfgInfo.class).getData("IOTSERVER"));
            System.out.println("CommonCfgInfo.getData(GATEWAY) = " + ctx.getBean(CommonCfgInfo.class).getData("GATEWAY"));
            System.out.println("LoadbalanceInfo.getDataByFuncType(HAPROXY) = "
                + ctx.getBean(LoadbalanceInfo.class).getDataByFuncType("HAPROXY"));
            System.out.println("LogLevelInfo.getAppLogLevel(iotws) = "
                + ctx.getBean(LogLevelInfo.class).getAppLogLevel("iotws"));

            CallbackCheck check = ctx.getBean(CallbackCheck.class);
            for (String url : new String[] {"partner.example.com", "good.example.com", "bad.example.com",
                "http://bad example"}) {
                System.out.println("CallbackCheck.checkUrl(" + url + ") = " + check.checkUrl(url));
            }

            daoRoundTrips(ctx);
            for (String name : new String[] {"cmdbDataSource", "mtdbDataSource", "alarmdbDataSource", "tsdbDataSource"}) {
                System.out.println(name + " url = " + ctx.getBean(name, DataSource.class).getUrl());
            }
        }
        discovery();
    }

    /**
     * Writes what the GaussDB discovery reads under OSS_ROOT: the root and common_shared keys (once),
     * the connection file apps/nma/etc/sysconf/nma-db.json of the four databases (passwords
     * encrypted with the shared key), tenants.json and one tenant's containerlist.json.
     */
    static void writeOssFiles(File ossRoot, String dbHost) throws Exception {
        File cipherDir = new File(ossRoot, "etc/cipher");
        File rootKey = new File(cipherDir, "root.key");
        if (!rootKey.isFile()) {
            cipherDir.mkdirs();
            KeyManagerImpl.generateRootKey(null, rootKey);
            KeyManagerImpl.generateWorkKey(rootKey, null, new File(cipherDir, "common_shared.key"));
        }
        String passwd = CipherUtils.encrypt("postgres");
        JSONObject databases = new JSONObject();
        JSONObject dbList = new JSONObject();
        for (String db : new String[] {"cmdb", "mtdb", "alarmagentdb", "timerservicerdb"}) {
            JSONObject conn = new JSONObject();
            conn.put("type", "gauss");
            conn.put("serverName", dbHost);
            conn.put("port", 5432);
            conn.put("readPort", 5432);
            conn.put("dbName", db);
            conn.put("user", "postgres");
            conn.put("passwd", passwd);
            JSONArray list = new JSONArray();
            list.add(conn);
            databases.put(db, list);
            JSONObject user = new JSONObject();
            user.put("dbUser", "postgres");
            user.put("dbUserPasswd", passwd);
            dbList.put(db, user);
        }
        JSONObject appConf = new JSONObject();
        appConf.put("databases", databases);
        write(new File(ossRoot, "apps/nma/etc/sysconf/nma-db.json"), appConf.toString(2));

        write(new File(ossRoot, "etc/sysconf/tenants.json"),
            "{\"tenants\":{\"iot\":{\"fromDeployTemplate\":\"iot\",\"productType\":\"iot\",\"productVersion\":\"1.0\"}}}");
        JSONObject instance = new JSONObject();
        instance.put("adminUser", "postgres");
        instance.put("adminPassword", passwd);
        instance.put("ip", dbHost);
        instance.put("port", 5432);
        instance.put("accessReadPort", 5432);
        instance.put("dbList", dbList);
        JSONObject containers = new JSONObject();
        containers.put("gauss-1", instance);
        write(new File(ossRoot, "var/tenants/iot/containerlist.json"), containers.toString(2));
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void insertRows(ClassPathXmlApplicationContext ctx) {
        LoginTimeOutDao loginTimeOutDao = ctx.getBean(LoginTimeOutDao.class);
        loginTimeOutDao.deleteAll();
        LoginTimeOut timeout = new LoginTimeOut();
        timeout.setTimeout(600);
        loginTimeOutDao.save(timeout);

        ServiceConfigForbidDao forbidDao = ctx.getBean(ServiceConfigForbidDao.class);
        forbidDao.deleteAll();
        ServiceConfigForbid forbid = new ServiceConfigForbid();
        forbid.setForbidState("ON");
        forbidDao.save(forbid);

        DnsServerDao dnsDao = ctx.getBean(DnsServerDao.class);
        dnsDao.deleteAll();
        for (String node : new String[] {"node-1", "node-2"}) {
            DnsServer dns = new DnsServer();
            dns.setNodeName(node);
            dnsDao.save(dns);
        }

        GatewayDao gatewayDao = ctx.getBean(GatewayDao.class);
        gatewayDao.deleteAll();
        Gateway gateway = new Gateway();
        gateway.setNodeName("node-1");
        gatewayDao.save(gateway);

        FireWallDao fireWallDao = ctx.getBean(FireWallDao.class);
        fireWallDao.deleteAll();
        fireWallDao.save(new FireWall());
        fireWallDao.save(new FireWall());

        IotServerDao iotServerDao = ctx.getBean(IotServerDao.class);
        iotServerDao.deleteAll();
        iotServerDao.save(new IotServer());

        LBInstanceDao lbDao = ctx.getBean(LBInstanceDao.class);
        lbDao.deleteAll();
        String[][] lbs = {{"HAPROXY", "lb-haproxy", "127.0.0.10"}, {"LVS", "lb-lvs", "127.0.0.11"}};
        for (String[] row : lbs) {
            LBInstance lb = new LBInstance();
            lb.setFuncType(row[0]);
            lb.setInstanceName(row[1]);
            lb.setfFloatIpAddr(row[2]);
            lb.setFloatIpMask("255.255.255.0");
            lb.setDomainName("lb.example.com");
            lbDao.save(lb);
        }

        CallbackUrlSwitchDao switchDao = ctx.getBean(CallbackUrlSwitchDao.class);
        switchDao.deleteAll();
        CallbackUrlSwitchInfo on = new CallbackUrlSwitchInfo();
        on.setCheckStatus("ON");
        switchDao.save(on);

        CallbackListDao listDao = ctx.getBean(CallbackListDao.class);
        listDao.deleteAll();
        Object[][] entries = {{0, "bad.example.com"}, {0, "partner.example.com"}, {1, "partner.example.com"},
            {1, "good.example.com"}};
        for (Object[] row : entries) {
            CallBackListInfo entry = new CallBackListInfo();
            entry.setType((Integer) row[0]);
            entry.setCallBackAddr((String) row[1]);
            listDao.save(entry);
        }

        MtLogLevelAppDao logLevelDao = ctx.getBean(MtLogLevelAppDao.class);
        MtLogLevelApp app = new MtLogLevelApp();
        app.setAppName("iotws");
        app.setLogLevel("WARN");
        app.setLogPath("/var/log/iotws");
        app.setIsRestart(Boolean.FALSE);
        logLevelDao.save(app);
    }

    /** Save, find and delete through one DAO of each database. */
    private static void daoRoundTrips(ClassPathXmlApplicationContext ctx) {
        DnsServerDao dnsDao = ctx.getBean(DnsServerDao.class);
        DnsServer dns = new DnsServer();
        dns.setNodeName("node-tmp");
        Long id = dnsDao.save(dns).getId();
        System.out.println("cmdb DnsServerDao: saved id " + id + ", found by node " + dnsDao.findDnsServerByNodeName("node-tmp").size());
        dnsDao.deleteDnsServerByNodeName("node-tmp");
        System.out.println("cmdb DnsServerDao: after deleteDnsServerByNodeName present " + dnsDao.findById(id).isPresent());

        MtLogLevelAppDao mtDao = ctx.getBean(MtLogLevelAppDao.class);
        MtLogLevelApp app = new MtLogLevelApp();
        app.setAppName("tmp-app");
        app.setLogLevel("DEBUG");
        mtDao.save(app);
        System.out.println("mtdb MtLogLevelAppDao: found " + mtDao.findById("tmp-app").isPresent());
        mtDao.deleteById("tmp-app");
        System.out.println("mtdb MtLogLevelAppDao: after delete present " + mtDao.findById("tmp-app").isPresent());

        AlarmInfoDao alarmDao = ctx.getBean(AlarmInfoDao.class);
        Long alarmId = alarmDao.save(new AlarmInfo()).getId();
        System.out.println("alarmagentdb AlarmInfoDao: saved id " + alarmId + ", found " + alarmDao.findById(alarmId).isPresent());
        alarmDao.deleteById(alarmId);
        System.out.println("alarmagentdb AlarmInfoDao: after delete present " + alarmDao.findById(alarmId).isPresent());

        AppServiceDao tsDao = ctx.getBean(AppServiceDao.class);
        Long tsId = tsDao.save(new AppService()).getId();
        System.out.println("timerservicerdb AppServiceDao: saved id " + tsId + ", found " + tsDao.findById(tsId).isPresent());
        tsDao.deleteById(tsId);
        System.out.println("timerservicerdb AppServiceDao: after delete present " + tsDao.findById(tsId).isPresent());
    }

    /** The GaussDB connection discovery of m2m, read from the files OSS_ROOT and APP_CONF_FILE name. */
    private static void discovery() throws Exception {
        System.out.println("APP_CONF_FILE = " + System.getenv("APP_CONF_FILE") + ", OSS_ROOT = " + System.getenv("OSS_ROOT"));
        for (DBConnection c : nullToEmpty(GuassDBConnectionInfo.getDBConnection())) {
            System.out.println("GuassDBConnectionInfo.getDBConnection(): " + c.getDbName() + " at " + c.getHostIp() + ":" + c.getPort()
                + " user " + c.getUser());
        }
        DBConnection ts = GuassDBConnectionInfo.getDBConnectionBydbname("timerservicerdb");
        System.out.println("GuassDBConnectionInfo.getDBConnectionBydbname(timerservicerdb): "
            + (ts == null ? null : ts.getHostIp() + ":" + ts.getPort()));
        DBConnection tenantDb = DBConfiguration.getInstance().getDBConnectionbyDBname("cmdb");
        System.out.println("DBConfiguration.getDBConnectionbyDBname(cmdb): "
            + (tenantDb == null ? null : tenantDb.getHostIp() + ":" + tenantDb.getPort() + " user " + tenantDb.getUser()));

        CmData cmData = new CmData();
        System.out.println("CmData.getLogLevel(iotws) = " + cmData.getLogLevel("iotws"));
        System.out.println("CmData.getData() = " + cmData.getData());

        DataSource pool = new DataSource();
        pool.setDriverClassName("org.postgresql.Driver");
        pool.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
        pool.setUsername("postgres");
        pool.setPassword("");
        try (Connection conn = pool.getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("select current_database()")) {
            rs.next();
            System.out.println("DataSource (APP_CONF_FILE) url = " + pool.getUrl() + ", current_database() = " + rs.getString(1));
        } finally {
            pool.close();
        }
    }

    private static <T> List<T> nullToEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
