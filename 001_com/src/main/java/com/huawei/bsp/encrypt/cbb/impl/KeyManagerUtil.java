/*
 * Builds, checks, reads and writes the fixed 1024-byte key records. generateNewKey lays out a
 * header, then the material, zero padding and a SHA-256 digest of the first 992 bytes. The header
 * holds file version, key version, algorithm id, iterations, key length, salt, material length and
 * an encrypted flag. generateNewRootKey and generateNewWorkKey feed it 512 random bytes; the work
 * variant encrypts them under a root key file first. checkKeys validates files of up to 16
 * concatenated records, and the version helpers read the key version at offset 4.
 */
package com.huawei.bsp.encrypt.cbb.impl;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.CommonUtil;
import com.huawei.bsp.encrypt.cbb.KeyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public final class KeyManagerUtil {

    /**
     * These offsets and sizes define the record layout; generateNewKey and the readers in
     * KeyManagerImpl must agree on them.
     */
    public static final int KEYLEN_SEQUENCE_START = 4;

    public static final int KEYLEN_INT = 4;

    public static final int KEY_COUNT = 16;

    public static final int KEYLEN_DIGEST = 32;

    /**
     * Material starts at 4 file version + 4 version + 4 algorithm + 4 iterations + 4 key length +
     * 32 salt + 4 material length + 1 flag + 71 padding = 128.
     */
    public static final int KEYLEN_KEYMATIRIAL_START = 128;

    /**
     * By the sum above, offset 52 is the material length field and 57 is the first padding byte.
     */
    public static final int KEYLEN_KEYLEN_START = 52;
    public static final int KEYLEN_KEYMATIRIAL = 512;

    public static final int KEYLEN_PAD_START = 57;

    public static final int KEYLEN_PADLEN = 71;

    public static final int KEYLEN_ALGLEN_START = 8;

    public static final int KEYLEN_TOTAL = 1024;

    public static final byte[] FILE_VERSION = new byte[] { 0x01, 0x00, 0x00, 0x00 };

    /**
     * One byte more than 16 records, so a read can return over 16384 bytes, which checkKeys
     * rejects.
     */
    private static final int MAX_BUFFER_SIZE = KeyManagerUtil.KEYLEN_TOTAL * 16 + 1;

    private KeyManagerUtil() {
    }

    /**
     * Fills len bytes from a fresh SecureRandom on each call.
     */
    public static byte[] generatSecureRandom(int len) {

        SecureRandom random = new SecureRandom();
        byte[] result = new byte[len];
        random.nextBytes(result);
        return result;
    }

    public static byte[] sha256(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(input);
        } catch (NoSuchAlgorithmException e) {
        }
        return new byte[0];
    }


    /**
     * 512 raw random bytes, stored unencrypted with the flag false.
     */
    public static byte[] generateNewRootKey(int version) {
        byte[] materialRandom = KeyManagerUtil.generatSecureRandom(KeyManagerUtil.KEYLEN_KEYMATIRIAL);
        return KeyManagerUtil.generateNewKey(version, materialRandom, false);
    }

    /**
     * Encrypts 512 random bytes under the root key file. The ciphertext must not exceed 864 bytes
     * (1024 - 128 - 32), or generateNewKey fails to allocate its padding.
     */
    public static byte[] generateNewWorkKey(int version, File rootkey) throws CipherException {
        byte[] materialRandom = KeyManagerUtil.generatSecureRandom(KeyManagerUtil.KEYLEN_KEYMATIRIAL);

        CipherManager cipherManager = CipherManager.getInstance();
        byte[] materialRandomEncrypted = cipherManager.encrypt(materialRandom, rootkey);
        return KeyManagerUtil.generateNewKey(version, materialRandomEncrypted, true);
    }

    /**
     * version is the base, and the record carries version + 1. Example: 512 bytes of material give
     * padding 1024 - (128 + 512) - 32 = 352, so the content is 992 bytes and the digest fills
     * bytes 992 to 1023.
     */
    public static byte[] generateNewKey(int version, byte[] material, boolean encrtyped) {

        byte[] fileVersionBytes = FILE_VERSION;

        int newVersion = version + 1;
        // ByteBuffer writes big-endian, and bytesToInt reads it back the same way.
        byte[] versionBytes = intToBytes(newVersion);

        // algorithm id 2 = PBKDF2WithHmacSHA256
        byte[] algNameBytes = intToBytes(2);

        byte[] algIterationBytes = intToBytes(PBKDF2WithHmacSHA.KEYGEN_ITERATION);

        byte[] algKeylenBytes = intToBytes(PBKDF2WithHmacSHA.KEYGEN_KEYLEN);

        byte[] algSalt = KeyManagerUtil.generatSecureRandom(PBKDF2WithHmacSHA.KEYGEN_SALTLEN);

        // Exactly one byte either way (1 when encrypted, 0 otherwise), which keeps the material at
        // offset 128.
        byte[] materialEncryp = KeyManagerUtil.booleanToBytes(encrtyped);

        byte[] materialLength = KeyManagerUtil.intToBytes(material.length);

        int contentLen = KeyManagerUtil.KEYLEN_KEYMATIRIAL_START + material.length;
        int paddLen = KeyManagerUtil.KEYLEN_TOTAL - contentLen - KeyManagerUtil.KEYLEN_DIGEST;
        byte[] padding = new byte[paddLen];
        Arrays.fill(padding, (byte) 0x00);

        byte[] padding2 = new byte[KeyManagerUtil.KEYLEN_PADLEN];
        Arrays.fill(padding2, (byte) 0x00);

        byte[] content = new byte[KeyManagerUtil.KEYLEN_TOTAL - KeyManagerUtil.KEYLEN_DIGEST];
        // This argument order defines the layout; the pieces sum to exactly 992 bytes.
        KeyManagerUtil.concat(content, fileVersionBytes, versionBytes, algNameBytes, algIterationBytes, algKeylenBytes,
                algSalt, materialLength, materialEncryp, padding2, material, padding);

        byte[] digest = KeyManagerUtil.sha256(content);
        byte[] result = new byte[KeyManagerUtil.KEYLEN_TOTAL];
        KeyManagerUtil.concat(result, content, digest);
        return result;
    }

    /**
     * Copies each array back to back from offset 0; out must be large enough to hold them all.
     */
    private static void concat(byte[] out, byte[]... src) {
        int len = 0;
        for (byte[] item : src) {
            System.arraycopy(item, 0, out, len, item.length);
            len = len + item.length;
        }
    }

    public static byte[] intToBytes(int val) {
        return ByteBuffer.allocate(KeyManagerUtil.KEYLEN_INT).putInt(val).array();
    }

    public static byte[] booleanToBytes(boolean b) {
        return b ? new byte[] { 0x01 } : new byte[0x01];
    }

    /**
     * Reads the first four bytes as a big-endian int; a shorter array throws
     * BufferUnderflowException.
     */
    public static int bytesToInt(byte[] val) {
        return ByteBuffer.wrap(val).getInt();
    }

    /**
     * Creates or truncates the file; an IOException becomes a KeyException, and the stream is
     * closed either way.
     */
    public static void writeKeyFile(byte[] content, File file) throws KeyException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content);
        } catch (IOException e) {
            throw new KeyException("write key file failed.");
        } finally {
            CommonUtil.close(out);
        }
    }

    /**
     * Reads with a single call into the 16385-byte buffer and keeps only the bytes returned; an
     * empty read throws.
     */
    public static byte[] readKeyFile(File file) throws KeyException {
        FileInputStream in = null;
        byte[] result;
        try {
            in = new FileInputStream(file);

            byte[] buffer = new byte[KeyManagerUtil.MAX_BUFFER_SIZE];
            int len = in.read(buffer);
            if (len <= 0) {
                throw new KeyException("key file is not valid.");
            }
            result = new byte[len];
            System.arraycopy(buffer, 0, result, 0, len);
        } catch (IOException e) {
            throw new KeyException("read key file failed.");
        } finally {
            CommonUtil.close(in);
        }
        return result;
    }

    
    /**
     * Counts records by peeling off 1024 bytes and recursing on the rest, so the length must be a
     * whole multiple of 1024 from 1024 to 16384. Example: 3072 bytes return 3, while 1500 bytes
     * recurse on 476 and throw. When one record remains, its last 32 bytes must equal the SHA-256
     * of its first 992.
     */
    public static int checkKeys(byte[] keys) throws KeyException {


        if (keys.length < KeyManagerUtil.KEYLEN_TOTAL || keys.length > KeyManagerUtil.KEYLEN_TOTAL
                * KeyManagerUtil.KEY_COUNT) {
            throw new KeyException("invalid key length.");
        }

        if (keys.length == KeyManagerUtil.KEYLEN_TOTAL) {
            byte[] content = new byte[KeyManagerUtil.KEYLEN_TOTAL - KeyManagerUtil.KEYLEN_DIGEST];
            System.arraycopy(keys, 0, content, 0, content.length);
            byte[] digest = KeyManagerUtil.sha256(content);

            for (int i = 0; i < digest.length; i++) {
                if (keys[content.length + i] != digest[i]) {
                    throw new KeyException("invalid key digest.");
                }
            }
            return 1;
        }
        byte[] other = new byte[keys.length - KeyManagerUtil.KEYLEN_TOTAL];
        System.arraycopy(keys, KeyManagerUtil.KEYLEN_TOTAL, other, 0, other.length);
        return 1 + KeyManagerUtil.checkKeys(other);
    }

    /**
     * The key version occupies offsets 4 to 7, right after the file version.
     */
    public static byte[] getKeyVersionBytes(byte[] key) {
        byte[] version = new byte[KeyManagerUtil.KEYLEN_INT];
        System.arraycopy(key, KeyManagerUtil.KEYLEN_SEQUENCE_START, version, 0, KeyManagerUtil.KEYLEN_INT);
        return version;
    }

    public static int getKeyVersionInt(byte[] key) {
        byte[] version = KeyManagerUtil.getKeyVersionBytes(key);
        return KeyManagerUtil.bytesToInt(version);
    }

}
