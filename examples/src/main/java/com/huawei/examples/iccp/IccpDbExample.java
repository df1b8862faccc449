/*
 * main runs in two phases. The first, only with OSS_ROOT set, writes the key files and the
 * connection file. The second opens one Spring context and runs a series of steps, each taking DAO
 * beans to save a row and a reader bean to read it back. The connection file has to exist before
 * the context starts, because the pools are built while it starts. Try-with-resources closes the
 * context and its pools, even when a step throws.
 */
package com.huawei.examples.iccp;

import com.huawei.iccp.database.alarm.dao.AlarmInfoDao;
import com.huawei.iccp.database.callbackCheck.CallbackCheck;
import com.huawei.iccp.database.cm.dao.CallbackListDao;
import com.huawei.iccp.database.cm.dao.CallbackUrlSwitchDao;
import com.huawei.iccp.database.cm.dao.LBInstanceDao;
import com.huawei.iccp.database.cm.dao.LoginTimeOutDao;
import com.huawei.iccp.database.cm.entity.CallBackListInfo;
import com.huawei.iccp.database.cm.entity.CallbackUrlSwitchInfo;
import com.huawei.iccp.database.cm.entity.LBInstance;
import com.huawei.iccp.database.cm.entity.LoginTimeOut;
import com.huawei.iccp.database.config.DataSource;
import com.huawei.iccp.database.globalcfg.IoTCfgInfo;
import com.huawei.iccp.database.globalcfg.LoadbalanceInfo;
import com.huawei.iccp.database.globalmtcfg.LogLevelInfo;
import com.huawei.iccp.database.mt.dao.MtLogLevelAppDao;
import com.huawei.iccp.database.mt.entity.MtLogLevelApp;
import com.huawei.iccp.database.ts.dao.AppServiceDao;
import com.huawei.m2m.platform.api.util.CipherUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringJoiner;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A host of the iccp database layer: starts its Spring context iccp/iccp-database.xml on the PostgreSQL of this
 * machine, writes a row through a DAO (the cmdb tables it writes are emptied first, so it can run again) and prints
 * what the config readers, the log level reader, the callback check and the pools give. With OSS_ROOT set it first
 * writes there the key files and the GaussDB connection file apps/nma/etc/sysconf/nma-db.json (host: property
 * iccp.example.dbhost, default localhost), from which the pools then take url, user and password.
 */
public final class IccpDbExample {

    private IccpDbExample() {
    }

    public static void main(String[] args) throws Exception {
        String ossRoot = System.getenv("OSS_ROOT");
        if (ossRoot != null) {
            // Key files are made only when root.key is missing, so keys from an earlier run are
            // reused.
            IccpExample.keyFiles(new File(ossRoot));
            String host = System.getProperty("iccp.example.dbhost", "localhost");
            // Builds {"databases":{"cmdb":[...],"mtdb":[...],...}}; the StringJoiner puts commas
            // between the four entries and adds the prefix and suffix.
            StringJoiner databases = new StringJoiner(",", "{\"databases\":{", "}}");
            for (String db : new String[] {"cmdb", "mtdb", "alarmagentdb", "timerservicerdb"}) {
                // Each database entry: type gauss, the chosen host, port 5432, a database of the
                // same name, user postgres, and a password stored encrypted by CipherUtils rather
                // than in plain text.
                databases.add("\"" + db + "\":[{\"type\":\"gauss\",\"serverName\":\"" + host + "\",\"port\":5432,"
                    + "\"dbName\":\"" + db + "\",\"user\":\"postgres\",\"passwd\":\"" + CipherUtils.encrypt("postgres") + "\"}]");
            }
            File file = new File(ossRoot, "apps/nma/etc/sysconf/nma-db.json");
            // mkdirs creates the folders on the first run, and Files.write replaces the file on
            // later runs.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), databases.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("iccp/iccp-database.xml")) {
            LoginTimeOutDao timeouts = ctx.getBean(LoginTimeOutDao.class);
            timeouts.deleteAll();
            LoginTimeOut timeout = new LoginTimeOut();
            // The timeout row holds 600, which the LOGINTIMEOUT lookup below reads back through
            // IoTCfgInfo rather than through the DAO.
            timeout.setTimeout(600);
            timeouts.save(timeout);
            System.out.println("IoTCfgInfo.getData(LOGINTIMEOUT) = " + ctx.getBean(IoTCfgInfo.class).getData("LOGINTIMEOUT"));

            LBInstanceDao lbs = ctx.getBean(LBInstanceDao.class);
            lbs.deleteAll();
            LBInstance lb = new LBInstance();
            lb.setFuncType("HAPROXY");
            lb.setInstanceName("lb-haproxy");
            lbs.save(lb);
            System.out.println("LoadbalanceInfo.getDataByFuncType(HAPROXY): INSTANCENAME = "
                + ctx.getBean(LoadbalanceInfo.class).getDataByFuncType("HAPROXY").getJSONObject(0).get("INSTANCENAME"));

            // Unlike the cmdb tables, this table is not emptied, so each run saves one more iotws
            // row.
            MtLogLevelApp app = new MtLogLevelApp();
            app.setAppName("iotws");
            app.setLogLevel("WARN");
            ctx.getBean(MtLogLevelAppDao.class).save(app);
            System.out.println("LogLevelInfo.getAppLogLevel(iotws) = " + ctx.getBean(LogLevelInfo.class).getAppLogLevel("iotws"));

            // The switch table is emptied and a single row with check status ON is saved. The list
            // table is emptied and holds one entry of type 0 for bad.example.com. checkUrl is then
            // asked about a listed host and an unlisted one.
            ctx.getBean(CallbackUrlSwitchDao.class).deleteAll();
            CallbackUrlSwitchInfo on = new CallbackUrlSwitchInfo();
            on.setCheckStatus("ON");
            ctx.getBean(CallbackUrlSwitchDao.class).save(on);
            ctx.getBean(CallbackListDao.class).deleteAll();
            CallBackListInfo black = new CallBackListInfo();
            black.setType(0);
            black.setCallBackAddr("bad.example.com");
            ctx.getBean(CallbackListDao.class).save(black);
            CallbackCheck check = ctx.getBean(CallbackCheck.class);
            System.out.println("CallbackCheck.checkUrl: good.example.com " + check.checkUrl("good.example.com")
                + ", bad.example.com " + check.checkUrl("bad.example.com"));

            // Nothing is written to these two databases; the counts only show that their pools
            // connect.
            System.out.println("rows in alarmagentdb tbl_iom_alarminfo: " + ctx.getBean(AlarmInfoDao.class).count()
                + ", timerservicerdb tbl_ts_appservice: " + ctx.getBean(AppServiceDao.class).count());
            // Fetched by bean name and type. With OSS_ROOT set, the URL comes from the nma-db.json
            // written above.
            System.out.println("cmdbDataSource url = " + ctx.getBean("cmdbDataSource", DataSource.class).getUrl());
        }
    }
}
