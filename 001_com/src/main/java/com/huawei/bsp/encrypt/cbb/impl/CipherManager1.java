/*
 * Hashes passwords with a fresh salt and PBKDF2, and encrypts or decrypts data with AES-CBC using
 * versioned keys read from key files. The char[] methods turn text into bytes through CipherUtil,
 * call the matching byte[] method, and encode the result back into chars. The KeyType methods
 * build key file paths from the directories that DefaultEnvUtil returns, then call the File-based
 * overloads. Encryption writes the key version it used into the output header, and decryption
 * reads that version back so it asks for the same key. Each KeyException from the helpers is
 * rethrown as a CipherException that carries only its message.
 */
package com.huawei.bsp.encrypt.cbb.impl;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.CipherUtil;
import com.huawei.bsp.encrypt.cbb.KeyException;
import com.huawei.bsp.encrypt.cbb.KeyType;

import java.io.File;
import java.security.Key;
import java.util.Arrays;

/**
 * Encrypted data layout: 4-byte format version, 4-byte key version, AES-CBC data.
 * Password hash layout: 4-byte hash version, 16-byte salt, PBKDF2 hash.
 */
public class CipherManager1 extends CipherManager {
    /**
     * Format marker at the start of every ciphertext; decrypt requires an exact match. The static
     * block makes it the bytes 00 00 00 01.
     */
    private static final byte[] VERSION = new byte[4];
    /**
     * Hash version markers set to 00 00 00 01 and 00 00 00 02 by the static block. New hashes
     * always get version 2 (PBKDF2WithHmacSHA256); version 1 (PBKDF2WithHmacSHA1) is only
     * recognised when matching.
     */
    private static final byte[] HASH_VERSION1 = new byte[4];
    private static final byte[] HASH_VERSION2 = new byte[4];
    /**
     * Length of the random salt made for each new hash; the offsets used when matching depend on
     * it.
     */
    private static final int SALTLEN = 16;
    /**
     * Appended to a key name to form its file name, so key name "x" becomes file "x.key".
     */
    private static final String KEY_FILE_SUFFIX = ".key";

    static {
        VERSION[3] = 0x01;
        HASH_VERSION1[3] = 0x01;
        HASH_VERSION2[3] = 0x02;
    }

    @Override
    public byte[] encodePasswordByte(char[] text) throws CipherException {
        // A null or empty password is rejected before any random bytes are generated or any
        // hashing is done.
        if (text == null || text.length == 0) {
            throw new CipherException("empty input.");
        }
        try {

            // A new salt is drawn on every call, so hashing the same password twice gives
            // different records; check a password with matchPasswordByte, not by comparing two
            // encodings.
            byte[] salt = KeyManagerUtil.generatSecureRandom(SALTLEN);
            byte[] hash = PBKDF2WithHmacSHA256.passwordHash(text, salt);
            // The record length is 4 + 16 + hash length; for example, a 32-byte hash gives a
            // 52-byte record.
            byte[] encrypted = new byte[HASH_VERSION2.length + salt.length
                    + hash.length];
            System.arraycopy(HASH_VERSION2, 0, encrypted, 0,
                    HASH_VERSION2.length);
            System.arraycopy(salt, 0, encrypted, HASH_VERSION2.length,
                    salt.length);
            System.arraycopy(hash, 0, encrypted,
                    HASH_VERSION2.length + salt.length, hash.length);
            return encrypted;
        } catch (KeyException e) {
            throw new CipherException(e.getMessage());
        }
    }

    @Override
    public boolean matchPasswordByte(byte[] encrypted, char[] text)
            throws CipherException {
        if (text == null || text.length == 0) {
            throw new CipherException("empty plain input.");
        }
        // At least one byte must follow the version and salt: a 20-byte record (4 + 16) is
        // rejected, while 21 bytes passes with a 1-byte hash part.
        if (encrypted == null || encrypted.length <= SALTLEN
                + HASH_VERSION2.length) {
            throw new CipherException("encrypted not valid.");
        }
        try {

            // Splits the record into version, salt and stored hash, following the layout in the
            // class comment.
            byte[] salt = new byte[SALTLEN];
            byte[] hashversion = new byte[HASH_VERSION2.length];
            byte[] encryptedp = new byte[encrypted.length - SALTLEN
                    - HASH_VERSION2.length];
            System.arraycopy(encrypted, 0, hashversion, 0, HASH_VERSION2.length);
            System.arraycopy(encrypted, HASH_VERSION2.length, salt, 0, SALTLEN);
            System.arraycopy(encrypted, HASH_VERSION2.length + SALTLEN,
                    encryptedp, 0, encryptedp.length);
            byte[] hash;
            // The stored version picks the hash routine, so version-1 records still verify after
            // new ones switch to version 2; an unknown version returns false instead of throwing.
            if (Arrays.equals(hashversion, HASH_VERSION2)) {
                hash = PBKDF2WithHmacSHA256.passwordHash(text, salt);
            } else if (Arrays.equals(hashversion, HASH_VERSION1)) {
                hash = PBKDF2WithHmacSHA1.passwordHash(text, salt);
            } else {
                return false;
            }
            // The result is true only if the recomputed hash and the stored hash part have the
            // same length and the same bytes.
            return Arrays.equals(encryptedp, hash);
        } catch (KeyException e) {
            throw new CipherException(e.getMessage());
        }

    }

    @Override
    public char[] encodePasswordChar(char[] text) throws CipherException {
        byte[] encrypted = this.encodePasswordByte(text);
        return CipherUtil.encodeEncryptedText(encrypted);
    }

    @Override
    public boolean matchPasswordChar(char[] encrypted, char[] text)
            throws CipherException {
        if (text == null || text.length == 0) {
            throw new CipherException("empty plain input.");
        }
        // This check looks only at the length of the encoded text; the decoded bytes get the full
        // layout check in matchPasswordByte.
        if (encrypted == null || encrypted.length <= SALTLEN) {
            throw new CipherException("empty encrypted input.");
        }
        byte[] encryptedb = CipherUtil.decodeEncryptedText(encrypted);
        return this.matchPasswordByte(encryptedb, text);
    }

    @Override
    public byte[] encrypt(byte[] plain, KeyType type, String keyName)
            throws CipherException {
        // Any type other than ROOT or SHARE, including null, goes to the app-key path.
        if (type == KeyType.ROOT) {
            return this.encryptByRootKey(plain, keyName);
        } else if (type == KeyType.SHARE) {
            return this.encryptByShareKey(plain, keyName);
        } else {
            return this.encryptByAppKey(plain, keyName);
        }
    }

    /**
     * For ROOT, keyName names the root key file itself: keyName "x" resolves to <root key
     * home>/x.key, and data is encrypted with that key alone.
     */
    private byte[] encryptByRootKey(byte[] plain, String keyName)
            throws CipherException {
        File dir = new File(DefaultEnvUtil.getRootKeyHome());
        File rootFile = new File(dir, keyName + KEY_FILE_SUFFIX);
        return this.encrypt(plain, rootFile);
    }

    /**
     * For SHARE, the work key file sits beside the fixed root.key in the root key home and is read
     * through that root key.
     */
    private byte[] encryptByShareKey(byte[] plain, String keyName)
            throws CipherException {
        File dir = new File(DefaultEnvUtil.getRootKeyHome());
        File rootFile = new File(dir, "root" + KEY_FILE_SUFFIX);
        File shareFile = new File(dir, keyName + KEY_FILE_SUFFIX);
        return this.encrypt(plain, rootFile, shareFile);
    }

    /**
     * For APP, root.key comes from the root key home and the work key from the work key home; if
     * either home is unset, DefaultEnvUtil throws IllegalArgumentException, not CipherException.
     */
    private byte[] encryptByAppKey(byte[] plain, String keyName)
            throws CipherException {
        File dir = new File(DefaultEnvUtil.getRootKeyHome());
        File rootFile = new File(dir, "root" + KEY_FILE_SUFFIX);
        File appDir = new File(DefaultEnvUtil.getWorkKeyHome());
        File appFile = new File(appDir, keyName + KEY_FILE_SUFFIX);
        return this.encrypt(plain, rootFile, appFile);
    }

    @Override
    public char[] encrypt(char[] plain, KeyType type, String keyName)
            throws CipherException {
        if (plain == null || plain.length == 0) {
            throw new CipherException("empty plain. ");
        }
        byte[] plainb = CipherUtil.encodePlainText(plain);
        byte[] encryptedb = this.encrypt(plainb, type, keyName);

        return CipherUtil.encodeEncryptedText(encryptedb);
    }

    @Override
    public byte[] decrypt(byte[] encrypted, KeyType type, String keyName)
            throws CipherException {
        // Uses the same dispatch as encrypt, so decryption needs the same type and keyName that
        // were used to encrypt, or different files are opened.
        if (type == KeyType.ROOT) {
            return this.decryptByRootKey(encrypted, keyName);
        } else if (type == KeyType.SHARE) {
            return this.decryptByShareKey(encrypted, keyName);
        } else {
            return this.decryptByAppKey(encrypted, keyName);
        }
    }

    private byte[] decryptByRootKey(byte[] encrypted, String keyName)
            throws CipherException {
        File dir = new File(DefaultEnvUtil.getRootKeyHome());
        File rootFile = new File(dir, keyName + KEY_FILE_SUFFIX);
        return this.decrypt(encrypted, rootFile);
    }

    private byte[] decryptByShareKey(byte[] encrypted, String keyName)
            throws CipherException {
        File dir = new File(DefaultEnvUtil.getRootKeyHome());
        File rootFile = new File(dir, "root" + KEY_FILE_SUFFIX);
        File shareFile = new File(dir, keyName + KEY_FILE_SUFFIX);
        return this.decrypt(encrypted, rootFile, shareFile);
    }

    private byte[] decryptByAppKey(byte[] encrypted, String keyName)
            throws CipherException {
        File dir = new File(DefaultEnvUtil.getRootKeyHome());
        File rootFile = new File(dir, "root" + KEY_FILE_SUFFIX);
        File appDir = new File(DefaultEnvUtil.getWorkKeyHome());
        File appFile = new File(appDir, keyName + KEY_FILE_SUFFIX);
        return this.decrypt(encrypted, rootFile, appFile);
    }

    @Override
    public char[] decrypt(char[] encrypted, KeyType type, String keyName)
            throws CipherException {
        if (encrypted == null || encrypted.length == 0) {
            throw new CipherException("empty plain. ");
        }
        // The chars are decoded back to the raw ciphertext bytes before any checks on the header.
        byte[] encryptedb = CipherUtil.decodeEncryptedText(encrypted);
        byte[] plainb = this.decrypt(encryptedb, type, keyName);

        return CipherUtil.decodePlainText(plainb);
    }

    @Override
    public byte[] encrypt(byte[] plain, File rootkey) throws CipherException {
        // The key argument must point to an existing regular file; a directory or a missing path
        // is rejected.
        if (plain == null || plain.length == 0) {
            throw new CipherException("empty input.");
        }
        if (rootkey == null || !rootkey.isFile()) {
            throw new CipherException("rootkey not valid.");
        }
        try {
            // New data always uses the latest version held in the key file, and that same number
            // is written to the header so decrypt can ask for it again.
            int sequenceInt = KeyManagerImpl.getLatestVersion(rootkey);
            Key key = KeyManagerImpl.readRootKey(rootkey, sequenceInt);

            byte[] encryptedData = AESCipherCBC.encrypt(plain, key);

            // An 8-byte header is added in front of the AES output; for example, 32 bytes of AES
            // output give a 40-byte result.
            byte[] result = new byte[8 + encryptedData.length];

            byte[] sequenceBytes = KeyManagerUtil.intToBytes(sequenceInt);
            System.arraycopy(VERSION, 0, result, 0, 4);
            System.arraycopy(sequenceBytes, 0, result, 4, 4);
            System.arraycopy(encryptedData, 0, result, 8, encryptedData.length);
            return result;
        } catch (KeyException e) {
            throw new CipherException(e.getMessage());
        }
    }

    @Override
    public byte[] encrypt(byte[] plain, File rootkey, File workkey)
            throws CipherException {
        if (plain == null || plain.length == 0) {
            throw new CipherException("empty input.");
        }
        if (rootkey == null || !rootkey.isFile()) {
            throw new CipherException("rootkey not valid.");
        }
        if (workkey == null || !workkey.isFile()) {
            throw new CipherException("workkey not valid.");
        }
        try {
            // The version comes from the work key file, not the root key; the root key is only
            // passed to readWorkKey to obtain the work key.
            int sequenceInt = KeyManagerImpl.getLatestVersion(workkey);
            Key key = KeyManagerImpl.readWorkKey(rootkey, workkey, sequenceInt);
            byte[] encryptedData = AESCipherCBC.encrypt(plain, key);
            byte[] result = new byte[8 + encryptedData.length];
            byte[] sequenceBytes = KeyManagerUtil.intToBytes(sequenceInt);
            System.arraycopy(VERSION, 0, result, 0, 4);
            System.arraycopy(sequenceBytes, 0, result, 4, 4);
            System.arraycopy(encryptedData, 0, result, 8, encryptedData.length);
            return result;
        } catch (KeyException e) {
            throw new CipherException(e.getMessage());
        }
    }

    @Override
    public char[] encrypt(char[] plain, File rootkey) throws CipherException {
        if (plain == null || plain.length == 0) {
            throw new CipherException("empty plain. ");
        }
        // Same round trip as the KeyType char method: encode the text to bytes, encrypt, then
        // encode the ciphertext to chars.
        byte[] plainb = CipherUtil.encodePlainText(plain);
        byte[] encryptedb = this.encrypt(plainb, rootkey);

        return CipherUtil.encodeEncryptedText(encryptedb);
    }

    @Override
    public char[] encrypt(char[] plain, File rootkey, File workkey)
            throws CipherException {
        if (plain == null || plain.length == 0) {
            throw new CipherException("empty plain. ");
        }
        byte[] plainb = CipherUtil.encodePlainText(plain);
        byte[] encryptedb = this.encrypt(plainb, rootkey, workkey);

        return CipherUtil.encodeEncryptedText(encryptedb);
    }

    @Override
    public byte[] decrypt(byte[] encrypted, File rootkey) throws CipherException {
        if (encrypted == null || encrypted.length == 0) {
            throw new CipherException("empty input.");
        }
        if (rootkey == null || !rootkey.isFile()) {
            throw new CipherException("rootkey not valid.");
        }
        try {
            // Bytes 0 to 3 hold the format marker, bytes 4 to 7 the key version, and everything
            // after that is passed to AES.
            byte[] algversion = new byte[4];
            byte[] keyversion = new byte[4];
            byte[] encryptedtext = new byte[encrypted.length - 8];

            System.arraycopy(encrypted, 0, algversion, 0, 4);
            System.arraycopy(encrypted, 4, keyversion, 0, 4);
            System.arraycopy(encrypted, 8, encryptedtext, 0,
                    encryptedtext.length);

            // A format mismatch raises CipherException before any key file is read.
            this.checkVersionMatch(VERSION, algversion);
            // The key is chosen by the version stored in the header, not by the key file's latest
            // version.
            int keyVersionInt = KeyManagerUtil.bytesToInt(keyversion);

            Key keyValue = KeyManagerImpl.readRootKey(rootkey, keyVersionInt);
            byte[] plain = AESCipherCBC.decrypt(encryptedtext, keyValue);

            return plain;
        } catch (KeyException e) {
            throw new CipherException(e.getMessage());
        }
    }

    @Override
    public byte[] decrypt(byte[] encrypted, File rootkey, File workkey)
            throws CipherException {

        if (encrypted == null || encrypted.length == 0) {
            throw new CipherException("empty input.");
        }
        if (rootkey == null || !rootkey.isFile()) {
            throw new CipherException("rootkey not valid.");
        }
        if (workkey == null || !workkey.isFile()) {
            throw new CipherException("workkey not valid.");
        }
        try {

            byte[] algversion = new byte[4];
            byte[] keyversion = new byte[4];
            byte[] encryptedtext = new byte[encrypted.length - 8];

            System.arraycopy(encrypted, 0, algversion, 0, 4);
            System.arraycopy(encrypted, 4, keyversion, 0, 4);
            System.arraycopy(encrypted, 8, encryptedtext, 0,
                    encryptedtext.length);

            // The format is checked before the work key is read, just as in the root-key overload.
            this.checkVersionMatch(VERSION, algversion);
            int keyVersionInt = KeyManagerUtil.bytesToInt(keyversion);
            // Reads the work key at the version from the header, using the root key file.
            Key keyValue = KeyManagerImpl.readWorkKey(rootkey, workkey,
                    keyVersionInt);
            byte[] result = AESCipherCBC.decrypt(encryptedtext, keyValue);
            return result;
        } catch (KeyException e) {
            throw new CipherException(e.getMessage());
        }
    }

    @Override
    public char[] decrypt(char[] encrypted, File rootkey)
            throws CipherException {
        if (encrypted == null || encrypted.length == 0) {
            throw new CipherException("empty plain. ");
        }
        // Decodes the text form to bytes, decrypts with the root key alone, then turns the
        // plaintext bytes back into chars.
        byte[] encryptedb = CipherUtil.decodeEncryptedText(encrypted);
        byte[] plainb = this.decrypt(encryptedb, rootkey);

        return CipherUtil.decodePlainText(plainb);
    }

    @Override
    public char[] decrypt(char[] encrypted, File rootkey, File workkey)
            throws CipherException {
        if (encrypted == null || encrypted.length == 0) {
            throw new CipherException("empty plain. ");
        }
        byte[] encryptedb = CipherUtil.decodeEncryptedText(encrypted);
        byte[] plainb = this.decrypt(encryptedb, rootkey, workkey);

        return CipherUtil.decodePlainText(plainb);
    }

    /**
     * Throws CipherException if the lengths differ or at the first byte that differs; returns
     * normally only when the arrays are equal.
     */
    private void checkVersionMatch(byte[] r, byte[] k) throws CipherException {
        if (r.length != k.length) {
            throw new CipherException("version not match.");
        }
        for (int i = 0; i < r.length; i++) {
            if (r[i] != k[i]) {
                throw new CipherException("version not match.");
            }
        }
    }

}
