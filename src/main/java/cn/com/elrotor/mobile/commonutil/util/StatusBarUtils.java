/*
 * Makes the status bar transparent or translucent depending on the API level, and optionally pads
 * a view so its content starts below the bar. setTransparentStatusBarWithPadding runs both steps,
 * but only when context and view are both non-null.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    public static void setTransparentStatusBar(Activity context, boolean isDark) {
        if (context != null) {
            Window window = context.getWindow();
            // On API 23 and up the bar is fully transparent and icon color can be chosen. API 19
            // to 22 gets only the translucent flag, and older versions are left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // 深色模式时使用浅色状态栏背景下的深色图标
                int color = isDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why
                // applyStatusBarPadding exists.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | color);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Translucent mode also places content under the bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyStatusBarPadding(Activity context, View view){
        if (context != null && view != null){
            // Replaces all padding: top becomes the status bar height from UiUtils, and the other
            // sides become 0.
            view.setPadding(0, UiUtils.getStatusBarHeight(context), 0, 0);
        }
    }

    public static void setTransparentStatusBarWithPadding(Activity context, boolean isDark, View view) {
        // A null view also skips the status bar change.
        if (null != context && null != view) {
            setTransparentStatusBar(context, isDark);
            applyStatusBarPadding(context, view);
        }
    }
}
