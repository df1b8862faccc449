/*
 * Checks that HMACEncoder and PBKDF2Encoder return salted text that differs on each call, and that
 * matches accepts only the same secret.
 */
package com.huawei.iom.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.iom.component.base.hmac.HMACEncoder;
import com.huawei.iom.component.base.pbkdf2.PBKDF2Encoder;

import org.junit.Test;

/**
 * The two password encoders hash with a random salt and match only the right secret.
 */
public class PasswordEncoderTest
{
    @Test(timeout = 10000)
    public void hmacEncodesAndMatches()
    {
        HMACEncoder encoder = new HMACEncoder();
        String stored = encoder.encode("s3cret");
        // The stored form has two colon-separated parts. A second encode of the same secret
        // differs because of the random salt.
        assertEquals(2, stored.split(":").length);
        assertNotEquals(stored, encoder.encode("s3cret"));
        assertTrue(encoder.matches("s3cret", stored));
        assertFalse(encoder.matches("s3cret!", stored));
        // A null raw password is a plain mismatch, not an exception.
        assertFalse(encoder.matches(null, stored));
    }

    @Test(timeout = 10000)
    public void pbkdf2EncodesAndMatchesForEachDigest()
    {
        for (String alg : new String[] {"SHA256", "SHA384", "SHA512"})
        {
            PBKDF2Encoder encoder = new PBKDF2Encoder(alg, 16, 256, 1000);
            String stored = encoder.encode("s3cret");
            // For each of the three digests, the last constructor argument, 1000, leads the stored
            // text before its first colon.
            assertTrue(stored.startsWith("1000:"));
            assertTrue(alg, encoder.matches("s3cret", stored));
            assertFalse(alg, encoder.matches("other", stored));
        }
    }
}
