/*
 * Stand-in for toolsfinal's StringUtils (cn.finalteam.toolsfinal), written from the app's callers:
 * empty / blank checks on text fields.
 */
package cn.finalteam.toolsfinal;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
