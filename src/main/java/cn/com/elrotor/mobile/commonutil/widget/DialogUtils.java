/*
 * Dismisses a dialog only when it is non-null and showing; in every other case it does nothing.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.app.Dialog;

/**
 * 对话框工具
 */
public class DialogUtils {

    /**
     * 关闭正在显示的对话框
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
