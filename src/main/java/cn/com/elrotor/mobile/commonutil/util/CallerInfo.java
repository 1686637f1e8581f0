/*
 * Reads the current thread's stack trace and reports one frame from it. The caller getters all use
 * index stackDepth, while getStackTraceAt takes any index.
 */
package cn.com.elrotor.mobile.commonutil.util;

public class CallerInfo {

    public static String getCallerInfo() {
        return Thread.currentThread().getStackTrace()[stackDepth].toString();
    }

    public static String getStackTraceAt(int depth) {
        return Thread.currentThread().getStackTrace()[depth].toString();
    }

    public static String getCallerFileName() {
        return Thread.currentThread().getStackTrace()[stackDepth].getFileName();
    }

    public static String getCallerClassName() {
        return Thread.currentThread().getStackTrace()[stackDepth].getClassName();
    }

    public static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[stackDepth].getMethodName();
    }

    public static int getCallerLineNumber() {
        return Thread.currentThread().getStackTrace()[stackDepth].getLineNumber();
    }

    /**
     * Index into the Thread.getStackTrace array, counted from the top frame at 0. An index past
     * the end throws ArrayIndexOutOfBoundsException.
     */
    private static int stackDepth = 3;
}
