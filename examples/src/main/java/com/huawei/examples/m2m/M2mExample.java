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
import com.huawei.m2m.platform.api.domain.RabbitMQEndPointInfo;
import com.huawei.m2m.platform.api.domain.SystemConfiguration;
import com.huawei.m2m.platform.api.util.CipherUtils;
import com.huawei.stubs.mgmt.MgmtApiStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reads the deployment facts of an OSS host as an application would. The host is made up: the
 * example writes its settings into a temporary root (nodelists.json, deployment_env.json,
 * tenants.json, app_define.json with credentials encrypted under freshly generated root and
 * common_shared key files, the GaussDB file of iotws), starts the management node stand-in on
 * 127.0.0.1:32038 (HTTPS) with one product and its deploy template, adds an LB row to the cmdb of
 * the local PostgreSQL when it answers, and runs the readers in a child JVM whose INSTALL_ROOT,
 * OSS_ROOT, APP_ROOT, TENANT_NAME and NODE_ID name that root (the classes read only the
 * environment). The child also replaces nodelists.json and prints the change the watcher saw.
 */
public final class M2mExample {
    private static final String NODE = "\"%s\":{\"hostname\":\"%s\",\"type\":\"%s\",\"role\":%s,"
        + "\"IPAddresses\":[{\"IP\":\"%s\",\"usage\":[\"maintenance\"]},{\"IP\":\"localhost\",\"usage\":[\"service\"]}]}";

    private static final String APP = "iotws";

    private M2mExample() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && "child".equals(args[0])) {
            readSettings(args[1]);
            return;
        }
        Path root = Files.createTempDirectory("m2m-example");
        MgmtApiStandIn mgmt = null;
        try {
            writeSettings(root);
            String data = "{\"products\":[{\"tenantName\":\"manager\",\"active\":\"true\",\"productVersion\":\"V1.0\","
                + "\"deployTemplate\":\"mgr\",\"packageName\":\"mgr-pkg\"},{\"tenantName\":\"iot\",\"active\":\"true\","
                + "\"productVersion\":\"V2.1\",\"deployTemplate\":\"iot-cluster\",\"packageName\":\"iot-pkg-2.1\"}],"
                + "\"templates\":{\"iot-cluster\":{\"iot-pkg-2.1\":{\"nodes\":{\"OMMHA\":{\"apps\":{\"sysmgr\":{}}},"
                + "\"IoTService\":{\"apps\":{\"iotws\":{},\"rabbitmq\":{}}},\"DB\":{\"apps\":{\"mongodb\":{}}}}}}}}";
            mgmt = new MgmtApiStandIn(32038, data);
            System.out.println("management node stand-in: https://127.0.0.1:" + mgmt.getPort()
                + MgmtApiStandIn.PRODUCTS);
            boolean lb = addLbRow(true);

            root.resolve("log").toFile().mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            ProcessBuilder pb = new ProcessBuilder(java, "-cp", classPath(),
                "-Drestclient.ssl.option=" + root.resolve("ssl.client.properties"),
            // the REST client's call tracing (TALC) writes its files under TalcLogPath
            "-DTalcLogPath=" + root.resolve("log"), "-DAPP_NAME=iotws", "-DPROCESS_NAME=iotws-1",
                "-Dlog4j.configuration=m2m-example-log4j.properties",
                M2mExample.class.getName(), "child", root.resolve("nodelists-changed.json").toString());
            pb.environment().put("INSTALL_ROOT", root.resolve("install").toString());
            pb.environment().put("OSS_ROOT", root.resolve("oss").toString());
            pb.environment().put("APP_ROOT", root.resolve("app").toString());
            pb.environment().put("TENANT_NAME", "iot");
            pb.environment().put("NODE_ID", "1");
            System.out.println("settings root: " + root + " (INSTALL_ROOT=install, OSS_ROOT=oss, APP_ROOT=app)");
            Process p = pb.inheritIO().start();
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                System.out.println("the readers did not finish in 60 s");
            }
            if (lb) {
                addLbRow(false);
            }
        } finally {
            if (mgmt != null) {
                mgmt.stop();
            }
            delete(root.toFile());
        }
    }

    /** The child JVM: what the m2m classes read from the environment's root and the stand-in. */
    private static void readSettings(String changedNodeList) throws Exception {
        NodeListInfo nodes = new NodeListInfo();
        System.out.println("node list (id -> maintenance IP): " + nodes.getNodeIP());
        System.out.println("node types:                       " + nodes.getNodeType());
        System.out.println("management nodes:                 " + nodes.getManagerIP());
        System.out.println("this node (NODE_ID=1):            " + nodes.getCurrentIP());

        SystemConfigInfo info = SystemConfigInfo.getInstance();
        System.out.println("products from the stand-in: manager " + SystemConfiguration.getInstance().getCurrentMgrVersion()
            + ", application " + SystemConfiguration.getInstance().getCurrentAppVersion());
        System.out.println("deploy template from the stand-in: " + DeployTemplateInfo.sendRequestToManagementNode(
            "/rest/plat/sysmgr/v1/main/productswmgr/templates/iot-cluster?pkg=iot-pkg-2.1", "127.0.0.1"));
        System.out.println(APP + " node ids:  " + info.getNodeIDList(APP) + ", IPs " + info.getNodeIPList(APP));
        System.out.println(APP + " addresses: " + GetCommunicationCfg4Nscl.getAppAddress(APP));
        System.out.println(APP + " deployment_env.json: node ids " + AppDeploymentInfo.getNodeID(APP) + ", addresses "
            + AppDeploymentInfo.getAppAddress(APP));
        System.out.println("unknown app: node ids " + info.getNodeIDList("no-such-app") + ", deployment addresses "
            + AppDeploymentInfo.getAppAddress("no-such-app"));

        SystemTenantsInfo tenants = new SystemTenantsInfo(System.getenv("OSS_ROOT"));
        for (String t : tenants.getTenantsLists()) {
            System.out.println("tenant " + t + ": template " + tenants.getTenantTemPlate(t) + ", version "
                + tenants.getTenantVersion(t) + ", type " + tenants.getTenantType(t));
        }
        List<String> lbs = new ArrayList<String>();
        for (HaproxyConnection c : HaproxyConnectionInfo.getInstance().GetHaproxyConnectionInfo("M2M_EXAMPLE_LB")) {
            lbs.add(c.getInstanceName() + " " + c.getFloatIpAddr() + "/" + c.getFloatIpMask());
        }
        System.out.println("LB instances M2M_EXAMPLE_LB (cmdb): " + lbs);

        // replace nodelists.json (a rename, so no half-written file is read) until the watcher saw it
        List<String> before = info.getNodeIDList(APP);
        List<String> after = before;
        Path target = Paths.get(NodeListInfo.NODELISTFILE);
        long end = System.currentTimeMillis() + 20000;
        while (after.equals(before) && System.currentTimeMillis() < end) {
            Path tmp = target.resolveSibling("nodelists.json.new");
            Files.copy(Paths.get(changedNodeList), tmp, StandardCopyOption.REPLACE_EXISTING);
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Thread.sleep(300);
            after = info.getNodeIDList(APP);
        }
        System.out.println("nodelists.json changed: " + APP + " node ids " + before + " -> " + after + ", id -> IP "
            + info.getNodeIdAndIPMap(APP));

        DBMessage db = MongodbAccessConfiguration.getDBMessage();
        System.out.println("MongoDB:  database " + db.getDBName() + ", user " + db.getUserName() + ", password "
            + db.getPassword());
        System.out.println("RabbitMQ: user " + RabbitMQBaseConfig.getRabbitMQUsername() + ", password "
            + RabbitMQBaseConfig.getRabbitMQPassword() + ", virtual host " + RabbitMQBaseConfig.getRabbitMQVhost());
        for (RabbitMQEndPointInfo ep : RabbitMQBaseConfig.getAllEndPointInfos()) {
            System.out.println("  end point " + ep.getEndPointType() + ": " + ep.getEndPointName() + ", routing key "
                + ep.getRoutingKey());
        }
        String shared = CipherUtils.encrypt("common_shared text");
        System.out.println("CipherUtils: " + shared.substring(0, 24) + "... -> " + CipherUtils.decrypt(shared));
        System.out.flush();
        // the nodelists.json watcher is a resident (non-daemon) thread
        System.exit(0);
    }

    private static void writeSettings(Path root) throws Exception {
        File cipher = root.resolve("oss/etc/cipher").toFile();
        cipher.mkdirs();
        File rootKey = new File(cipher, "root.key");
        File shareKey = new File(cipher, "common_shared.key");
        KeyManagerImpl.generateRootKey(null, rootKey);
        KeyManagerImpl.generateWorkKey(rootKey, null, shareKey);
        CipherManager cm = CipherManager.getInstance();
        String[] plain = {"Mongo@2024", "iot_mq", "Rabbit@2024", "postgres"};
        String[] enc = new String[plain.length];
        for (int i = 0; i < plain.length; i++) {
            enc[i] = new String(cm.encrypt(plain[i].toCharArray(), rootKey, shareKey));
        }
        System.out.println("key files: " + rootKey + ", common_shared.key; app_define.json credentials encrypted with them");

        write(root, "install/manager/etc/sysconf/nodelists.json", nodeList(false));
        write(root, "nodelists-changed.json", nodeList(true));
        write(root, "oss/apps/iotws/etc/sysconf/deployment_env.json", "{\"nodeIds\":[\"1\",\"2\"]}");
        write(root, "oss/etc/sysconf/tenants.json", "{\"tenants\":{\"iot\":{\"fromDeployTemplate\":\"iot-cluster\","
            + "\"productType\":\"IoT\",\"productVersion\":\"V2.1\"},\"manager\":{\"fromDeployTemplate\":\"mgr\","
            + "\"productType\":\"Manager\",\"productVersion\":\"V1.0\"}}}");
        write(root, "app/pub/app_define.json", "{\"name\":\"iotws\",\"dbconfig\":{\"dbname\":\"iotdata\",\"user\":\"iot\","
            + "\"password\":\"" + enc[0] + "\"},\"RabbitMQBaseConfig\":{\"username\":\"" + enc[1] + "\",\"password\":\""
            + enc[2] + "\",\"virtualHost\":\"/iot\",\"endPointInfo\":[{\"type\":\"notify\",\"name\":\"iot.notify\","
            + "\"routingKey\":\"device.#\"},{\"type\":\"command\",\"name\":\"iot.command\",\"routingKey\":\"cmd.#\"}]}}");
        write(root, "oss/apps/iotws/etc/sysconf/iotws-db.json", "{\"databases\":{\"cmdb\":[{\"type\":\"gauss\","
            + "\"serverName\":\"127.0.0.1\",\"port\":5432,\"readPort\":5432,\"dbName\":\"cmdb\",\"user\":\"postgres\","
            + "\"passwd\":\"" + enc[3] + "\"}]}}");
        // the REST client trusts the stand-in's key
        try (InputStream jks = MgmtApiStandIn.class.getResourceAsStream("/mgmt/mgmt.jks")) {
            Files.copy(jks, root.resolve("mgmt.jks"));
        }
        // TLS 1.2: Jetty 8's client SSL predates TLS 1.3, with which some requests hung until the 30 s timeout
        write(root, "ssl.client.properties", "ssl.store.path=" + root + "\nssl.truststore.file=mgmt.jks\n"
            + "ssl.truststore.password=changeit\nssl.keystore.file=mgmt.jks\nssl.keystore.password=changeit\n"
            + "ssl.protocols=TLSv1.2\n");
    }

    private static String nodeList(boolean changed) {
        return "{\"nodeList\":{" + String.format(NODE, "0", "mgr-1", "OMMHA", "[\"MGR\",\"ACCESS\"]", "127.0.0.1") + ","
            + String.format(NODE, "1", "svc-1", "IoTService", "[\"APP\"]", "127.0.0.1") + ","
            + String.format(NODE, "2", "svc-2", "IoTService", "[\"APP\"]", changed ? "127.0.0.1" : "localhost") + ","
            + String.format(NODE, "3", "db-1", "DB", "[\"DB\"]", "127.0.0.1")
            + (changed ? "," + String.format(NODE, "4", "svc-3", "IoTService", "[\"APP\"]", "localhost") : "") + "}}";
    }

    /** Adds (or removes) the example's LB row in cmdb (schema: 001_com/src/main/resources/iccp/db/init-iccp-db.sh). */
    private static boolean addLbRow(boolean add) {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/cmdb", "postgres", "");
            Statement st = c.createStatement()) {
            st.executeUpdate("delete from LBINSTANCE where FUNCTYPE = 'M2M_EXAMPLE_LB'");
            if (add) {
                st.executeUpdate("insert into LBINSTANCE (ID, FUNCTYPE, INSTANCENAME, FLOATIPADDR, FLOATIPMASK) values "
                    + "(nextval('LBINSTANCE_ID_SEQ'), 'M2M_EXAMPLE_LB', 'haproxy-1', '127.0.0.1', '255.0.0.0')");
            }
            return true;
        } catch (SQLException e) {
            System.out.println("no LB row: cmdb on 127.0.0.1:5432 not ready (" + e.getMessage() + ")");
            return false;
        }
    }

    private static String classPath() {
        ClassLoader loader = M2mExample.class.getClassLoader();
        if (!(loader instanceof URLClassLoader)) {
            return System.getProperty("java.class.path");
        }
        StringBuilder cp = new StringBuilder();
        for (URL url : ((URLClassLoader) loader).getURLs()) {
            if (cp.length() > 0) {
                cp.append(File.pathSeparator);
            }
            cp.append(new File(url.getPath()).getPath());
        }
        return cp.toString();
    }

    private static void write(Path root, String name, String text) throws Exception {
        File f = root.resolve(name).toFile();
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
