/*
 * Hashes text as MD5 over its UTF-8 bytes and writes the 16-byte digest as 32 lowercase hex
 * characters. A null input returns an empty string, not a hash.
 */
package cn.com.elrotor.mobile.commonutil.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串摘要：密码、签名和网页收藏id都用UTF-8文字的MD5（32位小写十六进制）
 */
public class StringCodec {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xF after the shift drops the sign bits, so byte -1 (0xFF) gives 15
                // for both nibbles, which is "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }
}
