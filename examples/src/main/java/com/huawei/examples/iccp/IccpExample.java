package com.huawei.examples.iccp;

import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;
import com.huawei.iccp.monitor.bean.DefaultFileMonitor;
import com.huawei.iccp.monitor.bean.DefaultMemoryMonitor;
import com.huawei.iccp.monitor.file.FileMonitorService;
import com.huawei.iccp.monitor.memory.MemoryMonitorService;
import com.huawei.iccp.monitor.thread.common.ThreadMonitorExceptionHandler;
import com.huawei.iccp.monitor.thread.filter.JettyThreadFilter;
import com.huawei.iccp.monitor.thread.filter.ThreadFilter;
import com.huawei.iccp.monitor.thread.pool.ScheduledExecutorServiceMonitor;
import com.huawei.iccp.monitor.thread.pool.ThreadPoolExecutorMonitor;
import com.huawei.iccp.monitor.thread.resident.RepairActions;
import com.huawei.iccp.monitor.thread.resident.ResidentThreadService;
import com.huawei.iccp.monitor.thread.resident.WatchDogService;
import com.huawei.iccp.monitor.thread.temporary.TemporaryThreadService;
import com.huawei.iccp.redis.config.ConnectionInfo;
import com.huawei.iccp.redis.config.RedisServer;
import com.huawei.iccp.redis.util.RedisPool;
import com.huawei.iccp.util.cipher.CipherUtil;
import com.huawei.iccp.util.file.FileUtil;
import com.huawei.iccp.util.host.HostUtil;
import com.huawei.iccp.util.http.HttpUtil;
import com.huawei.iccp.util.json.JsonUtil;
import com.huawei.iccp.util.json.Transformer;
import com.huawei.iccp.util.ossadapter.AppInfo;
import com.huawei.iccp.util.ossadapter.MgrInfo;
import com.huawei.iccp.util.ossadapter.TenantInfo;
import com.huawei.iccp.util.sftp.Endecryption;
import com.huawei.iccp.util.sftp.FileTransferAgent;
import com.huawei.iccp.util.sftp.TransferTask;
import com.huawei.iccp.util.shell.ShellRunner;
import com.huawei.iccp.util.system.SysInfo;
import com.huawei.stubs.mgmt.MgmtApiStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import redis.clients.jedis.Jedis;

/**
 * Example of the iccp library: the resource and thread monitors (J37/J38), the Redis pool (J39),
 * the shared-key cipher (J40), the SFTP upload (J41) and the helpers with TenantInfo (J42). It
 * prints what each returns or reports. Files are made where OSS_ROOT, APP_CONF_FILE, INSTALL_ROOT
 * and APP_ROOT point (the profile iccp-example sets them under examples/target/iccp-example); it
 * starts its own redis-server with a password, SFTP server, HTTP server and management API
 * stand-in on free ports of 127.0.0.1 and stops them at the end.
 */
public final class IccpExample
{
    private static final String THREAD_REPORTS = "com.huawei.iccp.monitor.thread.common.ThreadMonitorExceptionHandler";

    private IccpExample()
    {
    }

    /** Keeps the messages of the report loggers of the monitors. */
    static final class Reports extends AppenderSkeleton
    {
        final List<String> lines = new CopyOnWriteArrayList<String>();

        Reports(String... names)
        {
            for (String n : names)
            {
                Logger l = Logger.getLogger(n);
                l.setLevel(Level.ALL);
                l.setAdditivity(false);
                l.addAppender(this);
            }
        }

        @Override
        protected void append(LoggingEvent e)
        {
            lines.add(e.getRenderedMessage());
        }

        void print(String part)
        {
            for (String l : lines)
            {
                if (l.contains(part))
                {
                    System.out.println("    report: " + l);
                }
            }
        }

        @Override
        public void close()
        {
        }

        @Override
        public boolean requiresLayout()
        {
            return false;
        }
    }

    public static void main(String[] args) throws Exception
    {
        Reports reports = new Reports("com.huawei.iccp.monitor.file.FileMonitorExceptionHandler",
                "com.huawei.iccp.monitor.memory.MemoryMonitorExceptionHandler", THREAD_REPORTS,
                "com.huawei.iccp.monitor.thread.resident.WatchDogService",
                "com.huawei.iccp.monitor.thread.resident.RepairActions");
        File cipherDir = new File(System.getenv("OSS_ROOT"), "etc/cipher");
        File rootKey = new File(cipherDir, "root.key");
        if (!rootKey.exists())
        {
            cipherDir.mkdirs();
            KeyManagerImpl.generateRootKey(null, rootKey);
            KeyManagerImpl.generateWorkKey(rootKey, null, new File(cipherDir, "common_shared.key"));
        }
        System.out.println("key files: " + cipherDir + " (root.key, common_shared.key)");
        // folder of the TALC trace files of the https client (TenantInfo)
        new File(System.getProperty("TalcLogPath", "target/iccp-example/talc")).mkdirs();

        cipher();
        resourceMonitors(reports);
        threadMonitors(reports);
        redis();
        sftp();
        helpers();
        System.exit(0);
    }

    private static void cipher()
    {
        System.out.println("== J40 CipherUtil / Endecryption (shared key common_shared)");
        String enc = CipherUtil.encrypt("S3cret-pass");
        System.out.println("  CipherUtil.encrypt: " + enc.substring(0, 24) + "... (" + enc.length() + " chars)");
        System.out.println("  CipherUtil.decrypt: " + CipherUtil.decrypt(enc));
        String enc2 = Endecryption.getInstance().getEncryption("S3cret-pass");
        System.out.println("  Endecryption.getDecryption(own): " + Endecryption.getInstance().getDecryption(enc2));
        System.out.println("  Endecryption.getDecryption(CipherUtil's): " + Endecryption.getInstance().getDecryption(enc));
        System.out.println("  CipherUtil.decrypt(\"not-encrypted\"): " + CipherUtil.decrypt("not-encrypted"));
    }

    private static void resourceMonitors(Reports reports) throws InterruptedException
    {
        System.out.println("== J37 resource monitors (file handles >= 1, heap > 1 %, pools < 100000 MB free)");
        DefaultFileMonitor file = new DefaultFileMonitor(1, 1, 1);
        DefaultMemoryMonitor memory = new DefaultMemoryMonitor(1, 1, 1, 1, 100000);
        Thread.sleep(3000);
        reports.print("leak info");
        System.out.print("  " + FileMonitorService.getInstance().getResourceMonitorInfo());
        System.out.print("  " + MemoryMonitorService.getInstance().getResourceMonitorInfo().replace("\n", "\n  "));
        file.destroy();
        memory.destroy();
        System.out.println();
    }

    /** Records its thread and sleeps. */
    static final class Sleeper implements Runnable
    {
        final long ms;

        final String label;

        Sleeper(String label, long ms)
        {
            this.label = label;
            this.ms = ms;
        }

        @Override
        public void run()
        {
            System.out.println("  " + label + " runs on " + Thread.currentThread().getName() + " for " + ms + " ms");
            try
            {
                Thread.sleep(ms);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A servlet that takes 2.5 s. */
    public static final class SlowServlet extends HttpServlet
    {
        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
        {
            System.out.println("  request " + req.getRequestURI() + " on " + Thread.currentThread().getName());
            try
            {
                Thread.sleep(2500);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            resp.getWriter().print("done");
        }
    }

    private static void threadMonitors(Reports reports) throws Exception
    {
        System.out.println("== J38 thread monitors (timeouts 1 s, work of 2.5 s)");
        ThreadMonitorExceptionHandler noKill = new ThreadMonitorExceptionHandler();
        noKill.setIsKillProcess(false);
        ThreadPoolExecutorMonitor pool = new ThreadPoolExecutorMonitor(2, 2, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), 1, noKill);
        ScheduledExecutorServiceMonitor sched = new ScheduledExecutorServiceMonitor(1, 1, noKill);
        pool.execute(new Sleeper("ThreadPoolExecutorMonitor task", 2500));
        sched.schedule(new Sleeper("ScheduledExecutorServiceMonitor task", 2500), 10, TimeUnit.MILLISECONDS);
        TemporaryThreadService.getInstance().submit(new Sleeper("TemporaryThreadService task", 2500), 1);
        Thread dogged = new Thread(() -> {
            WatchDogService.getInstance().startThreadDog(1, new RepairActions(2));
            new Sleeper("WatchDogService watched thread", 2500).run();
            WatchDogService.getInstance().stopThreadDog();
        }, "watched-thread");
        dogged.start();

        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        ResidentThreadService.getInstance().submit("resident-demo", () -> {
            int n = runs.incrementAndGet();
            System.out.println("  resident thread run " + n + " on " + Thread.currentThread().getName()
                    + (n == 1 ? " (ends at once: the thread dies)" : " (restarted, stays)"));
            if (n > 1)
            {
                try
                {
                    release.await();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        });

        Server server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler();
        FilterHolder jetty = new FilterHolder(JettyThreadFilter.class);
        jetty.setInitParameter("poolSize", "10");
        jetty.setInitParameter("timeout", "1");
        FilterHolder plain = new FilterHolder(ThreadFilter.class);
        plain.setInitParameter("poolSize", "10");
        plain.setInitParameter("timeout", "1");
        ctx.addFilter(jetty, "/jetty/*", EnumSet.of(DispatcherType.REQUEST));
        ctx.addFilter(plain, "/plain/*", EnumSet.of(DispatcherType.REQUEST));
        ctx.addServlet(new ServletHolder(new SlowServlet()), "/*");
        server.setHandler(ctx);
        server.start();
        String base = "http://127.0.0.1:" + connector.getLocalPort();
        Thread other = new Thread(() -> get(base + "/plain/slow"));
        other.start();
        System.out.println("  GET " + base + "/jetty/slow -> " + get(base + "/jetty/slow"));
        other.join(5000);
        dogged.join(5000);
        Thread.sleep(500);
        server.stop();
        pool.shutdown();
        sched.shutdown();
        reports.print("timeout thread:");
        reports.print("Timeoutthreads have been found");
        reports.print("repair action");
        System.out.println("  resident thread runs: " + runs.get() + ", "
                + ResidentThreadService.getInstance().getResourceMonitorInfo());
        release.countDown();
        ResidentThreadService.getInstance().cancel("resident-demo");
    }

    private static String get(String url)
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream())
            {
                return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        catch (IOException e)
        {
            return e.toString();
        }
    }

    private static int freePort() throws IOException
    {
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    private static void redis() throws Exception
    {
        System.out.println("== J39 RedisPool (redis list and password from APP_CONF_FILE)");
        int port = freePort();
        Process redis;
        try
        {
            redis = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
                    "--requirepass", "iccp@demo@S3cret", "--save", "", "--appendonly", "no")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        }
        catch (IOException e)
        {
            System.out.println("  redis-server not found: " + e.getMessage());
            return;
        }
        try
        {
            for (int i = 0; i < 100; i++)
            {
                try (Socket s = new Socket("127.0.0.1", port))
                {
                    break;
                }
                catch (IOException e)
                {
                    Thread.sleep(50);
                }
            }
            File conf = new File(System.getenv("APP_CONF_FILE"));
            conf.getParentFile().mkdirs();
            String json = "{\"redis\":{\"demoredis\":[{\"serverName\":\"127.0.0.1\",\"port\":" + port
                    + ",\"dbName\":\"iccp\",\"user\":\"demo\",\"passwd\":\"" + CipherUtil.encrypt("S3cret") + "\"}]}}";
            Files.write(conf.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.out.println("  redis-server with a password on 127.0.0.1:" + port + ", " + conf);
            for (RedisServer s : ConnectionInfo.getRedisServerList())
            {
                System.out.println("  ConnectionInfo: " + s.getHost() + ":" + s.getPort() + ", password form dbName@user@"
                        + (s.getPValue().endsWith("@S3cret") ? "<decrypted>" : "<wrong>"));
            }
            RedisPool pool = RedisPool.getInstance();
            Jedis jedis = pool.getJedis();
            System.out.println("  RedisPool.getJedis: " + (jedis == null ? "null" : "connected to "
                    + pool.getRedisServer().getHost() + ":" + pool.getRedisServer().getPort()));
            if (jedis != null)
            {
                System.out.println("  SET iccp:example -> " + jedis.set("iccp:example", "hello redis"));
                System.out.println("  GET iccp:example -> " + jedis.get("iccp:example"));
                pool.closeJedis(jedis);
            }
        }
        finally
        {
            redis.destroy();
            redis.waitFor();
        }
    }

    private static void sftp() throws Exception
    {
        System.out.println("== J41 FileTransferAgent (SFTP, Apache MINA SSHD on a free port)");
        String password = "Ftp#Pass1";
        File ftpConf = new File(System.getenv("OSS_ROOT"), "var/agent/ftpuser/ftpuser.json");
        ftpConf.getParentFile().mkdirs();
        String json = "{\"users\":{\"FTP\":{\"name\":\"ftpuser\",\"defaultPassword\":\""
                + Endecryption.getInstance().getEncryption(password) + "\"}}}";
        Files.write(ftpConf.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.out.println("  " + ftpConf + ": " + json.substring(0, 60) + "...");

        Path root = Files.createTempDirectory("iccp-example-sftp");
        Files.write(root.resolve("blocker"), new byte[0]);
        File source = File.createTempFile("iccp-upload", ".txt");
        Files.write(source.toPath(), "uploaded by FileTransferAgent".getBytes(StandardCharsets.UTF_8));
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((u, p, s) -> "ftpuser".equals(u) && password.equals(p));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
        try
        {
            String port = String.valueOf(sshd.getPort());
            TransferTask async = new TransferTask("127.0.0.1", port, source.getPath(), "/async/in", "report.txt");
            TransferTask blocked = new TransferTask("127.0.0.1", port, source.getPath(), "/blocker/in", "report.txt");
            FileTransferAgent.submitTransferTask(async, false);
            FileTransferAgent.submitTransferTask(blocked, false);
            TransferTask sync = new TransferTask("127.0.0.1", port, source.getPath(), "/sync/in", "report.txt");
            FileTransferAgent.submitTransferTask(sync, true);
            System.out.println("  sync  -> /sync/in/report.txt: " + sync.getStatus());
            for (int i = 0; i < 100 && (async.getStatus().ordinal() < 2 || blocked.getStatus().ordinal() < 2); i++)
            {
                Thread.sleep(100);
            }
            System.out.println("  async -> /async/in/report.txt: " + async.getStatus());
            System.out.println("  async -> /blocker/in (blocker is a file): " + blocked.getStatus());
            for (String f : new String[] {"sync/in/report.txt", "async/in/report.txt"})
            {
                Path p = root.resolve(f);
                System.out.println("  server file " + f + ": "
                        + (Files.exists(p) ? "\"" + new String(Files.readAllBytes(p), StandardCharsets.UTF_8) + "\"" : "missing"));
            }
        }
        finally
        {
            sshd.stop(true);
            source.delete();
        }
    }

    /** A bean for the JSON helpers. */
    public static final class Node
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

    private static void helpers() throws Exception
    {
        System.out.println("== J42 helpers");
        String json = JsonUtil.marshal(new Node());
        System.out.println("  JsonUtil.marshal: " + json);
        System.out.println("  JsonUtil.changeJsonStr2Map: " + JsonUtil.changeJsonStr2Map(json));
        System.out.println("  Transformer upper-cased: "
                + Transformer.setAllKeysToUpperCase(Transformer.object2Json(new Node())));
        Path dir = Files.createTempDirectory("iccp-example-file");
        String a = dir.resolve("a.txt").toString();
        FileUtil.coverToFile(a, "line1\n");
        FileUtil.appendToFile(a, "line2\n");
        System.out.println("  FileUtil.readFile: " + FileUtil.readFile(a));
        System.out.println("  FileUtil.move: " + FileUtil.move(a, dir.resolve("moved").toString()) + ", "
                + FileUtil.getFileNameList(dir.resolve("moved").toString()));
        FileUtil.delAllFile(dir.toString());
        dir.toFile().delete();
        StringBuffer out = new StringBuffer();
        ShellRunner.executeShell("echo hello from sh", out);
        System.out.println("  ShellRunner.executeShell: " + out.toString().trim());
        StringBuffer slow = new StringBuffer();
        ShellRunner.executeShell("sleep 5", slow, 300);
        System.out.println("  ShellRunner.executeShell(sleep 5, 300 ms): " + slow);
        System.out.println("  SystemUtil.executeCommand(exit 3): " + com.huawei.iccp.monitor.file.util.SystemUtil
                .executeCommand(new String[] {"/bin/sh", "-c", "exit 3"}, false, false));
        System.out.println("  FileUtil.getFileSystemAvailSpace(/): " + FileUtil.getFileSystemAvailSpace("/"));
        String host = HostUtil.getHostName().trim();
        File nodeList = new File(System.getenv("INSTALL_ROOT"), "manager/etc/sysconf/nodelists.json");
        nodeList.getParentFile().mkdirs();
        Files.write(nodeList.toPath(), ("{\"nodeList\":{\"7\":{\"hostname\":\"other\"},\"42\":{\"hostname\":\"" + host
                + "\"}}}").getBytes(StandardCharsets.UTF_8));
        System.out.println("  HostUtil.getHostName: " + host + ", getNodeId: " + HostUtil.getNodeId()
                + ", getSystemTime: " + HostUtil.getSystemTime());
        System.out.println("  SysInfo.getSysTime: " + SysInfo.getSysTime() + ", getEnv(PROCESS_INSTANCE_ID): "
                + SysInfo.getEnv("PROCESS_INSTANCE_ID"));
        System.out.println("  AppInfo: " + AppInfo.getProcessInstanceId() + ", " + AppInfo.getAppRootPath()
                + "; MgrInfo.getRepositoryPath: " + MgrInfo.getRepositoryPath());

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/echo", ex -> {
            byte[] b = ("you asked " + ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody())
            {
                os.write(b);
            }
        });
        http.start();
        int port = http.getAddress().getPort();
        System.out.println("  HttpUtil.sendHttpGet: " + HttpUtil.sendHttpGet("http://127.0.0.1:" + port + "/echo", "q=1"));
        System.out.println("  HostUtil.isPortUsing(" + port + "): " + HostUtil.isPortUsing("127.0.0.1", port));
        http.stop(0);

        String data = "{\"products\":[{\"tenantName\":\"manager\",\"active\":true,\"productVersion\":\"MGR-8.1.0\"},"
                + "{\"tenantName\":\"iot\",\"active\":true,\"productVersion\":\"IOT-2.3.0\"}]}";
        MgmtApiStandIn mgmt = new MgmtApiStandIn(0, data);
        try
        {
            File conf = new File(System.getenv("APP_ROOT"), "restclient");
            conf.mkdirs();
            try (InputStream ks = MgmtApiStandIn.class.getResourceAsStream("/mgmt/mgmt.jks"))
            {
                Files.copy(ks, new File(conf, "mgmt.jks").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Map<String, String> ssl = new LinkedHashMap<String, String>();
            ssl.put("ssl.store.path", conf.getPath());
            ssl.put("ssl.keystore.file", "mgmt.jks");
            ssl.put("ssl.keystore.password", "changeit");
            ssl.put("ssl.truststore.file", "mgmt.jks");
            ssl.put("ssl.truststore.password", "changeit");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : ssl.entrySet())
            {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            Files.write(new File(conf, "ssl.properties").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            Files.write(new File(conf, "rest.properties").toPath(),
                    ("host=127.0.0.1\nport=" + mgmt.getPort() + "\n").getBytes(StandardCharsets.UTF_8));
            System.setProperty("restclient.ssl.option", new File(conf, "ssl.properties").getPath());
            System.setProperty("restclient.option", new File(conf, "rest.properties").getPath());
            System.out.println("  management API stand-in on https://127.0.0.1:" + mgmt.getPort());
            System.out.println("  TenantInfo.getCurrentMgrVersion: " + TenantInfo.getCurrentMgrVersion());
            System.out.println("  TenantInfo.getCurrentAppVersion: " + TenantInfo.getCurrentAppVersion());
        }
        finally
        {
            mgmt.stop();
        }
    }
}
