/*
 * main runs once against a new temporary folder: it makes the key files, encrypts and decrypts
 * with them, hashes a password, makes DST lookups, loads a properties file and finally deletes the
 * folder. The two system properties and the key files come before any CipherManager or CipherUtil
 * call. The default time zone is set before the DSTSupport calls, none of which takes a zone.
 */
package com.huawei.examples.bsp;

import com.huawei.bsp.as.util.PropertiesUtil;
import com.huawei.bsp.commonlib.cbb.impl.time.DSTSupport;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.CipherUtil;
import com.huawei.bsp.encrypt.cbb.KeyType;
import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;

/**
 * Uses the bsp base library as a host would: makes root, share and work key files in a
 * temporary folder, encrypts and decrypts a string with each key, hashes and checks a password,
 * prints the DST rule of a zone and loads a properties file. Arguments: [zone] [text], by default
 * Europe/Berlin and "Hello, key files!".
 */
public final class BspExample {
    private BspExample() {
    }

    public static void main(String[] args) throws Exception {
        String zone = args.length > 0 ? args[0] : "Europe/Berlin";
        String text = args.length > 1 ? args[1] : "Hello, key files!";

        // key folders: <ROOT_KEY_HOME>/etc/cipher and <WORK_KEY_HOME>/etc/cipher
        File home = Files.createTempDirectory("bsp-example").toFile();
        // The root and share keys go under oss and the work key goes under app, matching the files
        // generated below.
        System.setProperty("ROOT_KEY_HOME", new File(home, "oss").getPath());
        System.setProperty("WORK_KEY_HOME", new File(home, "app").getPath());
        File rootDir = new File(home, "oss/etc/cipher");
        File rootKey = new File(rootDir, "root.key");
        // The root key is made first because both work keys are generated from it.
        KeyManagerImpl.generateRootKey(null, rootKey);
        KeyManagerImpl.generateWorkKey(rootKey, null, new File(rootDir, "common_shared.key"));
        KeyManagerImpl.generateWorkKey(rootKey, null, new File(home, "app/etc/cipher/app.key"));
        System.out.println("key files:   " + rootKey + " (" + rootKey.length() + " bytes, version "
            + KeyManagerImpl.getLatestVersion(rootKey) + "), common_shared.key, app.key");

        CipherManager cm = CipherManager.getInstance();
        // Each pair is a KeyType constant name and a key name; the key names match the file names
        // generated above without .key.
        String[][] keys = {{"ROOT", "root"}, {"SHARE", "common_shared"}, {"WORK", "app"}};
        for (String[] k : keys) {
            KeyType type = KeyType.valueOf(k[0]);
            char[] encrypted = cm.encrypt(text.toCharArray(), type, k[1]);
            char[] plain = cm.decrypt(encrypted, type, k[1]);
            System.out.printf("%-5s key:   %s... -> \"%s\"%n", k[0], new String(encrypted, 0, 32), new String(plain));
            // Only the decrypted text is cleared; the ciphertext array is left as it is.
            CipherUtil.clearArray(plain);
        }
        // Fully qualified because the imported CipherUtil is the bsp one; the output labels this
        // call as using the share key.
        String shared = com.huawei.iccp.util.cipher.CipherUtil.encrypt(text);
        System.out.println("iccp CipherUtil (share key): " + shared.length() + " hex chars -> \""
            + com.huawei.iccp.util.cipher.CipherUtil.decrypt(shared) + "\"");

        char[] hash = cm.encodePasswordChar("Admin@123".toCharArray());
        System.out.println("password hash: " + new String(hash));
        // The second password differs from the hashed one only in the case of its first letter.
        System.out.println("  matches Admin@123: " + cm.matchPasswordChar(hash, "Admin@123".toCharArray())
            + ", matches admin@123: " + cm.matchPasswordChar(hash, "admin@123".toCharArray()));

        // Every DSTSupport call below works from this default zone.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        int year = 2024;
        System.out.println("zone:        " + DSTSupport.getZoneInfo());
        System.out.println("DST " + year + ":    " + DSTSupport.getTimeZoneRule(year));
        System.out.println("  2024-07-01 12:00:00 -> " + DSTSupport.formatUTCTime("2024-07-01 12:00:00"));
        // For the default Europe/Berlin, this time and the next fall in the hour skipped and the
        // hour repeated when the clocks change that year.
        System.out.println("  2024-03-31 02:30:00 -> " + DSTSupport.formatUTCTime("2024-03-31 02:30:00"));
        System.out.println("  2024-10-27 02:30:00 -> " + DSTSupport.formatUTCTime("2024-10-27 02:30:00"));

        File propsFile = new File(home, "app.properties");
        // Two keys, so the printed properties hold app.name and app.port.
        Files.write(propsFile.toPath(), "app.name=demo\napp.port=8080\n".getBytes(StandardCharsets.ISO_8859_1));
        Properties props = PropertiesUtil.loadProperties(propsFile.getPath());
        System.out.println("properties:  " + propsFile.getName() + " -> " + props);

        // Reached only if nothing above throws; otherwise the temporary folder and its key files
        // stay on disk.
        FileUtils.deleteQuietly(home);
    }
}
