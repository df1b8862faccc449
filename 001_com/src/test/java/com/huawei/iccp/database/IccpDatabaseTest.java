/*
 * Runs Spring repositories and readers against a local PostgreSQL prepared by init-iccp-db.sh. One
 * context is built per class after the script succeeds, and every test reuses it, so tests clear
 * the tables they count before filling them. The table readers return JSON rows keyed by
 * upper-cased column names. Unknown keys give null. The callback check depends on a switch row and
 * on the black and white lists. The DAOs are checked for save, find and delete by id and by name.
 */
package com.huawei.iccp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.iccp.database.callbackCheck.CallBacklistService;
import com.huawei.iccp.database.callbackCheck.CallbackCheck;
import com.huawei.iccp.database.callbackCheck.CallbackUrlSwitchService;
import com.huawei.iccp.database.cm.dao.CallbackListDao;
import com.huawei.iccp.database.cm.dao.CallbackUrlSwitchDao;
import com.huawei.iccp.database.cm.dao.DnsServerDao;
import com.huawei.iccp.database.cm.dao.GatewayDao;
import com.huawei.iccp.database.cm.dao.IotServerDao;
import com.huawei.iccp.database.cm.dao.LBInstanceDao;
import com.huawei.iccp.database.cm.dao.LoginTimeOutDao;
import com.huawei.iccp.database.cm.entity.CallBackListInfo;
import com.huawei.iccp.database.cm.entity.CallbackUrlSwitchInfo;
import com.huawei.iccp.database.cm.entity.DnsServer;
import com.huawei.iccp.database.cm.entity.Gateway;
import com.huawei.iccp.database.cm.entity.IotServer;
import com.huawei.iccp.database.cm.entity.LBInstance;
import com.huawei.iccp.database.cm.entity.LoginTimeOut;
import com.huawei.iccp.database.globalcfg.CommonCfgInfo;
import com.huawei.iccp.database.globalcfg.IoTCfgInfo;
import com.huawei.iccp.database.globalcfg.LoadbalanceInfo;
import com.huawei.iccp.database.globalcfg.NaCfgInfo;
import com.huawei.iccp.database.globalmtcfg.LogLevelInfo;
import com.huawei.iccp.database.mt.dao.MtLogLevelAppDao;
import com.huawei.iccp.database.mt.entity.MtLogLevelApp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The iccp databases on the PostgreSQL of this machine: the Spring settings iccp/iccp-database.xml with the
 * schema of iccp/db loaded (the init script runs first), the config readers, the log level reader,
 * the callback check and a DAO's save, find and delete.
 */
public class IccpDatabaseTest {
    /**
     * Shared by all tests and closed once after the last one.
     */
    private static ClassPathXmlApplicationContext ctx;

    @BeforeClass
    public static void startContext() throws Exception {
        // The script path is relative, so tests must run from the module directory; its output is
        // discarded, and only its exit status is checked.
        Process init = new ProcessBuilder("sh", new File("src/main/resources/iccp/db/init-iccp-db.sh").getPath())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // waitFor returns false on timeout, which fails here before exitValue is read.
        assertTrue("init-iccp-db.sh did not finish", init.waitFor(60, TimeUnit.SECONDS));
        assertEquals("init-iccp-db.sh failed", 0, init.exitValue());
        // Built only after the schema exists, so the repositories find their tables.
        ctx = new ClassPathXmlApplicationContext("iccp/iccp-database.xml");
    }

    @AfterClass
    public static void stopContext() {
        // Null when startContext failed before the context was built.
        if (ctx != null) {
            ctx.close();
        }
    }

    /**
     * Every table is emptied with deleteAll first, so the row counts below count only the rows
     * saved here.
     */
    @Test(timeout = 60000)
    public void configReadersGiveUpperCasedRows() {
        LoginTimeOutDao timeouts = ctx.getBean(LoginTimeOutDao.class);
        timeouts.deleteAll();
        LoginTimeOut timeout = new LoginTimeOut();
        timeout.setTimeout(900);
        timeouts.save(timeout);
        GatewayDao gateways = ctx.getBean(GatewayDao.class);
        gateways.deleteAll();
        Gateway gateway = new Gateway();
        gateway.setNodeName("node-7");
        gateways.save(gateway);
        IotServerDao iotServers = ctx.getBean(IotServerDao.class);
        iotServers.deleteAll();
        iotServers.save(new IotServer());
        LBInstanceDao lbs = ctx.getBean(LBInstanceDao.class);
        lbs.deleteAll();
        // Saves two HAPROXY rows and one LVS row; both HAPROXY rows are named lb-HAPROXY.
        for (String type : new String[] {"HAPROXY", "LVS", "HAPROXY"}) {
            LBInstance lb = new LBInstance();
            lb.setFuncType(type);
            lb.setInstanceName("lb-" + type);
            lbs.save(lb);
        }

        // Table keys are upper-case names, and the columns come back upper-cased too: the timeout
        // saved as 900 is read from "TIMEOUT".
        JSONArray rows = ctx.getBean(IoTCfgInfo.class).getData("LOGINTIMEOUT");
        assertEquals(1, rows.size());
        assertEquals(900, rows.getJSONObject(0).getInt("TIMEOUT"));
        assertEquals("node-7", ctx.getBean(CommonCfgInfo.class).getData("GATEWAY").getJSONObject(0).getString("NODENAME"));
        assertEquals(1, ctx.getBean(NaCfgInfo.class).getData("IOTSERVER").size());
        // Of the three load-balancer rows, only the two HAPROXY rows match, so the second row is
        // also named lb-HAPROXY.
        JSONArray haproxy = ctx.getBean(LoadbalanceInfo.class).getDataByFuncType("HAPROXY");
        assertEquals(2, haproxy.size());
        assertEquals("lb-HAPROXY", haproxy.getJSONObject(1).getString("INSTANCENAME"));
        // A type with no rows gives an empty array, not null.
        assertEquals(0, ctx.getBean(LoadbalanceInfo.class).getDataByFuncType("NONE").size());
    }

    @Test(timeout = 60000)
    public void unknownKeyGivesNull() {
        // Null comes back for an unknown table, for a table that only another reader serves, and
        // for a null key.
        assertNull(ctx.getBean(IoTCfgInfo.class).getData("NOSUCHTABLE"));
        assertNull(ctx.getBean(NaCfgInfo.class).getData("LOGINTIMEOUT"));
        assertNull(ctx.getBean(CommonCfgInfo.class).getData("SMSC"));
        assertNull(ctx.getBean(IoTCfgInfo.class).getData(null));
    }

    @Test(timeout = 60000)
    public void logLevelOfAnAppAndOfAnAppWithoutRow() {
        MtLogLevelAppDao apps = ctx.getBean(MtLogLevelAppDao.class);
        MtLogLevelApp app = new MtLogLevelApp();
        app.setAppName("test-app");
        app.setLogLevel("ERROR");
        app.setIsRestart(Boolean.TRUE);
        apps.save(app);
        // The app is looked up by name, so the name is the row id; any leftover no-such-app row is
        // deleted so the lookup below really finds nothing.
        apps.findById("no-such-app").ifPresent(apps::delete);

        LogLevelInfo reader = ctx.getBean(LogLevelInfo.class);
        JSONObject level = reader.getAppLogLevel("test-app");
        assertEquals("ERROR", level.getString("LOGLEVEL"));
        assertTrue(level.getBoolean("ISRESTART"));
        // no row: json-lib's null object, not a Java null
        JSONObject none = reader.getAppLogLevel("no-such-app");
        assertNotNull(none);
        assertTrue(none.isNullObject());
    }

    @Test(timeout = 60000)
    public void callbackCheckUsesSwitchBlackAndWhiteList() {
        CallbackListDao lists = ctx.getBean(CallbackListDao.class);
        lists.deleteAll();
        Object[][] entries = {{0, "black.example.com"}, {0, "10.1.1.1"}, {1, "10.1.1.1"}, {1, "white.example.com"}};
        for (Object[] row : entries) {
            CallBackListInfo entry = new CallBackListInfo();
            entry.setType((Integer) row[0]);
            entry.setCallBackAddr((String) row[1]);
            lists.save(entry);
        }
        CallbackUrlSwitchDao switches = ctx.getBean(CallbackUrlSwitchDao.class);
        switches.deleteAll();
        // deleteAll above leaves no switch row at this point.
        CallbackCheck check = ctx.getBean(CallbackCheck.class);
        // no switch row: the check fails closed
        assertFalse(check.checkUrl("white.example.com"));

        CallbackUrlSwitchInfo on = new CallbackUrlSwitchInfo();
        on.setCheckStatus("ON");
        // The instance save returns is kept and saved again below with OFF; with deleteAll above
        // it is the only switch row, which is why get(0) reads it.
        on = switches.save(on);
        assertTrue(check.checkUrl("white.example.com"));
        // An address on both lists passes while the check is ON.
        assertTrue(check.checkUrl("10.1.1.1"));
        assertFalse(check.checkUrl("black.example.com"));
        // While ON, a full URL with scheme and path is refused even though its host is on the
        // white list, and so is a malformed address.
        assertFalse(check.checkUrl("http://white.example.com/cb"));
        assertFalse(check.checkUrl("999.1.1.1 x"));
        assertEquals(2, ctx.getBean(CallBacklistService.class).getAllWhiteList().size());
        assertEquals(2, ctx.getBean(CallBacklistService.class).getAllBlackList().size());
        assertEquals("ON", ctx.getBean(CallbackUrlSwitchService.class).getCallbackUrlSwitch().get(0).getCheckStatus());

        // With the switch OFF every address passes, even one on the black list.
        on.setCheckStatus("OFF");
        switches.save(on);
        assertTrue(check.checkUrl("black.example.com"));
        assertTrue(check.checkUrl("http://white.example.com/cb"));
    }

    @Test(timeout = 60000)
    public void daosSaveFindDelete() {
        DnsServerDao dns = ctx.getBean(DnsServerDao.class);
        DnsServer server = new DnsServer();
        server.setNodeName("node-dao");
        // The generated id is taken from the entity save returns, so removal by node name can be
        // confirmed by id.
        Long id = dns.save(server).getId();
        assertEquals(1, dns.findDnsServerByNodeName("node-dao").size());
        dns.deleteDnsServerByNodeName("node-dao");
        assertFalse(dns.findById(id).isPresent());

        MtLogLevelAppDao apps = ctx.getBean(MtLogLevelAppDao.class);
        MtLogLevelApp app = new MtLogLevelApp();
        app.setAppName("dao-app");
        apps.save(app);
        assertEquals("dao-app", apps.findOneByAppName("dao-app").getAppName());
        // The app name is the row id, so deleteById takes the name.
        apps.deleteById("dao-app");
        assertFalse(apps.findById("dao-app").isPresent());
    }
}
