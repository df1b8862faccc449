/*
 * Runs FileTransferAgent against an in-process SFTP server. start writes ftpuser.json with the
 * password encrypted by the key files, then serves a temporary directory on a free local port to
 * that one user and password. The test submits two async uploads and one sync upload and reads the
 * uploaded file back from that directory; a plain file named blocker stands where one task needs a
 * directory.
 */
package com.huawei.iccp.util.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.iccp.util.IccpTestEnv;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FileTransferAgent uploads, sync and async, to an SFTP server (Apache MINA SSHD on a free
 * port) with the user of $OSS_ROOT/var/agent/ftpuser/ftpuser.json; a target directory that cannot
 * be made ends in FAIL.
 */
public class FileTransferAgentTest
{
    /**
     * Must match both the encrypted password in ftpuser.json and the server's password check, or
     * the login fails.
     */
    private static final String PASSWORD = "Ftp#Pass1";

    private static SshServer sshd;

    private static Path root;

    private static File source;

    @BeforeClass
    public static void start() throws Exception
    {
        IccpTestEnv.keys();
        // ftpuser.json in its plainest form, the password encrypted with the key files
        File conf = new File(System.getenv("OSS_ROOT"), "var/agent/ftpuser/ftpuser.json");
        conf.getParentFile().mkdirs();
        String json = "{\"users\":{\"FTP\":{\"name\":\"ftpuser\",\"defaultPassword\":\""
                + Endecryption.getInstance().getEncryption(PASSWORD) + "\"}}}";
        Files.write(conf.toPath(), json.getBytes(StandardCharsets.UTF_8));

        root = Files.createTempDirectory("iccp-sftp");
        // An empty regular file: /blocker/sub can't be created under it, which drives the FAIL
        // case.
        Files.write(root.resolve("blocker"), new byte[0]);
        source = Files.createTempFile("iccp-upload", ".txt").toFile();
        Files.write(source.toPath(), "uploaded by FileTransferAgent".getBytes(StandardCharsets.UTF_8));

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the server pick one; task reads it back with getPort.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, pass, session) -> "ftpuser".equals(user) && PASSWORD.equals(pass));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The temporary directory is the root the client sees, so /async/in on the server is
        // root/async/in here.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        sshd.stop(true);
        source.delete();
    }

    private static TransferTask task(String targetPath)
    {
        return new TransferTask("127.0.0.1", String.valueOf(sshd.getPort()), source.getPath(), targetPath,
                "report.txt");
    }

    /**
     * Waits at most 15 s while the task is INIT or TRANSFERRING; on timeout it returns quietly and
     * the asserts that follow report the state.
     */
    private static void waitDone(TransferTask t) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (t.getStatus() == SFTPConstants.STATUS.INIT
                || t.getStatus() == SFTPConstants.STATUS.TRANSFERRING))
        {
            Thread.sleep(100);
        }
    }

    @Test(timeout = 30000)
    public void uploadsSyncAndAsyncAndFailsOnATargetThatCannotBeMade() throws Exception
    {
        // the transfer thread waits 5 s after connecting: the three run side by side (into
        // different new top folders: two threads making one new folder at once can clash)
        TransferTask async = task("/async/in");
        TransferTask blocked = task("/blocker/sub");
        assertTrue(FileTransferAgent.submitTransferTask(async, false));
        assertTrue(FileTransferAgent.submitTransferTask(blocked, false));
        // Doubled and trailing slashes still end up in sync/in, as the check below shows.
        TransferTask sync = task("//sync/in/");
        // true makes the submit synchronous: the status is expected to be SUCCESS as soon as it
        // returns, while the two tasks submitted with false may still be running.
        assertTrue(FileTransferAgent.submitTransferTask(sync, true));
        assertEquals(SFTPConstants.STATUS.SUCCESS, sync.getStatus());
        waitDone(async);
        waitDone(blocked);
        assertEquals(SFTPConstants.STATUS.SUCCESS, async.getStatus());
        assertEquals(SFTPConstants.STATUS.FAIL, blocked.getStatus());
        for (String dir : new String[] {"sync/in", "async/in"})
        {
            assertEquals("uploaded by FileTransferAgent",
                    new String(Files.readAllBytes(root.resolve(dir).resolve("report.txt")), StandardCharsets.UTF_8));
        }
    }
}
