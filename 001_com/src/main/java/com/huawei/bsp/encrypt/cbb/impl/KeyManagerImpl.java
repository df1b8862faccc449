/*
 * Creates, rotates and loads versioned key files made of 1024-byte records. generateRootKey and
 * generateWorkKey build a record one version above the original file's first record, and write it
 * to a new file ahead of the old records. Work-key material is first encrypted under a root key
 * file. readRootKey and readWorkKey pick a record through readKey and turn it into a Key in
 * generateKey. They keep the result in a shared cache keyed by canonical path and version, and a
 * work key's material is decrypted with its root key file.
 */
package com.huawei.bsp.encrypt.cbb.impl;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyException;

import java.io.File;
import java.io.IOException;
import java.security.Key;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KeyManagerImpl {

    
    /**
     * Cache key that pairs a canonical file path with a key version; two instances match only when
     * both parts are equal.
     */
    static class MapKey {

        private final String name;

        private final int sequence;

        /**
         * -1 marks the hash as not yet computed; a name whose sum really is -1 is simply
         * recomputed on each call.
         */
        private int hash = -1;

        public MapKey(String name, int sequence) {
            this.name = name;
            this.sequence = sequence;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof MapKey) {
                MapKey o = (MapKey) other;
                if (this.name.equals(o.name) && (this.sequence == o.sequence)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            if (this.hash == -1) {
                // Example: a name hash of 100 and sequence 3 give 103; equal keys always get equal
                // hashes, because equals compares the same two fields.
                this.hash = name.hashCode() + sequence;
            }

            return hash;
        }

    }

    /**
     * Shared by every caller and thread. synchronizedMap makes each get and put atomic, but the
     * get-then-put in the read methods is not one step, so two threads may both build a Key and
     * the later put wins.
     */
    private static final Map<MapKey, Key> KEY_CACHE = Collections.synchronizedMap(new HashMap<MapKey, Key>());

    private KeyManagerImpl() {
    }

    /**
     * With no original, writes a single record of version 1. Otherwise the new record, one version
     * above the original's first record, goes at the front, so files built this way keep the
     * newest record first, where getKeyVersionInt reads.
     */
    public static void generateRootKey(File original, File newkey) throws KeyException {

        // Runs first so an existing target is never overwritten; it also creates any missing
        // parent directories.
        checkNotExistFile(newkey);

        if (original == null) {
            // Base version 0 becomes version 1 inside generateNewKey.
            byte[] key = KeyManagerUtil.generateNewRootKey(0);
            KeyManagerUtil.writeKeyFile(key, newkey);
        } else {
            checkExistFile(original);

            byte[] keys = KeyManagerUtil.readKeyFile(original);
            // checkKeys rejects lengths that are not 1 to 16 whole records and returns the record
            // count.
            int keyscount = KeyManagerUtil.checkKeys(keys);

            // Reads the version of the first record only, not the highest in the file.
            int ver = KeyManagerUtil.getKeyVersionInt(keys);
            byte[] key = KeyManagerUtil.generateNewRootKey(ver);
            // Below 16 records the file grows by one record; for example 3 records (3072 bytes)
            // become 4096 bytes.
            if (keyscount < KeyManagerUtil.KEY_COUNT) {
                byte[] result = new byte[key.length + keys.length];
                System.arraycopy(key, 0, result, 0, key.length);
                System.arraycopy(keys, 0, result, key.length, keys.length);
                KeyManagerUtil.writeKeyFile(result, newkey);
            } else {
                // A full file has 16 records (16384 bytes). The new record takes slot 0 and old
                // records 0 to 13 fill slots 1 to 14 (14336 bytes copied). The old final record is
                // copied back into slot 15, so old slot 14 is the one dropped and the size stays
                // 16384.
                byte[] result = new byte[KeyManagerUtil.KEY_COUNT * KeyManagerUtil.KEYLEN_TOTAL];
                System.arraycopy(key, 0, result, 0, key.length);
                System.arraycopy(keys, 0, result, key.length, keys.length - key.length * 2);
                System.arraycopy(keys, result.length - key.length, result, result.length - key.length, key.length);
                KeyManagerUtil.writeKeyFile(result, newkey);
            }
        }
    }

    /**
     * Uses the same layout and rotation as generateRootKey, but the new material is encrypted
     * under rootKey, which must exist. A CipherException from that step becomes a KeyException
     * carrying its message.
     */
    public static void generateWorkKey(File rootKey, File original, File newkey) throws KeyException {

        checkExistFile(rootKey);
        checkNotExistFile(newkey);

        try {
            if (original == null) {
                byte[] key = KeyManagerUtil.generateNewWorkKey(0, rootKey);
                KeyManagerUtil.writeKeyFile(key, newkey);
            } else {
                checkExistFile(original);
                byte[] keys = KeyManagerUtil.readKeyFile(original);
                int keyscount = KeyManagerUtil.checkKeys(keys);

                int ver = KeyManagerUtil.getKeyVersionInt(keys);
                byte[] key = KeyManagerUtil.generateNewWorkKey(ver, rootKey);
                if (keyscount < KeyManagerUtil.KEY_COUNT) {
                    byte[] result = new byte[key.length + keys.length];
                    System.arraycopy(key, 0, result, 0, key.length);
                    System.arraycopy(keys, 0, result, key.length, keys.length);
                    KeyManagerUtil.writeKeyFile(result, newkey);
                } else {
                    byte[] result = new byte[KeyManagerUtil.KEY_COUNT * KeyManagerUtil.KEYLEN_TOTAL];
                    System.arraycopy(key, 0, result, 0, key.length);
                    System.arraycopy(keys, 0, result, key.length, keys.length - key.length * 2);
                    System.arraycopy(keys, result.length - key.length, result, result.length - key.length, key.length);
                    KeyManagerUtil.writeKeyFile(result, newkey);
                }
            }
        } catch (CipherException e) {
            throw new KeyException("encrypt work fail : " + e.getMessage());
        }
    }

    /**
     * The cache is probed twice: first under the requested version, then, after reading the file,
     * under the version the chosen record carries. Entries are stored under that carried version.
     * A request for 0 (latest) therefore misses the first probe unless some record carries version
     * 0, so it re-reads the file each time and picks up newly added records.
     */
    public static Key readRootKey(File rootKey, int version) throws KeyException {
        try {
            MapKey mapkey0 = new MapKey(rootKey.getCanonicalPath(), version);
            Key mapkeyvalue0 = KEY_CACHE.get(mapkey0);
            if (mapkeyvalue0 != null) {
                return mapkeyvalue0;
            }
            // Version 0 selects the highest version in the file; any other value must match a
            // record exactly or readKey throws.
            byte[] key = readKey(rootKey, version);
            int sequenceInt = KeyManagerUtil.getKeyVersionInt(key);
            MapKey mapkey = new MapKey(rootKey.getCanonicalPath(), sequenceInt);
            Key mapkeyvalue = KEY_CACHE.get(mapkey);
            if (mapkeyvalue != null) {
                return mapkeyvalue;
            }

            // true makes generateKey pass the material through Root.root instead of decrypting it.
            mapkeyvalue = generateKey(key, true, rootKey);
            KEY_CACHE.put(mapkey, mapkeyvalue);
            return mapkeyvalue;
        } catch (IOException e) {
            throw new KeyException("invalid version param.");
        }

    }

    /**
     * Mirrors readRootKey but caches under the work key file's path; the root key file is used
     * only to decrypt material when no cached Key exists.
     */
    public static Key readWorkKey(File rootKey, File workKey, int version) throws KeyException {

        try {
            MapKey mapkey0 = new MapKey(workKey.getCanonicalPath(), version);

            Key mapkeyvalue0 = KEY_CACHE.get(mapkey0);
            if (mapkeyvalue0 != null) {
                return mapkeyvalue0;
            }

            byte[] key = readKey(workKey, version);
            int sequenceInt = KeyManagerUtil.getKeyVersionInt(key);

            MapKey mapkey = new MapKey(workKey.getCanonicalPath(), sequenceInt);

            Key mapkeyvalue = KEY_CACHE.get(mapkey);
            if (mapkeyvalue != null) {
                return mapkeyvalue;
            }

            mapkeyvalue = generateKey(key, false, rootKey);
            KEY_CACHE.put(mapkey, mapkeyvalue);
            return mapkeyvalue;
        } catch (IOException e) {
            throw new KeyException("invalid version param.");
        }

    }

    /**
     * Returns the highest version in the file by scanning every record, not by trusting record
     * order.
     */
    public static int getLatestVersion(File keyfile) throws KeyException {
        byte[] key = readKey(keyfile, 0);
        return KeyManagerUtil.getKeyVersionInt(key);
    }

    /**
     * With version 0 it scans all records and keeps the index of the highest version; otherwise it
     * returns the first record whose version matches. Example: with versions 3, 2, 1, version 0
     * gives record 0, version 2 gives record 1 and version 5 throws.
     */
    private static byte[] readKey(File keyfile, int version) throws KeyException {

        byte[] keys = KeyManagerUtil.readKeyFile(keyfile);
        int keysCount = KeyManagerUtil.checkKeys(keys);
        int max = -1;
        int index = -1;
        // One buffer is reused for every record, and a matching record is returned as this buffer
        // itself.
        byte[] key = new byte[KeyManagerUtil.KEYLEN_TOTAL];
        for (int i = 0; i < keysCount; i++) {
            System.arraycopy(keys, i * KeyManagerUtil.KEYLEN_TOTAL, key, 0, KeyManagerUtil.KEYLEN_TOTAL);
            int v = KeyManagerUtil.getKeyVersionInt(key);
            if (0 == version) {
                // Strict > keeps the earliest record when versions repeat.
                if (v > max) {
                    max = v;
                    index = i;
                }
            } else {
                if (v == version) {
                    return key;
                }
            }
        }

        // max stays -1 when a non-zero version was not found, or when every version read is -1 or
        // lower.
        if (max != -1) {
            // The buffer still holds the last record scanned, so the winning record is copied in
            // again.
            System.arraycopy(keys, index * KeyManagerUtil.KEYLEN_TOTAL, key, 0, KeyManagerUtil.KEYLEN_TOTAL);
            return key;
        }

        throw new KeyException("invalid version param.");
    }

    private static void checkExistFile(File file) throws KeyException {
        if (!file.exists()) {
            throw new KeyException("file not exists :" + file.getName());
        }
    }

    private static void checkNotExistFile(File newkey) throws KeyException {
        if (newkey.exists()) {
            throw new KeyException("file already exists :" + newkey.getName());
        }

        // A bare file name has no parent, so no directory is created.
        File newkeyParent = newkey.getParentFile();
        if (newkeyParent != null && !newkeyParent.exists()) {
            if (!newkeyParent.mkdirs()) {
                throw new KeyException("Can not create directory for file." + newkey.getName());
            }
        }
    }

    /**
     * Parses a record at fixed offsets: algorithm id at 8, iteration count at 12, key length at
     * 16, 32-byte salt at 20, material length at 52, and material from 128. isRoot alone decides
     * how the material is recovered.
     */
    private static Key generateKey(byte[] key, boolean isRoot, File rootkey) throws KeyException {
        try {
            byte[] algNameBytes = new byte[KeyManagerUtil.KEYLEN_INT];
            System.arraycopy(key, KeyManagerUtil.KEYLEN_ALGLEN_START, algNameBytes, 0, KeyManagerUtil.KEYLEN_INT);

            byte[] algIterationBytes = new byte[KeyManagerUtil.KEYLEN_INT];
            System.arraycopy(key, KeyManagerUtil.KEYLEN_ALGLEN_START + KeyManagerUtil.KEYLEN_INT, algIterationBytes, 0,
                    KeyManagerUtil.KEYLEN_INT);

            byte[] algKeylenBytes = new byte[KeyManagerUtil.KEYLEN_INT];
            System.arraycopy(key, KeyManagerUtil.KEYLEN_ALGLEN_START + KeyManagerUtil.KEYLEN_INT * 2, algKeylenBytes, 0,
                    KeyManagerUtil.KEYLEN_INT);

            // The salt length is taken from KEYLEN_DIGEST (32), which matches the 32-byte salt
            // generateNewKey writes.
            byte[] algSalt = new byte[KeyManagerUtil.KEYLEN_DIGEST];
            System.arraycopy(key, KeyManagerUtil.KEYLEN_ALGLEN_START + KeyManagerUtil.KEYLEN_INT * 3, algSalt, 0,
                    KeyManagerUtil.KEYLEN_DIGEST);

            byte[] keymaterialLen = new byte[KeyManagerUtil.KEYLEN_INT];
            System.arraycopy(key, KeyManagerUtil.KEYLEN_ALGLEN_START + KeyManagerUtil.KEYLEN_INT * 3
                    + KeyManagerUtil.KEYLEN_DIGEST, keymaterialLen, 0, KeyManagerUtil.KEYLEN_INT);

            // The stored length drives the copy: 512 for a root record, or the ciphertext length
            // for a work record.
            int keymaterialLenInt = KeyManagerUtil.bytesToInt(keymaterialLen);
            byte[] keymaterial = new byte[keymaterialLenInt];

            System.arraycopy(key, KeyManagerUtil.KEYLEN_KEYMATIRIAL_START, keymaterial, 0, keymaterial.length);
            if (isRoot) {
                keymaterial = Root.root(keymaterial);
            } else {
                CipherManager cipherManager = CipherManager.getInstance();
                // Work material is decrypted with the root key file before derivation.
                keymaterial = cipherManager.decrypt(keymaterial, rootkey);
            }

            int algIterationInt = KeyManagerUtil.bytesToInt(algIterationBytes);
            int algKeylenInt = KeyManagerUtil.bytesToInt(algKeylenBytes);

            // algorithm id: 2 = PBKDF2WithHmacSHA256, 1 = PBKDF2WithHmacSHA1
            int algNameInt = KeyManagerUtil.bytesToInt(algNameBytes);
            if (algNameInt == 2) {
                return PBKDF2WithHmacSHA256.generateKey(keymaterial, algSalt, algIterationInt, algKeylenInt);
            } else if (algNameInt == 1) {
                return PBKDF2WithHmacSHA1.generateKey(keymaterial, algSalt, algIterationInt, algKeylenInt);
            }
            throw new KeyException("Not supported key gen algorithm : " + algNameInt);

        } catch (CipherException e) {
            throw new KeyException(e.getMessage());
        }
    }

}
