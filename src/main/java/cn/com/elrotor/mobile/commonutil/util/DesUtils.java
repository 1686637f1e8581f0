package cn.com.elrotor.mobile.commonutil.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {

    private static byte[] iv = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00,0x00, 0x00};
    private static final String DES_KEY = "CHANGEME";
    public static String encrypt(String plainText) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

        byte[] encryptedData = cipher.doFinal(plainText.getBytes());
        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }

    public static String decrypt(String encrypted) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key,zeroIv);

        byte[] encryptedData = Base64.decode(encrypted,Base64.NO_PADDING);
        byte[] plainText = cipher.doFinal(encryptedData);
        return new String(plainText);
    }

}
