/*
 * Joins a user name and password into one string and passes it to StringCodec.encode, either after
 * a character swap or as a plain concatenation.
 */
package cn.com.elrotor.mobile.commonutil.constants;

import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.StringCodec;

public class Crypto {
    /**
     * Returns "" without encoding when either argument is null or empty. Odd lengths are fully
     * reversed: "ab"+"cde" becomes "edcba". Even lengths keep the first character and reverse the
     * rest, because the first pass swaps the middle index with itself: "ab"+"cd" becomes "adcb".
     */
    public static String reverseAndEncode(String userName, String userPwd) {
        String result = "";
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
            char[] password = (userName + userPwd).toCharArray();
            int length = password.length;
            char temp;
            if (length % 2 == 0) {
                for (int i = length / 2; i < length; i++) {
                    temp = password[length - i];
                    password[length - i] = password[i];
                    password[i] = temp;
                }
            } else {
                for (int i = length / 2 + 1; i < length; i++) {
                    temp = password[length - i - 1];
                    password[length - i - 1] = password[i];
                    password[i] = temp;
                }
            }
            result = StringCodec.encode(String.valueOf(password));
        }
        return result;
    }

    /**
     * There is no empty check here, and StringBuilder appends a null argument as the text "null".
     */
    public static String concatAndEncode(String userName, String userPwd) {
        StringBuilder sb = new StringBuilder();
        sb.append(userName);
        sb.append(userPwd);
        return StringCodec.encode(sb.toString());
    }
}
