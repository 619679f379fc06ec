package app.format;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tuple.SimplePair;

/**
 * Keeps a saved login's password encrypted (AES/CBC, the key being the SHA-256 of a passphrase)
 * in its own preferences file, one entry per username. Texts, the encrypted password and its IV
 * are Base64.
 */
public abstract class CryptoUtils {

    private static final String PREFS = "EncryptedCredentials";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec keyOf(String passphrase) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes("UTF-8"));
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Encrypts with a fresh random IV.
     *
     * @return the encrypted text first, the IV second
     */
    public static SimplePair encrypt(String plainText, String passphrase) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(passphrase));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        return new SimplePair(Base64.encodeToString(encrypted, Base64.NO_WRAP), Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
    }

    public static String decrypt(String encryptedText, String passphrase, String iv) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyOf(passphrase), new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP)), "UTF-8");
    }

    public static void storeEncryptedPassword(Context context, String username, String encryptedPassword) {
        UiUtils.setPrefString(context, PREFS, username, encryptedPassword);
    }

    /**
     * @return null when none is stored for the username
     */
    public static String loadEncryptedPassword(Context context, String username) {
        return UiUtils.getPrefString(context, PREFS, username, null);
    }

    /**
     * Forgets every stored password.
     */
    public static void clearCredentials(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
