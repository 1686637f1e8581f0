/*
 * Stand-in for toolsfinal's StringUtils (cn.finalteam.toolsfinal), written from the app's callers:
 * the empty check on text fields.
 */
package cn.finalteam.toolsfinal;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
