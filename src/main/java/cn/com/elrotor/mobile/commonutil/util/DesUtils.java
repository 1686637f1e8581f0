/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, using a key built from a
 * fixed constant. Ciphertext travels as Base64 without padding. Exceptions from the cipher
 * propagate to the caller.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {

    private static final String DES_KEY = "CHANGEME";
    public static String encrypt(String plainText) throws Exception {
        SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] encryptedData = cipher.doFinal(plainText.getBytes());
        // decrypt must decode with the same NO_PADDING flag, or the bytes will not match.
        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }

    public static String decrypt(String encrypted) throws Exception {
        SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] encryptedData = Base64.decode(encrypted,Base64.NO_PADDING);
        byte[] plainText = cipher.doFinal(encryptedData);
        return new String(plainText);
    }

}
