/*
 * Fills the directory named by OSS_ROOT with everything discovery reads, then exercises it. It
 * creates a root key and a work key, encrypts one password with them, and writes the app DB file,
 * the tenant list and a tenant's container list. It then reads connection data back through two
 * pools, a plain DataSource, GuassDBConnectionInfo, DBConfiguration and CmData. Each result goes
 * to standard output as one name=value line for GaussDataSourceTest to parse. The files must be
 * written before any reader runs.
 */
package com.huawei.iccp.database.config;

import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.BeanUtils;

/**
 * Run by GaussDataSourceTest in a JVM whose OSS_ROOT and APP_CONF_FILE point at a fresh directory
 * (the discovery reads only the environment). It writes the key files and the GaussDB connection
 * files there, then prints what the pools and the discovery classes give, one "name=value" a line.
 */
public final class GaussDiscoveryProbe {
    private GaussDiscoveryProbe() {
    }

    /**
     * args[0] is the app name whose log level is printed.
     */
    public static void main(String[] args) throws Exception {
        File ossRoot = new File(System.getenv("OSS_ROOT"));
        File cipherDir = new File(ossRoot, "etc/cipher");
        cipherDir.mkdirs();
        // The root key comes first because the work key is made from the root key file; the
        // password is encrypted only after both keys exist.
        File rootKey = new File(cipherDir, "root.key");
        KeyManagerImpl.generateRootKey(null, rootKey);
        KeyManagerImpl.generateWorkKey(rootKey, null, new File(cipherDir, "common_shared.key"));
        String passwd = CipherUtils.encrypt("secret-1");

        JSONObject databases = new JSONObject();
        // Both cmdb and mtdb get a one-element array with the same host, ports, user and encrypted
        // password.
        for (String db : new String[] {"cmdb", "mtdb"}) {
            JSONObject conn = new JSONObject();
            conn.put("type", "gauss");
            conn.put("serverName", "localhost");
            conn.put("port", 5432);
            conn.put("readPort", 5433);
            conn.put("dbName", db);
            conn.put("user", "postgres");
            conn.put("passwd", passwd);
            databases.put(db, new JSONArray().element(conn));
        }
        write(new File(System.getenv("APP_CONF_FILE")), new JSONObject().element("databases", databases).toString());
        // Declares tenant t1, whose container list below supplies the tenant's database
        // credentials.
        write(new File(ossRoot, "etc/sysconf/tenants.json"), "{\"tenants\":{\"t1\":{\"productVersion\":\"1\"}}}");
        // The cmdb entry names its own user, cmuser, distinct from the admin user, so the output
        // shows which one tenant discovery used.
        JSONObject instance = new JSONObject().element("adminUser", "admin").element("adminPassword", passwd)
            .element("ip", "localhost").element("port", 5432).element("accessReadPort", 5433)
            .element("dbList", new JSONObject().element("cmdb",
                new JSONObject().element("dbUser", "cmuser").element("dbUserPasswd", passwd)));
        write(new File(ossRoot, "var/tenants/t1/containerlist.json"), new JSONObject().element("gauss-1", instance).toString());

        // instantiateClass calls the no-arg constructor whether or not it is public.
        DataSource cm = BeanUtils.instantiateClass(CMDataSource.class);
        // These settings point elsewhere on purpose; the printed getters and the connected
        // database show what the connection file put in their place.
        cm.setDriverClassName("org.postgresql.Driver");
        cm.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
        cm.setUsername("nobody");
        cm.setPassword("");
        System.out.println("cm.url=" + cm.getUrl());
        System.out.println("cm.user=" + cm.getUsername());
        System.out.println("cm.password=" + cm.getPassword());
        // Querying current_database shows which database the pool really connected to, not just
        // its URL text.
        try (Connection conn = cm.getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("select current_database()")) {
            rs.next();
            System.out.println("cm.database=" + rs.getString(1));
        }
        cm.close();

        // No timerservicerdb entry exists in the file, so this URL is expected back unchanged.
        DataSource ts = BeanUtils.instantiateClass(TSDataSource.class);
        ts.setUrl("jdbc:postgresql://127.0.0.1:5432/timerservicerdb");
        System.out.println("ts.url=" + ts.getUrl());

        // A plain DataSource is expected to report the cmdb URL taken from APP_CONF_FILE.
        DataSource plain = new DataSource();
        plain.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
        System.out.println("appconf.url=" + plain.getUrl());

        DBConnection mt = GuassDBConnectionInfo.getDBConnectionBydbname("mtdb");
        System.out.println("mtdb=" + mt.getHostIp() + ":" + mt.getPort() + " " + mt.getUser() + " " + mt.getPassword());
        // Printed through its string form; an app with no entry is expected to print "[]".
        System.out.println("unknownApp=" + GuassDBConnectionInfo.getDBConnection("no-such-app"));
        // Asked for in upper case, while the container list names the database in lower case.
        DBConnection tenant = DBConfiguration.getInstance().getDBConnectionbyDBname("CMDB");
        System.out.println("tenant.cmdb=" + tenant.getHostIp() + ":" + tenant.getPort() + " " + tenant.getUser() + " "
            + tenant.getPassword());

        CmData cmData = new CmData();
        System.out.println("cmdata.loglevel=" + cmData.getLogLevel(args[0]).getString("LOGLEVEL"));
        JSONArray lbs = cmData.getData();
        System.out.println("cmdata.lb=" + lbs.getJSONObject(0).getString("FUNCTYPE"));
    }

    /**
     * Creates missing parent directories, since the temporary root starts empty.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
