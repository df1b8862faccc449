/*
 * Exercises static helper utilities by calling each one and checking its return value or output
 * buffer. Some checks depend on the test environment: INSTALL_ROOT and APP_ROOT name the folders
 * where nodelists.json and the REST client configuration are written, and the shell checks need
 * /bin/sh, seq and sleep. TenantInfo reads its host, port and trust store from the files named by
 * the restclient system properties, so those properties are set before it is called. Local HTTP
 * servers bound to port 0 let the HTTP checks run without fixed ports.
 */
package com.huawei.iccp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.iccp.monitor.file.util.SystemUtil;
import com.huawei.iccp.util.file.FileUtil;
import com.huawei.iccp.util.host.HostUtil;
import com.huawei.iccp.util.http.HttpUtil;
import com.huawei.iccp.util.json.JsonUtil;
import com.huawei.iccp.util.json.Transformer;
import com.huawei.iccp.util.ossadapter.AppInfo;
import com.huawei.iccp.util.ossadapter.TenantInfo;
import com.huawei.iccp.util.shell.ShellRunner;
import com.huawei.stubs.mgmt.MgmtApiStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * JSON, file, shell, host and system helpers, HttpUtil GET against a local server and the
 * product versions of TenantInfo from the management API stand-in.
 */
public class HelpersTest
{
    /**
     * Holds default values so the JSON helpers have known properties, nodeName "node-1" and
     * timeout 60, to read through the getter and setter pairs.
     */
    public static class Bean
    {
        private String nodeName = "node-1";

        private int timeout = 60;

        public String getNodeName()
        {
            return nodeName;
        }

        public void setNodeName(String nodeName)
        {
            this.nodeName = nodeName;
        }

        public int getTimeout()
        {
            return timeout;
        }

        public void setTimeout(int timeout)
        {
            this.timeout = timeout;
        }
    }

    @Test
    public void jsonAndFileHelpers() throws Exception
    {
        String json = JsonUtil.marshal(new Bean());
        assertEquals("node-1", JsonUtil.unMarshal(json, Bean.class).getNodeName());
        // assertEquals(Object, Object) receives a boxed Integer 60, so the map value must be an
        // Integer; a Long 60 would fail.
        assertEquals(60, JsonUtil.changeJsonStr2Map(json).get("timeout"));
        // Only the key case changes: "nodeName" becomes "NODENAME", and the camel-case key no
        // longer exists.
        JSONObject upper = Transformer.setAllKeysToUpperCase(Transformer.object2Json(new Bean()));
        assertEquals("node-1", upper.getString("NODENAME"));
        assertFalse(upper.containsKey("nodeName"));

        Path dir = Files.createTempDirectory("iccp-file");
        String a = dir.resolve("a.txt").toString();
        assertTrue(FileUtil.coverToFile(a, "line1\n"));
        assertTrue(FileUtil.appendToFile(a, "line2\n"));
        // Both writes end in "\n", yet the result is "line1line2", which shows readFile drops line
        // breaks.
        assertEquals("line1line2", FileUtil.readFile(a));
        // The target is a folder, and the file keeps its name inside it, so a.txt ends up at
        // moved/a.txt.
        assertTrue(FileUtil.move(a, dir.resolve("moved").toString()));
        assertTrue(FileUtil.isFileExists(dir.resolve("moved/a.txt").toString()));
        assertFalse(FileUtil.isFileExists(a));
        // Reading a missing path returns null instead of throwing.
        assertNull(FileUtil.readFile(a));
        // delAllFile clears the folder's contents, and the now-empty folder is removed on the next
        // line.
        assertTrue(FileUtil.delAllFile(dir.toString()));
        dir.toFile().delete();
    }

    @Test(timeout = 20000)
    public void shellHostAndSystemHelpers() throws Exception
    {
        StringBuffer out = new StringBuffer();
        assertTrue(ShellRunner.executeShell("echo hello", out));
        assertTrue(out.toString().startsWith("hello"));
        StringBuffer slow = new StringBuffer();
        // The limit is far below the 5 s sleep, so the call must stop early and leave "timeout" in
        // the buffer instead of command output.
        ShellRunner.executeShell("sleep 5", slow, 300);
        assertEquals("timeout", slow.toString());
        // A nonzero exit status, here 3, is reported as the string "failed".
        assertEquals("failed", SystemUtil.executeCommand(new String[] {"/bin/sh", "-c", "exit 3"}, false, false));
        // output far beyond the pipe buffer is read while the command runs
        StringBuffer big = new StringBuffer();
        // The expected endings show each helper's line separator: FileUtil adds "\r\n" after every
        // line, while SystemUtil uses "\n".
        assertEquals(0, FileUtil.syncExecuteCommand("seq 100000", big));
        assertTrue(big.toString().endsWith("\n100000\r\n"));
        assertTrue(SystemUtil.executeCommand(new String[] {"seq", "100000"}, false, false).endsWith("\n100000\n"));
        // the same on both streams through ShellRunner: the output is read, the script ends
        File script = File.createTempFile("loud", ".sh");
        // Writes 100000 lines to stdout and the same to stderr before echoing done, so the script
        // finishes only if both streams are drained.
        Files.write(script.toPath(), "#!/bin/sh\nseq 100000\nseq 100000 >&2\necho done\n".getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        StringBuffer loud = new StringBuffer();
        assertTrue(ShellRunner.executeShell(script.getPath(), loud));
        assertTrue(loud.toString().endsWith("99999100000done"));
        // runShell gives the exit status (0 here), while the one-argument executeShell gives only
        // success as a boolean.
        assertEquals(0, ShellRunner.runShell(script.getPath()));
        assertTrue(ShellRunner.executeShell(script.getPath()));
        script.delete();

        // node id: the node of nodelists.json whose hostname is this host's
        String host = HostUtil.getHostName().trim();
        File nodeList = new File(System.getenv("INSTALL_ROOT"), "manager/etc/sysconf/nodelists.json");
        nodeList.getParentFile().mkdirs();
        // Two nodes, where the matching host is the second key, so getNodeId must search by
        // hostname rather than take the first entry and return "42".
        Files.write(nodeList.toPath(), ("{\"nodeList\":{\"7\":{\"hostname\":\"other\"},\"42\":{\"hostname\":\"" + host
                + "\"}}}").getBytes(StandardCharsets.UTF_8));
        assertEquals("42", HostUtil.getNodeId());
        assertEquals("iccptest-1", AppInfo.getProcessInstanceId());
    }

    @Test(timeout = 20000)
    public void httpGetAndProductVersionsFromTheManagementApi() throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back later from getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/echo", ex -> {
            // Echoes the raw query, so the assertion shows HttpUtil sends "a=1" as the query
            // string after the path.
            byte[] b = ("query=" + ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody())
            {
                os.write(b);
            }
        });
        http.start();
        // The iot tenant has an inactive V1 and an active V2, and the manager tenant has only M9,
        // so the expected versions come from active entries.
        String data = "{\"products\":["
                + "{\"tenantName\":\"iot\",\"active\":false,\"productVersion\":\"V1\"},"
                + "{\"tenantName\":\"iot\",\"active\":true,\"productVersion\":\"V2\"},"
                + "{\"tenantName\":\"manager\",\"active\":true,\"productVersion\":\"M9\"}]}";
        MgmtApiStandIn mgmt = new MgmtApiStandIn(0, data);
        try
        {
            int port = http.getAddress().getPort();
            assertEquals("query=a=1", HttpUtil.sendHttpGet("http://127.0.0.1:" + port + "/echo", "a=1"));
            // The server is still listening here, so the port must be reported as in use.
            assertTrue(HostUtil.isPortUsing("127.0.0.1", port));

            // the https client of RestfulFactory: host and port, and the trust store
            File conf = new File(System.getenv("APP_ROOT"), "restclient");
            conf.mkdirs();
            // One keystore from the test classpath serves as both the key store and the trust
            // store.
            try (InputStream ks = MgmtApiStandIn.class.getResourceAsStream("/mgmt/mgmt.jks"))
            {
                Files.copy(ks, new File(conf, "mgmt.jks").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            write(new File(conf, "ssl.properties"), "ssl.store.path=" + conf + "\nssl.keystore.file=mgmt.jks\n"
                    + "ssl.keystore.password=changeit\nssl.truststore.file=mgmt.jks\nssl.truststore.password=changeit\n"
                    // Jetty 8's client can hang on a TLS 1.3 answer of the JDK server
                    + "ssl.protocols=TLSv1.2\n");
            write(new File(conf, "rest.properties"), "host=127.0.0.1\nport=" + mgmt.getPort() + "\n");
            // These properties point the REST client at the files just written and must be set
            // before the first TenantInfo call.
            System.setProperty("restclient.ssl.option", new File(conf, "ssl.properties").getPath());
            System.setProperty("restclient.option", new File(conf, "rest.properties").getPath());
            assertEquals("M9", TenantInfo.getCurrentMgrVersion());
            assertEquals("V2", TenantInfo.getCurrentAppVersion());
        }
        finally
        {
            // Runs even when an assertion fails, so both ports are freed.
            mgmt.stop();
            http.stop(0);
        }
    }

    private static void write(File f, String s) throws Exception
    {
        // Files.write with no options creates the file or truncates an existing one.
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }
}
