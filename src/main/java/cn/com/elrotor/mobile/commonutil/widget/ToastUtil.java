package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的Toast提示：同一时间只保留一个Toast，新的提示替换正在显示的文字
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, String message) {
        // Callers pass activityRef.get(), which is null once the screen is gone.
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
