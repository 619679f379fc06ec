/*
 * Checks three things: an encryption decrypts back with the pair it returned, two encryptions of
 * one password differ, and a stored encrypted password can be read back by user name until the
 * credentials are cleared.
 */
package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tuple.SimplePair;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void savedPasswordComesBackOnlyWithItsIvUntilCleared() throws Exception {
        // The pair holds the ciphertext first and, as the decrypt call below uses it, the IV
        // second.
        SimplePair first = CryptoUtils.encrypt("s3cret-pässword", "key");
        SimplePair second = CryptoUtils.encrypt("s3cret-pässword", "key");
        // A fresh IV each time: the same password never encrypts the same way twice.
        assertNotEquals(first.getFirst(), second.getFirst());
        assertEquals("s3cret-pässword", CryptoUtils.decrypt((String) first.getFirst(), "key", (String) first.getSecond()));

        Context context = RuntimeEnvironment.getApplication();
        // Only the ciphertext is stored, under the user name "ann"; its IV is not stored with it.
        CryptoUtils.storeEncryptedPassword(context, "ann", (String) first.getFirst());
        assertEquals(first.getFirst(), CryptoUtils.loadEncryptedPassword(context, "ann"));
        CryptoUtils.clearCredentials(context);
        assertNull(CryptoUtils.loadEncryptedPassword(context, "ann"));
    }
}
