/*
 * Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.header), written
 * from the app's callers: the classic pull header (spinner and a title that follows the state),
 * coloured by setPrimaryColors(background, text).
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows a small indeterminate spinner and a title whose text follows the state: the release text,
 * the refreshing text with the spinner, or the pull-down text for any other state. Unlike the
 * library's ClassicsHeader, this stub has no arrow and no last-update time.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    public static String REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";

    private final ProgressBar progress;
    private final TextView title;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xFF666666);
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, 0, pad, 0);
        title.setText(REFRESH_HEADER_PULLDOWN);
        addView(title);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            title.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                title.setText(REFRESH_HEADER_RELEASE);
                progress.setVisibility(View.GONE);
                break;
            case Refreshing:
                title.setText(REFRESH_HEADER_REFRESHING);
                progress.setVisibility(View.VISIBLE);
                break;
            default:
                title.setText(REFRESH_HEADER_PULLDOWN);
                progress.setVisibility(View.GONE);
                break;
        }
    }
}
