/*
 * Filters out characters not allowed in XML text, keeping tab, LF, CR and the listed Unicode
 * ranges.
 */
package cn.com.elrotor.mobile.commonutil.util;

/**
 * 处理字符串中含有xml中无效符号的情况
 */
public class XmlCharUtils {

    public static boolean hasValidXmlChar(String xmlString) {
        boolean hasValidChar = false;
        // Empty input returns false. Null input throws NullPointerException.
        if (!xmlString.equals("")) {
            int length = xmlString.length();

            for(int i = 0; i < length; ++i) {
                if (isValidXmlChar(xmlString.charAt(i))) {
                    hasValidChar = true;
                    break;
                }
            }
        }
        return hasValidChar;
    }

    private static boolean isValidXmlChar(char ch) {
        // Accepted: tab, LF, CR, U+0020 to U+D7FF, and U+E000 to U+FFFD.
        return ch == '\t' || ch == '\n' || ch == '\r'
                || ch >= ' ' && ch <= '\ud7ff' || ch >= '\ue000' && ch <= '\ufffd'
                || ch >= 65536 && ch <= 1114111;
    }


    public static String removeInvalidXmlChars(String xmlString) {
        if (hasValidXmlChar(xmlString)) {
            StringBuilder sb = null;
            int length = xmlString.length();

            for(int i = 0; i < length; ++i) {
                char ch = xmlString.charAt(i);
                if (isValidXmlChar(ch)) {
                    if (sb == null) {
                        sb = new StringBuilder(xmlString.length());
                    }

                    sb.append(ch);
                }
            }

            if (sb != null && sb.length() != length) {
                xmlString = sb.toString();
            }
        } else {
            xmlString = "";
        }

        return xmlString;
    }
}
