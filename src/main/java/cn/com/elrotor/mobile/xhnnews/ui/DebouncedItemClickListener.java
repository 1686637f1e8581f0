/*
 * Forwards AdapterView item clicks to onDebouncedItemClick only when more than CLICK_INTERVAL_MS
 * has passed since the last forwarded click.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public abstract class DebouncedItemClickListener
        implements AdapterView.OnItemClickListener {
    public static final int
            CLICK_INTERVAL_MS = 1000;

    /**
     * Starting at 0 lets the first click through, because wall-clock time is far past one second.
     */
    private long       lastClickTime      = 0;

    public abstract void onDebouncedItemClick(View view , long position);

    @Override
    public void onItemClick(AdapterView<?> av , View view , int position , long l) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();

        // 点击间隔时间 > 1s 即可进行点击
        if (currentClickTime - lastClickTime > CLICK_INTERVAL_MS) {
            // Only accepted clicks move the timestamp, so rapid taps do not keep extending the
            // block.
            lastClickTime = currentClickTime;
            // Passes the row id l as the second argument, not the int position.
            onDebouncedItemClick(view , l);
        }
    }
}
