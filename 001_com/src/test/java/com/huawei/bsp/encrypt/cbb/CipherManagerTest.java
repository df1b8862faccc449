/*
 * Exercises CipherManager, KeyManagerImpl and EncryptTool against key files created once for the
 * whole class in a temporary home. makeKeys points ROOT_KEY_HOME and WORK_KEY_HOME at that home.
 * It then writes a root key, plus a share key and a work key created with the root key, so that
 * lookups by KeyType and name find them under etc/cipher. cleanUp clears both properties and
 * removes the tree. The tests cover round trips for each key type, rolled key files with versioned
 * cipher text, tampered and malformed input, salted password hashes, and EncryptTool's key and hex
 * helpers.
 */
package com.huawei.bsp.encrypt.cbb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Key files and encryption with root, share and work keys, password hash and verify, EncryptTool.
 */
public class CipherManagerTest {
    private static File home;

    private static File cipherDir;

    @BeforeClass
    public static void makeKeys() throws Exception {
        home = Files.createTempDirectory("bsp-keys").toFile();
        // The properties are set before any key is generated or CipherManager is used, so the
        // named lookups below resolve under this home. The work key home is its app subdirectory.
        System.setProperty("ROOT_KEY_HOME", home.getPath());
        System.setProperty("WORK_KEY_HOME", home.getPath() + "/app");
        cipherDir = new File(home, "etc/cipher");
        File root = new File(cipherDir, "root.key");
        // A null first argument means there is no earlier key file to carry over. The roll test,
        // by contrast, passes the old file here.
        KeyManagerImpl.generateRootKey(null, root);
        KeyManagerImpl.generateWorkKey(root, null, new File(cipherDir, "share.key"));
        KeyManagerImpl.generateWorkKey(root, null, new File(home, "app/etc/cipher/work.key"));
    }

    @AfterClass
    public static void cleanUp() {
        System.clearProperty("ROOT_KEY_HOME");
        System.clearProperty("WORK_KEY_HOME");
        delete(home);
    }

    /**
     * Deletes depth-first, so each directory is already empty when its own delete runs.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    @Test
    public void encryptsAndDecryptsWithRootShareAndWorkKeys() throws Exception {
        CipherManager cm = CipherManager.getInstance();
        // The root key file has a fixed size of 1024 bytes.
        assertEquals(1024, new File(cipherDir, "root.key").length());
        String[][] cases = {{"ROOT", "root"}, {"SHARE", "share"}, {"WORK", "work"}};
        for (String[] c : cases) {
            KeyType type = KeyType.valueOf(c[0]);
            // The plain text holds a non-ASCII letter and spaces, so the round trip also covers
            // character encoding.
            char[] enc = cm.encrypt("pass wörd 123".toCharArray(), type, c[1]);
            assertFalse(new String(enc).contains("pass"));
            assertEquals("pass wörd 123", new String(cm.decrypt(enc, type, c[1])));
        }
        // the same plain text encrypts differently each time (random IV) but both decrypt
        char[] a = cm.encrypt("x".toCharArray(), KeyType.SHARE, "share");
        char[] b = cm.encrypt("x".toCharArray(), KeyType.SHARE, "share");
        assertFalse(new String(a).equals(new String(b)));
    }

    @Test
    public void rolledKeyFileStillDecryptsOlderDataAndRejectsUnknownVersion() throws Exception {
        CipherManager cm = CipherManager.getInstance();
        File v1 = new File(cipherDir, "roll.key");
        KeyManagerImpl.generateRootKey(null, v1);
        // Encrypts with the version-1 file directly rather than by key type and name.
        char[] oldData = cm.encrypt("old".toCharArray(), v1);
        File v2 = new File(cipherDir, "roll2.key");
        // Passing v1 as the previous file makes v2 hold both versions. That is why v2 reports 2 as
        // its latest version and can still decrypt data made with v1.
        KeyManagerImpl.generateRootKey(v1, v2);
        assertEquals(2, KeyManagerImpl.getLatestVersion(v2));
        assertEquals("old", new String(cm.decrypt(oldData, v2)));
        char[] newData = cm.encrypt("new".toCharArray(), v2);
        // Cipher text starts with two fields of 8 hex digits: format tag 1, then key version 2,
        // the version that encrypted it.
        assertEquals("00000001" + "00000002", new String(newData, 0, 16));

        // wrong key version: bytes 4..7 name a version the file does not hold
        char[] wrongVersion = newData.clone();
        "00000009".getChars(0, 8, wrongVersion, 8);
        try {
            cm.decrypt(wrongVersion, v2);
            fail("unknown key version accepted");
        } catch (CipherException e) {
            assertEquals("invalid version param.", e.getMessage());
        }
        // wrong format tag
        char[] wrongTag = newData.clone();
        // Changes the last digit of the first field, turning format tag 1 into 7.
        wrongTag[7] = '7';
        try {
            cm.decrypt(wrongTag, v2);
            fail("wrong format tag accepted");
        } catch (CipherException e) {
            assertEquals("version not match.", e.getMessage());
        }
    }

    @Test
    public void tamperedCipherTextDoesNotGiveThePlainText() throws Exception {
        CipherManager cm = CipherManager.getInstance();
        char[] enc = cm.encrypt("secret value".toCharArray(), KeyType.WORK, "work");
        char[] flipped = enc.clone();
        int last = flipped.length - 1;
        // Sets the last hex digit to '1' if it was '0', and to '0' otherwise, so it always
        // changes. Decrypt then returns something other than the plain text rather than throwing.
        flipped[last] = flipped[last] == '0' ? '1' : '0';
        assertFalse("secret value".equals(new String(cm.decrypt(flipped, KeyType.WORK, "work"))));
        try {
            // Dropping two hex digits removes one whole byte, which fails the data check. Dropping
            // only one, as below, leaves an odd length, which is rejected with its own message.
            cm.decrypt(new String(enc, 0, enc.length - 2).toCharArray(), KeyType.WORK, "work");
            fail("truncated cipher text accepted");
        } catch (CipherException e) {
            assertEquals("encrypted data not valid.", e.getMessage());
        }
        try {
            cm.decrypt(new String(enc, 0, enc.length - 1).toCharArray(), KeyType.WORK, "work");
            fail("odd hex length accepted");
        } catch (CipherException e) {
            assertEquals("Invalid length.", e.getMessage());
        }
        try {
            // No key file named missing exists, so the work key lookup fails.
            cm.decrypt(enc, KeyType.WORK, "missing");
            fail("missing key file accepted");
        } catch (CipherException e) {
            assertEquals("workkey not valid.", e.getMessage());
        }
    }

    @Test
    public void hashesAndVerifiesPasswords() throws Exception {
        CipherManager cm = CipherManager.getInstance();
        char[] hash = cm.encodePasswordChar("Admin@123".toCharArray());
        // 4-byte tag 00000002, 16-byte salt, 32-byte SHA-256 hash, as hex
        assertEquals(2 * (4 + 16 + 32), hash.length);
        assertEquals("00000002", new String(hash, 0, 8));
        assertTrue(cm.matchPasswordChar(hash, "Admin@123".toCharArray()));
        assertFalse(cm.matchPasswordChar(hash, "Admin@124".toCharArray()));
        // Two hashes of the same password differ, since each gets a fresh salt.
        assertFalse(new String(hash).equals(new String(cm.encodePasswordChar("Admin@123".toCharArray()))));
        // an unknown hash tag is a mismatch, not an error
        char[] otherTag = hash.clone();
        // Turns tag 00000002 into 00000005.
        otherTag[7] = '5';
        assertFalse(cm.matchPasswordChar(otherTag, "Admin@123".toCharArray()));
        try {
            cm.encodePasswordChar(new char[0]);
            fail("empty password accepted");
        } catch (CipherException e) {
            assertEquals("empty input.", e.getMessage());
        }
    }

    @Test
    public void encryptToolMakesKeysAndHexText() throws Exception {
        // A dynamically generated key is 16 bytes, that is 128 bits.
        assertEquals(16, EncryptTool.dynamicGenKey().getEncoded().length);
        // staticGenKey is deterministic: the same seed gives the same key bytes.
        assertArrayEquals(EncryptTool.staticGenKey("seed").getEncoded(), EncryptTool.staticGenKey("seed").getEncoded());
        // Includes a byte above 0x7F, so the hex round trip also covers sign handling.
        byte[] data = {(byte) 0xAB, 0x01, 0x7F};
        char[] hex = EncryptTool.encodeEncryptedText(data);
        assertArrayEquals(data, EncryptTool.decodeEncryptedText(hex));
        // Non-ASCII text must come through decodePlainText and then encodePlainText unchanged.
        assertEquals("héllo", new String(EncryptTool.encodePlainText(EncryptTool.decodePlainText("héllo".toCharArray()))));
        try {
            EncryptTool.checkInputIsInvalid(new char[0], EncryptTool.dynamicGenKey());
            fail("empty input accepted");
        } catch (EncryptException e) {
            assertEquals("invalid input args", e.getMessage());
        }
    }
}
