/*
 * Writes a complete deployment into a temporary root, runs M2mDeploymentProbe once in a child JVM
 * against it, and lets the three tests check the name=value pairs it printed. Setup creates root
 * and work keys and encrypts the credentials with them. It then writes the settings files, resets
 * the LB rows in the local cmdb, and starts MgmtApiStandIn on port 32038 with product and template
 * data. It also writes the TLS and log4j files the child needs. The static fields carry state from
 * runProbe to the tests and to cleanUp, which stops the server, deletes the LB rows and removes
 * the root.
 */
package com.huawei.m2m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;
import com.huawei.stubs.mgmt.MgmtApiStandIn;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deployment info and MongoDB/RabbitMQ settings, as a host reads them: the settings files
 * (nodelists.json, deployment_env.json, tenants.json, app_define.json with credentials encrypted
 * under generated key files, the GaussDB file of iotws) in a temporary root, the management node
 * stand-in on its fixed port 32038 (HTTPS), LB rows in the cmdb of the local PostgreSQL. The m2m
 * classes read the environment only, so M2mDeploymentProbe runs in a child JVM given it.
 */
public class M2mDeploymentTest {
    /**
     * The format arguments, in order, are: node key, hostname suffix, node type, role array as
     * JSON, and maintenance IP. Each node also gets localhost as its service address.
     */
    private static final String NODE = "\"%s\":{\"hostname\":\"host-%s\",\"type\":\"%s\",\"role\":%s,"
        + "\"IPAddresses\":[{\"IP\":\"%s\",\"usage\":[\"maintenance\"]},{\"IP\":\"localhost\",\"usage\":[\"service\"]}]}";

    private static Path root;

    private static MgmtApiStandIn mgmt;

    /**
     * Holds the probe output keyed by name. runProbe fills it once and every test reads it.
     */
    private static Map<String, String> out;

    @BeforeClass
    public static void runProbe() throws Exception {
        root = Files.createTempDirectory("m2m-test");
        File cipher = root.resolve("oss/etc/cipher").toFile();
        cipher.mkdirs();
        File rootKey = new File(cipher, "root.key");
        File shareKey = new File(cipher, "common_shared.key");
        KeyManagerImpl.generateRootKey(null, rootKey);
        // The work key is generated from the root key, and both files land under oss/etc/cipher of
        // the root that becomes the child's OSS_ROOT.
        KeyManagerImpl.generateWorkKey(rootKey, null, shareKey);
        CipherManager cm = CipherManager.getInstance();
        String[] plain = {"mongo-pass", "mq-user", "mq-pass", "pg"};
        String[] enc = new String[plain.length];
        // The encrypted values keep the order of plain: MongoDB password, RabbitMQ user, RabbitMQ
        // password, then the cmdb password for the GaussDB file.
        for (int i = 0; i < plain.length; i++) {
            enc[i] = new String(cm.encrypt(plain[i].toCharArray(), rootKey, shareKey));
        }

        write("install/manager/etc/sysconf/nodelists.json", nodeList(false));
        // The changed node list stays outside the settings tree. The probe gets its path as an
        // argument and moves it into place itself.
        write("nodelists-changed.json", nodeList(true));
        write("oss/apps/iotws/etc/sysconf/deployment_env.json", "{\"nodeIds\":[\"1\",\"2\"]}");
        write("oss/etc/sysconf/tenants.json", "{\"tenants\":{\"iot\":{\"fromDeployTemplate\":\"iot-cluster\","
            + "\"productType\":\"IoT\",\"productVersion\":\"V2.1\"}}}");
        write("app/pub/app_define.json", "{\"name\":\"iotws\",\"dbconfig\":{\"dbname\":\"iotdata\",\"user\":\"iot\","
            + "\"password\":\"" + enc[0] + "\"},\"RabbitMQBaseConfig\":{\"username\":\"" + enc[1] + "\",\"password\":\""
            + enc[2] + "\",\"virtualHost\":\"/iot\",\"endPointInfo\":[{\"type\":\"notify\",\"name\":\"iot.notify\","
            + "\"routingKey\":\"device.#\"},{\"type\":\"command\",\"name\":\"iot.command\",\"routingKey\":\"cmd.#\"}]}}");
        write("oss/apps/iotws/etc/sysconf/iotws-db.json", "{\"databases\":{\"cmdb\":[{\"type\":\"gauss\","
            + "\"serverName\":\"127.0.0.1\",\"port\":5432,\"readPort\":5432,\"dbName\":\"cmdb\",\"user\":\"postgres\","
            + "\"passwd\":\"" + enc[3] + "\"}]}}");

        // The script path is relative to the working directory, so the test has to run from the
        // module root. Its output is discarded.
        Process init = new ProcessBuilder("sh", "src/main/resources/iccp/db/init-iccp-db.sh")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertTrue(init.waitFor(60, TimeUnit.SECONDS));
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/cmdb", "postgres", "");
            Statement st = c.createStatement()) {
            // Removing earlier M2M rows first keeps reruns from piling up duplicates.
            st.executeUpdate("delete from LBINSTANCE where FUNCTYPE like 'M2M_%'");
            // Of the two rows, only the M2M_LB one should reach the probe's lb line; the M2M_OTHER
            // row checks the filtering by type.
            st.executeUpdate("insert into LBINSTANCE (ID, FUNCTYPE, INSTANCENAME, FLOATIPADDR) values "
                + "(nextval('LBINSTANCE_ID_SEQ'), 'M2M_LB', 'lb-1', '127.0.0.1'), "
                + "(nextval('LBINSTANCE_ID_SEQ'), 'M2M_OTHER', 'lb-2', '127.0.0.1')");
        }

        // In this product data, the active manager product at V1.0 becomes mgr.version. Tenant iot
        // has an inactive older package and an active one. The templates part holds only
        // iot-cluster under iot-pkg-2.1, which places iotws on IoTService nodes.
        String data = "{\"products\":[{\"tenantName\":\"manager\",\"active\":\"true\",\"productVersion\":\"V1.0\","
            + "\"deployTemplate\":\"mgr\",\"packageName\":\"mgr-pkg\"},{\"tenantName\":\"iot\",\"active\":\"false\","
            + "\"productVersion\":\"V2.0\",\"deployTemplate\":\"iot-old\",\"packageName\":\"iot-pkg-2.0\"},"
            + "{\"tenantName\":\"iot\",\"active\":\"true\",\"productVersion\":\"V2.1\",\"deployTemplate\":\"iot-cluster\","
            + "\"packageName\":\"iot-pkg-2.1\"}],\"templates\":{\"iot-cluster\":{\"iot-pkg-2.1\":{\"nodes\":{"
            + "\"OMMHA\":{\"apps\":{\"sysmgr\":{}}},\"IoTService\":{\"apps\":{\"iotws\":{},\"rabbitmq\":{}}},"
            + "\"DB\":{\"apps\":{\"mongodb\":{}}}}}}}}";
        mgmt = new MgmtApiStandIn(32038, data);
        // The keystore is copied into root because ssl.client.properties names it as a file under
        // ssl.store.path.
        try (InputStream jks = MgmtApiStandIn.class.getResourceAsStream("/mgmt/mgmt.jks")) {
            Files.copy(jks, root.resolve("mgmt.jks"));
        }
        // TLS 1.2: Jetty 8's client SSL predates TLS 1.3, with which some requests hung until the 30 s timeout
        write("ssl.client.properties", "ssl.store.path=" + root + "\nssl.truststore.file=mgmt.jks\n"
            + "ssl.truststore.password=changeit\nssl.keystore.file=mgmt.jks\nssl.keystore.password=changeit\n"
            + "ssl.protocols=TLSv1.2\n");

        // the child's log goes with its output, shown when the test fails
        write("log4j.properties", "log4j.rootLogger=INFO, out\nlog4j.appender.out=org.apache.log4j.ConsoleAppender\n"
            + "log4j.appender.out.layout=org.apache.log4j.PatternLayout\nlog4j.appender.out.layout.ConversionPattern=%p %c{1} %m%n\n");
        // Created ahead of time so the TalcLogPath directory exists when the child starts.
        root.resolve("log").toFile().mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child shares this JVM's classpath and gets its TLS, log and app names as system
        // properties. The path of the changed node list is its only argument.
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-Drestclient.ssl.option=" + root.resolve("ssl.client.properties"),
            // the REST client's call tracing (TALC) writes its files under TalcLogPath
            "-DTalcLogPath=" + root.resolve("log"), "-DAPP_NAME=iotws", "-DPROCESS_NAME=iotws-1",
            "-Dlog4j.configuration=" + root.resolve("log4j.properties").toUri(),
            M2mDeploymentProbe.class.getName(), root.resolve("nodelists-changed.json").toString());
        // Each of the three roots points under root, TENANT_NAME matches the iot tenant of
        // tenants.json, and NODE_ID names a node of the list.
        pb.environment().put("INSTALL_ROOT", root.resolve("install").toString());
        pb.environment().put("OSS_ROOT", root.resolve("oss").toString());
        pb.environment().put("APP_ROOT", root.resolve("app").toString());
        pb.environment().put("TENANT_NAME", "iot");
        pb.environment().put("NODE_ID", "1");
        File log = root.resolve("probe.out").toFile();
        Process p = pb.redirectErrorStream(true).redirectOutput(log).start();
        // On timeout the child is killed and awaited, so the output file is complete and exitValue
        // can be read. The assertions that follow then fail with that output shown.
        boolean done = p.waitFor(60, TimeUnit.SECONDS);
        if (!done) {
            p.destroyForcibly().waitFor();
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, done);
        assertEquals(text, 0, p.exitValue());
        out = new HashMap<String, String>();
        // A line counts as a result only if the text before its first '=' is non-empty and has no
        // space. A log line such as "INFO NodeListInfo x=y" is dropped because its key would
        // contain spaces. Trimming removes a trailing carriage return or blank.
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).indexOf(' ') < 0) {
                out.put(line.substring(0, eq), line.substring(eq + 1).trim());
            }
        }
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        // mgmt is null when setup failed before the server started.
        if (mgmt != null) {
            mgmt.stop();
        }
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/cmdb", "postgres", "");
            Statement st = c.createStatement()) {
            st.executeUpdate("delete from LBINSTANCE where FUNCTYPE like 'M2M_%'");
        }
        // Reverse order visits children before their directories, so each directory is empty when
        // it is deleted.
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** Node list, the app's nodes by the stand-in's deploy template, tenants, LB rows, a nodelists change. */
    @Test
    public void deploymentInfo() {
        // Keys are node IDs and values are the maintenance IPs. Node 2 has localhost in the first
        // list.
        assertEquals("{\"0\":\"127.0.0.1\",\"1\":\"127.0.0.1\",\"2\":\"localhost\",\"3\":\"127.0.0.1\"}", out.get("nodes.ip"));
        assertEquals("[127.0.0.1]", out.get("nodes.manager"));
        assertEquals("127.0.0.1", out.get("nodes.current"));
        assertEquals("[1, 2]", out.get("app.ids"));
        // Nodes 1 and 2 are the IoTService nodes of the list, shown with their maintenance IPs.
        assertEquals("{1=127.0.0.1, 2=localhost}", out.get("app.map"));
        assertEquals("V1.0", out.get("mgr.version"));
        assertEquals("[AppAddress [ip=127.0.0.1, port=32018], AppAddress [ip=localhost, port=32018]]",
            out.get("nscl.addresses"));
        // Both address sources give the same list for iotws.
        assertEquals(out.get("nscl.addresses"), out.get("deployed.addresses"));
        assertEquals("[iot] iot-cluster V2.1 IoT", out.get("tenants"));
        assertTrue(out.get("template"), out.get("template").contains("\"IoTService\":{\"apps\":{\"iotws\""));
        assertEquals("[lb-1 127.0.0.1]", out.get("lb"));
        assertEquals("[1, 2, 4]", out.get("changed.ids"));
        assertEquals("{1=127.0.0.1, 2=127.0.0.1, 4=localhost}", out.get("changed.map"));
    }

    /** MongoDB and RabbitMQ settings from app_define.json, decrypted with the generated keys; CipherUtils. */
    @Test
    public void mongoAndRabbitSettings() {
        assertEquals("iotdata iot mongo-pass", out.get("mongo"));
        assertEquals("mq-user mq-pass /iot", out.get("rabbit"));
        assertEquals("[notify:iot.notify:device.#, command:iot.command:cmd.#]", out.get("rabbit.endpoints"));
        assertEquals("iot.command", out.get("rabbit.command"));
        // An endpoint type not in app_define.json prints as null.
        assertEquals("null", out.get("rabbit.unknownType"));
        // Decryption returns the secret, and the encrypted form is not the plain text.
        assertEquals("shared-secret false", out.get("cipher"));
        assertEquals("null", out.get("cipher.bad"));
    }

    /** An unknown app, missing files, an unknown template. */
    @Test
    public void unknownAppAndMissingFiles() {
        assertEquals("[]", out.get("unknown.ids"));
        // For an unknown app, the ID list is empty but the ID-to-IP map and the deployed addresses
        // are null.
        assertEquals("null", out.get("unknown.map"));
        assertEquals("null", out.get("unknown.deployed"));
        assertEquals("null", out.get("unknown.template"));
        // This value was read through the missing app_define path, which the probe read first.
        assertEquals("null", out.get("missing.rabbitUser"));
        assertEquals("[]", out.get("missing.tenantTemplate"));
    }

    private static String nodeList(boolean changed) {
        return "{\"nodeList\":{" + String.format(NODE, "0", "0", "OMMHA", "[\"MGR\",\"ACCESS\"]", "127.0.0.1") + ","
            + String.format(NODE, "1", "1", "IoTService", "[\"APP\"]", "127.0.0.1") + ","
            + String.format(NODE, "2", "2", "IoTService", "[\"APP\"]", changed ? "127.0.0.1" : "localhost") + ","
            + String.format(NODE, "3", "3", "DB", "[\"DB\"]", "127.0.0.1")
            + (changed ? "," + String.format(NODE, "4", "4", "IoTService", "[\"APP\"]", "localhost") : "") + "}}";
    }

    /**
     * Paths resolve against root, so root must be set first. Parent directories are created as
     * needed and an existing file is overwritten.
     */
    private static void write(String name, String text) throws Exception {
        File f = root.resolve(name).toFile();
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
