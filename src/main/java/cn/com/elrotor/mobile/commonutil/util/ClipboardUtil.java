package cn.com.elrotor.mobile.commonutil.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Every call fetches the clipboard service again from the given context and overwrites the shared
 * reference.
 */
public class ClipboardUtil {
    private static ClipboardManager clipboardManager;

    /**
     * Retrieves a reference to the device's clipboard.
     * @param context The app context.
     */
    public static void initClipboard(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns the plain text clipboard main item text.
     * @return The clipboard text data, or an empty string if it failed.
     */
    public static String getText(Context context) {
        // Whitespace-only text comes back as "" after trimming. Any exception also yields "".
        initClipboard(context);
        try {
            CharSequence text = clipboardManager.getText();
            if (!TextUtils.isEmpty(text)) {
                return text.toString().trim();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the plain text clipboard data to nothing.
     */
    public static void clear(Context context) {
        initClipboard(context);
        // Clearing stores an empty text clip rather than removing the clip.
        clipboardManager.setText("");
    }

    /**
     * Copies the given text to the clipboard.
     * @param text The text to copy.
     */
    public static void setText(Context context, String text) {
        initClipboard(context);
        clipboardManager.setText(text);
    }
}
