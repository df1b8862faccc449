/*
 * Writes the files and database row that the m2m platform API classes read, then calls those
 * classes and prints what each returns. Without OSS_ROOT it prints a hint and returns before
 * writing anything. Otherwise it creates key files on the first run, encrypts three credentials
 * with them and embeds the results in JSON files under INSTALL_ROOT, OSS_ROOT and APP_ROOT. Next
 * it replaces an LB row in cmdb, where failure is only printed, and starts MgmtApiStandIn on port
 * 32038 for the queries; finally stops it and System.exit ends the JVM.
 */
package com.huawei.examples.m2m;

import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;
import com.huawei.m2m.platform.api.AppDeploymentInfo;
import com.huawei.m2m.platform.api.GetCommunicationCfg4Nscl;
import com.huawei.m2m.platform.api.HaproxyConnectionInfo;
import com.huawei.m2m.platform.api.MongodbAccessConfiguration;
import com.huawei.m2m.platform.api.NodeListInfo;
import com.huawei.m2m.platform.api.RabbitMQBaseConfig;
import com.huawei.m2m.platform.api.SystemConfigInfo;
import com.huawei.m2m.platform.api.SystemTenantsInfo;
import com.huawei.m2m.platform.api.domain.DBMessage;
import com.huawei.m2m.platform.api.domain.DeployTemplateInfo;
import com.huawei.m2m.platform.api.domain.HaproxyConnection;
import com.huawei.m2m.platform.api.domain.SystemConfiguration;
import com.huawei.m2m.platform.api.util.CipherUtils;
import com.huawei.stubs.mgmt.MgmtApiStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads the deployment facts of an OSS host as an application would. The m2m classes read only the
 * environment, so the m2m-example profile starts this class with INSTALL_ROOT, OSS_ROOT, APP_ROOT,
 * TENANT_NAME=iot and NODE_ID=1 set. The example writes the made-up host's settings there
 * (nodelists.json, deployment_env.json, tenants.json, the GaussDB file of iotws and app_define.json
 * with credentials encrypted under the key files it makes once), starts the management node stand-in
 * on 127.0.0.1:32038 and puts an LB row into the cmdb of the local PostgreSQL when it answers.
 */
public final class M2mExample {
    /**
     * The first argument fills both the key and the hostname via %1$s, and the later plain %s take
     * the second and third; format(NODE, "1", "IoTService", "\"APP\"") gives "1" with hostname
     * host-1, type IoTService, role ["APP"].
     */
    private static final String NODE = "\"%s\":{\"hostname\":\"host-%1$s\",\"type\":\"%s\",\"role\":[%s],"
        + "\"IPAddresses\":[{\"IP\":\"127.0.0.1\",\"usage\":[\"maintenance\"]}]}";

    /**
     * One active iot product whose template iot-cluster maps package iot-pkg to node type
     * IoTService running iotws; the same names appear in tenants.json and in the template query
     * below.
     */
    private static final String PRODUCTS = "{\"products\":[{\"tenantName\":\"iot\",\"active\":\"true\","
        + "\"productVersion\":\"V2.1\",\"deployTemplate\":\"iot-cluster\",\"packageName\":\"iot-pkg\"}],\"templates\":"
        + "{\"iot-cluster\":{\"iot-pkg\":{\"nodes\":{\"IoTService\":{\"apps\":{\"iotws\":{}}}}}}}}";

    private M2mExample() {
    }

    public static void main(String[] args) throws Exception {
        // Checked before any key or file is created, since every path below is resolved against
        // these variables.
        if (System.getenv("OSS_ROOT") == null) {
            System.out.println("OSS_ROOT is not set: run mvn -q -pl examples -am process-classes -Pm2m-example");
            return;
        }
        File rootKey = new File(System.getenv("OSS_ROOT"), "etc/cipher/root.key");
        File shareKey = new File(rootKey.getParentFile(), "common_shared.key");
        // Only root.key's existence is tested, so later runs reuse both files and values encrypted
        // earlier stay decryptable.
        if (!rootKey.exists()) {
            KeyManagerImpl.generateRootKey(null, rootKey);
            KeyManagerImpl.generateWorkKey(rootKey, null, shareKey);
        }
        CipherManager cm = CipherManager.getInstance();
        // encrypt returns chars under the root and shared keys; new String turns them into the
        // text placed in the JSON below.
        String mongo = new String(cm.encrypt("Mongo@2024".toCharArray(), rootKey, shareKey));
        String mq = new String(cm.encrypt("iot_mq".toCharArray(), rootKey, shareKey));
        String pg = new String(cm.encrypt("postgres".toCharArray(), rootKey, shareKey));
        write("INSTALL_ROOT", "manager/etc/sysconf/nodelists.json", "{\"nodeList\":{"
            + String.format(NODE, "0", "OMMHA", "\"MGR\",\"ACCESS\"") + "," + String.format(NODE, "1", "IoTService", "\"APP\"")
            + "}}");
        // Lists node 1 for iotws, which AppDeploymentInfo.getNodeID reports.
        write("OSS_ROOT", "apps/iotws/etc/sysconf/deployment_env.json", "{\"nodeIds\":[\"1\"]}");
        write("OSS_ROOT", "etc/sysconf/tenants.json", "{\"tenants\":{\"iot\":{\"fromDeployTemplate\":\"iot-cluster\"}}}");
        write("OSS_ROOT", "apps/iotws/etc/sysconf/iotws-db.json", "{\"databases\":{\"cmdb\":[{\"type\":\"gauss\","
            + "\"serverName\":\"127.0.0.1\",\"port\":5432,\"dbName\":\"cmdb\",\"user\":\"postgres\",\"passwd\":\"" + pg
            + "\"}]}}");
        // The same encrypted mq value serves as RabbitMQ username and password; endPointInfo is
        // empty.
        write("APP_ROOT", "pub/app_define.json", "{\"dbconfig\":{\"dbname\":\"iotdata\",\"user\":\"iot\",\"password\":\""
            + mongo + "\"},\"RabbitMQBaseConfig\":{\"username\":\"" + mq + "\",\"password\":\"" + mq
            + "\",\"virtualHost\":\"/iot\",\"endPointInfo\":[]}}");
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/cmdb", "postgres", "");
            Statement st = c.createStatement()) {
            // Deleting by FUNCTYPE first keeps one example row across reruns; the ID comes from
            // the sequence.
            st.executeUpdate("delete from LBINSTANCE where FUNCTYPE = 'M2M_EXAMPLE_LB'");
            st.executeUpdate("insert into LBINSTANCE (ID, FUNCTYPE, INSTANCENAME, FLOATIPADDR) values "
                + "(nextval('LBINSTANCE_ID_SEQ'), 'M2M_EXAMPLE_LB', 'haproxy-1', '127.0.0.1')");
        } catch (SQLException e) {
            // Caught so the file-based queries still run; the LB loop then prints only rows from
            // earlier runs, or none.
            System.out.println("no LB row: cmdb on 127.0.0.1:5432 not ready (" + e.getMessage() + ")");
        }

        // Created before try so the finally block can always stop it.
        MgmtApiStandIn mgmt = new MgmtApiStandIn(32038, PRODUCTS);
        try {
            System.out.println("node list: " + new NodeListInfo().getNodeIP() + ", this node (NODE_ID=1) "
                + new NodeListInfo().getCurrentIP());
            System.out.println("product (stand-in): " + SystemConfiguration.getInstance().getCurrentAppVersion()
                + ", template " + DeployTemplateInfo.sendRequestToManagementNode(MgmtApiStandIn.TEMPLATES
                + "/iot-cluster?pkg=iot-pkg", "127.0.0.1"));
            System.out.println("iotws: node IPs " + SystemConfigInfo.getInstance().getNodeIPList("iotws")
                + ", addresses " + GetCommunicationCfg4Nscl.getAppAddress("iotws") + ", deployment_env.json node ids "
                + AppDeploymentInfo.getNodeID("iotws"));
            System.out.println("tenant iot: template "
                + new SystemTenantsInfo(System.getenv("OSS_ROOT")).getTenantTemPlate("iot"));
            for (HaproxyConnection lb : HaproxyConnectionInfo.getInstance().GetHaproxyConnectionInfo("M2M_EXAMPLE_LB")) {
                System.out.println("LB (cmdb): " + lb.getInstanceName() + " " + lb.getFloatIpAddr());
            }
            DBMessage db = MongodbAccessConfiguration.getDBMessage();
            System.out.println("MongoDB: database " + db.getDBName() + ", user " + db.getUserName() + ", password "
                + db.getPassword() + "; RabbitMQ: user " + RabbitMQBaseConfig.getRabbitMQUsername() + ", vhost "
                + RabbitMQBaseConfig.getRabbitMQVhost());
            // An encrypt and decrypt round trip, printed so the result can be compared with the
            // input text.
            System.out.println("CipherUtils: " + CipherUtils.decrypt(CipherUtils.encrypt("common_shared text")));
        } finally {
            mgmt.stop();
        }
        // the nodelists.json watcher is a resident (non-daemon) thread
        System.exit(0);
    }

    /**
     * Resolves name under the directory in the named variable, creating parent folders and
     * overwriting in UTF-8; if the variable is unset, File treats name as relative to the working
     * directory.
     */
    private static void write(String env, String name, String text) throws Exception {
        File f = new File(System.getenv(env), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
