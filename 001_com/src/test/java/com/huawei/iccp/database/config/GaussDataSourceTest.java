/*
 * Checks pools and DB discovery against a local PostgreSQL in three stages. It prepares known rows
 * in mtdb and cmdb, runs GaussDiscoveryProbe in a child JVM whose environment points at a fresh
 * temporary OSS root, and compares the probe's printed name=value lines with the expected
 * connection data. The temporary root holds the key files, config files and probe log, and is
 * deleted afterwards.
 */
package com.huawei.iccp.database.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Pools taking the GaussDB connection file and DB discovery (GuassDBConnectionInfo,
 * DBConfiguration, CmData) on the PostgreSQL of this machine. The discovery reads only OSS_ROOT and
 * APP_CONF_FILE from the environment, so GaussDiscoveryProbe runs in a child JVM given both.
 */
public class GaussDataSourceTest {

    @Test(timeout = 120000)
    public void poolsAndDiscoveryTakeTheConfigFiles() throws Exception {
        // Same database setup as IccpDatabaseTest; the path is relative to the module directory.
        Process init = new ProcessBuilder("sh", "src/main/resources/iccp/db/init-iccp-db.sh")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertTrue(init.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, init.exitValue());
        // Upserts the probe-app log level, so a rerun updates the row instead of failing on the
        // existing name; the probe reads it back as cmdata.loglevel.
        try (Connection mt = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/mtdb", "postgres", "");
            PreparedStatement put = mt.prepareStatement(
                "insert into MT_LOG_LEVEL_APP (APPNAME, LOGLEVEL) values (?, ?) on conflict (APPNAME) do update set LOGLEVEL = ?")) {
            put.setString(1, "probe-app");
            put.setString(2, "INFO");
            put.setString(3, "INFO");
            put.executeUpdate();
        }
        try (Connection cm = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/cmdb", "postgres", "");
            Statement st = cm.createStatement()) {
            // Leaves exactly one load-balancer row, so the probe's first row from CmData.getData
            // is this HAPROXY one.
            st.executeUpdate("delete from LBINSTANCE");
            st.executeUpdate("insert into LBINSTANCE (ID, FUNCTYPE) values (nextval('LBINSTANCE_ID_SEQ'), 'HAPROXY')");
        }

        Path ossRoot = Files.createTempDirectory("iccp-oss");
        try {
            Map<String, String> out = runProbe(ossRoot, "probe-app");
            assertEquals("jdbc:postgresql://localhost:5432/cmdb", out.get("cm.url"));
            assertEquals("postgres", out.get("cm.user"));
            assertEquals("secret-1", out.get("cm.password"));
            assertEquals("cmdb", out.get("cm.database"));
            // no timerservicerdb in the file: the configured url stays
            assertEquals("jdbc:postgresql://127.0.0.1:5432/timerservicerdb", out.get("ts.url"));
            assertEquals("jdbc:postgresql://localhost:5432/cmdb", out.get("appconf.url"));
            assertEquals("localhost:5432 postgres secret-1", out.get("mtdb"));
            assertEquals("[]", out.get("unknownApp"));
            // Tenant discovery takes the per-database user from the tenant's container list
            // (cmuser) rather than the admin user.
            assertEquals("localhost:5432 cmuser secret-1", out.get("tenant.cmdb"));
            assertEquals("INFO", out.get("cmdata.loglevel"));
            assertEquals("HAPROXY", out.get("cmdata.lb"));
        } finally {
            // Paths are deleted in reverse order so files go before the directories that hold
            // them.
            try (Stream<Path> files = Files.walk(ossRoot)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Starts the same Java with the test classpath, so the probe sees the same classes; only the
     * environment differs.
     */
    private static Map<String, String> runProbe(Path ossRoot, String app) throws IOException, InterruptedException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-Dlog4j.rootLogger=OFF", GaussDiscoveryProbe.class.getName(), app);
        pb.environment().put("OSS_ROOT", ossRoot.toString());
        pb.environment().put("APP_CONF_FILE", ossRoot.resolve("apps/nma/etc/sysconf/nma-db.json").toString());
        // Output goes to a file under the temporary root, which the finally block of the test
        // removes.
        File log = ossRoot.resolve("probe.out").toFile();
        pb.redirectErrorStream(true).redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The probe's whole output is the assertion message, so a failing run shows its own stack
        // trace.
        assertEquals(text, 0, p.exitValue());
        Map<String, String> out = new HashMap<String, String>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).indexOf(' ') < 0) {
                out.put(line.substring(0, eq), line.substring(eq + 1).trim());
            }
        }
        return out;
    }
}
