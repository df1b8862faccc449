/*
 * Checks that encryption by key name and encryption by key files use one key: each side decrypts
 * its own output and the other's, and both give null for text that is not cipher text.
 */
package com.huawei.iccp.util.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.huawei.iccp.util.IccpTestEnv;
import com.huawei.iccp.util.sftp.Endecryption;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CipherUtil (shared key "common_shared" by name) and Endecryption (the root and
 * common_shared key files under $OSS_ROOT/etc/cipher) use one shared key.
 */
public class CipherUtilTest
{
    /**
     * The key files must exist before either cipher is first used.
     */
    @BeforeClass
    public static void keys() throws Exception
    {
        IccpTestEnv.keys();
    }

    @Test
    public void sharedKeyEncryptsAndDecryptsBothWays()
    {
        String secret = "S3cret-pass";
        String byName = CipherUtil.encrypt(secret);
        String byFiles = Endecryption.getInstance().getEncryption(secret);
        // Rules out an encrypt that hands back its input.
        assertNotEquals(secret, byName);
        assertEquals(secret, CipherUtil.decrypt(byName));
        assertEquals(secret, Endecryption.getInstance().getDecryption(byFiles));
        // the same key behind both
        assertEquals(secret, CipherUtil.decrypt(byFiles));
        assertEquals(secret, Endecryption.getInstance().getDecryption(byName));
    }

    @Test
    public void textThatIsNoCipherTextGivesNull()
    {
        assertNull(CipherUtil.decrypt("not-encrypted"));
        assertNull(Endecryption.getInstance().getDecryption("not-encrypted"));
    }
}
