package com.huawei.examples.copies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;
import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;
import com.huawei.stubs.redis.ChallengeRedisStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.function.UnaryOperator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.oauth2.config.annotation.builders.InMemoryClientDetailsServiceBuilder;
import org.springframework.security.oauth2.provider.ClientDetailsService;
import org.springframework.security.oauth2.provider.NoSuchClientException;
import org.springframework.security.oauth2.provider.client.InMemoryClientDetailsService;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisAuth;
import redis.clients.jedis.exceptions.JedisDataException;

/**
 * The library copies that are built. JedisAuth's challenge AUTH against the Redis stand-in
 * (keys "redis_shared" made with the bsp key manager) and its fallback against the real Redis;
 * the InMemoryClientDetailsService copy behind Spring's own in-memory builder.
 */
public class LibraryCopiesTest {

    /**
     * The same password is given to the server and to getCliAuthXxx; the first test checks that it
     * never appears in the token.
     */
    private static final String PASSWORD = "redis-pass";

    private static File home;

    private static ChallengeRedisStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        home = Files.createTempDirectory("redis-keys").toFile();
        // The property is set before any key is made or CipherManager.getInstance is called, so
        // all of them see this folder.
        System.setProperty("ROOT_KEY_HOME", home.getPath());
        File root = new File(home, "etc/cipher/root.key");
        // The root key comes first because the work key is generated from it; the work key's file
        // name matches the key name "redis_shared" used by encrypt and decrypt.
        KeyManagerImpl.generateRootKey(null, root);
        KeyManagerImpl.generateWorkKey(root, null, new File(home, "etc/cipher/redis_shared.key"));
        CipherManager cipher = CipherManager.getInstance();
        // UnaryOperator cannot throw checked exceptions, so a failed encryption is handed on as
        // null.
        UnaryOperator<char[]> encrypt = text -> {
            try {
                return cipher.encrypt(text, KeyType.SHARE, "redis_shared");
            } catch (Exception e) {
                return null;
            }
        };
        UnaryOperator<char[]> decrypt = text -> {
            try {
                return cipher.decrypt(text, KeyType.SHARE, "redis_shared");
            } catch (Exception e) {
                return null;
            }
        };
        // Port 0 picks a free port; connect reads the real one through getPort.
        standIn = new ChallengeRedisStandIn(0, PASSWORD, encrypt, decrypt);
    }

    @AfterClass
    public static void stop() throws Exception {
        standIn.close();
        System.clearProperty("ROOT_KEY_HOME");
        // Reverse path order puts every file before its parent folder, so folders are already
        // empty when they are deleted.
        Files.walk(home.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
    }

    /**
     * Connecting at once gives getCliAuthXxx a live client to exchange the challenge over; the
     * 5000 ms timeout bounds each reply.
     */
    private static Jedis connect() {
        Jedis jedis = new Jedis("127.0.0.1", standIn.getPort(), 5000);
        jedis.connect();
        return jedis;
    }

    @Test(timeout = 20000)
    public void challengeAuthLogsInWithoutSendingThePassword() {
        Jedis jedis = connect();
        try {
            // The token is made over this connection; the test requires it to start with ">" and
            // to leave out the password, and the server to accept it with OK.
            String token = JedisAuth.getCliAuthXxx(jedis.getClient(), PASSWORD);
            assertTrue(token.startsWith(">"));
            assertFalse(token.contains(PASSWORD));
            assertEquals("OK", jedis.auth(token));
            jedis.set("device", "online");
            assertEquals("online", jedis.get("device"));
        } finally {
            jedis.disconnect();
        }
    }

    @Test(timeout = 20000)
    public void wrongPasswordReplayAndPlainPasswordAreRefused() {
        // Two connections let a token made on one be tried on the other.
        Jedis first = connect();
        Jedis second = connect();
        try {
            try {
                // Before any AUTH every command must be refused with NOAUTH.
                first.get("device");
                fail("command before AUTH");
            } catch (JedisDataException e) {
                assertTrue(e.getMessage().startsWith("NOAUTH"));
            }
            expectRefused(first, JedisAuth.getCliAuthXxx(first.getClient(), "wrong-pass"));
            String token = JedisAuth.getCliAuthXxx(first.getClient(), PASSWORD);
            // A token made on the first connection is replayed on the second and must be refused.
            expectRefused(second, token);
            // Sending the plain password must be refused too.
            expectRefused(first, PASSWORD);
        } finally {
            first.disconnect();
            second.disconnect();
        }
    }

    private static void expectRefused(Jedis jedis, String password) {
        try {
            jedis.auth(password);
            fail("AUTH accepted");
        } catch (JedisDataException e) {
            // Every refusal must carry exactly this message.
            assertEquals("ERR invalid password", e.getMessage());
        }
    }

    @Test(timeout = 20000)
    public void realRedisWithoutTheChallengeGetsThePlainPassword() {
        Jedis jedis = new Jedis("127.0.0.1", 6379, 5000);
        try {
            // Without the challenge, getCliAuthXxx is expected to return the password unchanged,
            // and the server must still answer PING.
            assertEquals(PASSWORD, JedisAuth.getCliAuthXxx(jedis.getClient(), PASSWORD));
            assertEquals("PONG", jedis.ping());
        } finally {
            jedis.disconnect();
        }
    }

    @Test
    public void clientDetailsCopyServesSpringsInMemoryBuilder() throws Exception {
        // The class's code source must not be the spring-security-oauth2 jar, which shows the
        // built copy is the one on the class path.
        assertFalse(InMemoryClientDetailsService.class.getProtectionDomain().getCodeSource().getLocation()
            .toString().contains("spring-security-oauth2"));
        ClientDetailsService clients = new InMemoryClientDetailsServiceBuilder().withClient("iot-app")
            .secret("app-secret").authorizedGrantTypes("client_credentials").scopes("read").and().build();
        // Spring's builder must produce the copy's type, and the stored secret must come back for
        // a known client.
        assertTrue(clients instanceof InMemoryClientDetailsService);
        assertEquals("app-secret", clients.loadClientByClientId("iot-app").getClientSecret());
        try {
            // An unknown client id must fail with NoSuchClientException and exactly this message.
            clients.loadClientByClientId("unknown");
            fail("unknown client");
        } catch (NoSuchClientException e) {
            assertEquals("No client with requested id: unknown", e.getMessage());
        }
    }
}
