/*
 * main works through the library one part at a time. Each part first gets the files or system
 * properties it reads, then a server to talk to if it needs one, then one call, and the server is
 * stopped before the next part. keyFiles runs first because the passwords encrypted into the
 * config files need those keys; IccpDbExample also calls it. System.exit(0) at the end stops the
 * JVM even if library threads are still running.
 */
package com.huawei.examples.iccp;

import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;
import com.huawei.iccp.monitor.bean.DefaultFileMonitor;
import com.huawei.iccp.monitor.bean.DefaultMemoryMonitor;
import com.huawei.iccp.monitor.file.FileMonitorService;
import com.huawei.iccp.monitor.memory.MemoryMonitorService;
import com.huawei.iccp.monitor.thread.pool.ThreadPoolExecutorMonitor;
import com.huawei.iccp.redis.util.RedisPool;
import com.huawei.iccp.util.cipher.CipherUtil;
import com.huawei.iccp.util.host.HostUtil;
import com.huawei.iccp.util.json.JsonUtil;
import com.huawei.iccp.util.ossadapter.TenantInfo;
import com.huawei.iccp.util.sftp.Endecryption;
import com.huawei.iccp.util.sftp.FileTransferAgent;
import com.huawei.iccp.util.sftp.TransferTask;
import com.huawei.iccp.util.shell.ShellRunner;
import com.huawei.stubs.mgmt.MgmtApiStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import redis.clients.jedis.Jedis;

/**
 * A host of the iccp library. It writes what the library reads where OSS_ROOT, APP_CONF_FILE, INSTALL_ROOT and
 * APP_ROOT point (the profile iccp-example sets them under examples/target/iccp-example), starts a redis-server
 * with a password, an SFTP server and the management API stand-in on free ports, and calls each part once.
 */
public final class IccpExample {

    private IccpExample() {
    }

    public static void main(String[] args) throws Exception {
        String oss = System.getenv("OSS_ROOT");
        // OSS_ROOT must be set: when it is absent, getenv returns null and new File(null) throws
        // NullPointerException.
        keyFiles(new File(oss));
        // This ciphertext is written below as the Redis passwd, so its decryption, S3cret, is part
        // of the Redis password.
        String secret = CipherUtil.encrypt("S3cret");
        System.out.println("CipherUtil.encrypt: " + secret.substring(0, 24) + "..., decrypt: " + CipherUtil.decrypt(secret));

        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The requirepass value is the config's dbName, user and decrypted passwd joined by @:
        // iccp, demo and S3cret give iccp@demo@S3cret. --save "" and --appendonly no keep
        // redis-server from writing to disk.
        Process redis = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
            "--requirepass", "iccp@demo@S3cret", "--save", "", "--appendonly", "no")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // One redis entry, demoredis, at the port just chosen and with the encrypted password from
        // above.
        write(new File(System.getenv("APP_CONF_FILE")), "{\"redis\":{\"demoredis\":[{\"serverName\":\"127.0.0.1\","
            + "\"port\":" + port + ",\"dbName\":\"iccp\",\"user\":\"demo\",\"passwd\":\"" + secret + "\"}]}}");

        // the monitors check every second; the pool's task takes 2.5 s, past its timeout of 1 s (the 3 s wait
        // also gives redis-server time to start)
        new DefaultFileMonitor(1, 1024, 10);
        new DefaultMemoryMonitor(1, 90, 2, 4, 2);
        // One core thread, one maximum thread, a 1 s keep-alive and an unbounded queue. The
        // callback prints the keys of the thread map it is handed.
        ThreadPoolExecutorMonitor pool = new ThreadPoolExecutorMonitor(1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), 1, (threads, n, ratio) -> System.out.println(
                "ThreadPoolExecutorMonitor: " + n + " thread(s) past 1 s: " + threads.keySet()));
        pool.execute(() -> LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(2500)));
        Thread.sleep(3000);
        // shutdown does not wait, but the 3000 ms sleep already outlasted the 2500 ms task.
        pool.shutdown();
        // Prints what the file and memory monitors collected during the wait.
        System.out.print(FileMonitorService.getInstance().getResourceMonitorInfo());
        System.out.print(MemoryMonitorService.getInstance().getResourceMonitorInfo());

        RedisPool redisPool = RedisPool.getInstance();
        // getJedis may return null; the print handles that, and closeJedis is called with whatever
        // came back.
        Jedis jedis = redisPool.getJedis();
        // The port shown comes from the pool's server settings, so it shows whether RedisPool read
        // APP_CONF_FILE.
        System.out.println("RedisPool on 127.0.0.1:" + redisPool.getRedisServer().getPort() + ": " + (jedis == null
            ? "no connection" : "SET " + jedis.set("iccp:example", "hello redis") + ", GET " + jedis.get("iccp:example")));
        redisPool.closeJedis(jedis);
        // The server is destroyed only after the connection has been handed back.
        redis.destroy();

        // The stored password is encrypted, but the SFTP server accepts only the plain Ftp#Pass1,
        // so a login works only if the agent decrypts it.
        File ftpUser = new File(oss, "var/agent/ftpuser/ftpuser.json");
        write(ftpUser, "{\"users\":{\"FTP\":{\"name\":\"ftpuser\",\"defaultPassword\":\""
            + Endecryption.getInstance().getEncryption("Ftp#Pass1") + "\"}}}");
        // The SFTP root is a folder next to the OSS_ROOT folder, so the remote path /in is sftp/in
        // on disk.
        Path sftpRoot = Files.createDirectories(new File(oss).toPath().resolveSibling("sftp"));
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Any user name is accepted; only the password is checked.
        sshd.setPasswordAuthenticator((user, password, session) -> "Ftp#Pass1".equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
        // No port was set, so start binds a free one, and getPort reports it below.
        sshd.start();
        // Sends the ftpuser.json file to /in under the same name, which is the sftpRoot path
        // printed after the transfer.
        TransferTask upload = new TransferTask("127.0.0.1", String.valueOf(sshd.getPort()), ftpUser.getPath(), "/in",
            "ftpuser.json");
        FileTransferAgent.submitTransferTask(upload, true);
        System.out.println("FileTransferAgent: " + upload.getStatus() + ", " + sftpRoot.resolve("in/ftpuser.json"));
        sshd.stop(true);

        // The trimmed host name is written as the hostname of node 42 in nodelists.json, where
        // getNodeId can look it up.
        String host = HostUtil.getHostName().trim();
        write(new File(System.getenv("INSTALL_ROOT"), "manager/etc/sysconf/nodelists.json"),
            "{\"nodeList\":{\"42\":{\"hostname\":\"" + host + "\"}}}");
        StringBuffer shell = new StringBuffer();
        // The command output lands in the buffer and is trimmed when printed.
        ShellRunner.executeShell("echo hello from sh", shell);
        System.out.println("HostUtil: " + host + ", node " + HostUtil.getNodeId() + "; ShellRunner: " + shell.toString().trim()
            + "; JsonUtil.marshal: " + JsonUtil.marshal(Collections.singletonMap("node", HostUtil.getNodeId())));

        MgmtApiStandIn mgmt = new MgmtApiStandIn(0, "{\"products\":[{\"tenantName\":\"manager\",\"active\":true,"
            + "\"productVersion\":\"MGR-8.1.0\"},{\"tenantName\":\"iot\",\"active\":true,\"productVersion\":\"IOT-2.3.0\"}]}");
        File conf = new File(System.getenv("APP_ROOT"), "restclient");
        conf.mkdirs();
        // The keystore resource is copied next to the properties, and that one file serves as
        // keystore and truststore, both with password changeit.
        try (InputStream ks = MgmtApiStandIn.class.getResourceAsStream("/mgmt/mgmt.jks")) {
            Files.copy(ks, new File(conf, "mgmt.jks").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        write(new File(conf, "ssl.properties"), "ssl.store.path=" + conf + "\nssl.keystore.file=mgmt.jks\n"
            + "ssl.keystore.password=changeit\nssl.truststore.file=mgmt.jks\nssl.truststore.password=changeit\n");
        write(new File(conf, "rest.properties"), "host=127.0.0.1\nport=" + mgmt.getPort() + "\n");
        // These properties point the rest client at its ssl and rest files and are set before the
        // TenantInfo calls.
        System.setProperty("restclient.ssl.option", new File(conf, "ssl.properties").getPath());
        System.setProperty("restclient.option", new File(conf, "rest.properties").getPath());
        // TalcLogPath must be given as a system property, because new File(null) throws; its
        // folder is created before TenantInfo is called.
        new File(System.getProperty("TalcLogPath")).mkdirs();
        System.out.println("TenantInfo: manager " + TenantInfo.getCurrentMgrVersion() + ", application "
            + TenantInfo.getCurrentAppVersion());
        mgmt.stop();
        System.exit(0);
    }

    /** Makes the root key and the shared key common_shared in ossRoot/etc/cipher unless they exist. */
    static void keyFiles(File ossRoot) throws Exception {
        // Only root.key is checked: if it exists while common_shared.key does not, nothing is
        // made.
        File rootKey = new File(ossRoot, "etc/cipher/root.key");
        if (!rootKey.exists()) {
            rootKey.getParentFile().mkdirs();
            KeyManagerImpl.generateRootKey(null, rootKey);
            KeyManagerImpl.generateWorkKey(rootKey, null, new File(rootKey.getParentFile(), "common_shared.key"));
        }
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent folders, then writes UTF-8 and replaces any existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
