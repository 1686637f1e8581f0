/*
 * Part of the stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the header
 * and footer row shown while the list is pulled or refreshing (spinner, label, last-updated line).
 * Built in code, no resources.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Puts an indeterminate small spinner beside a column holding the label and the last-updated line.
 * The spinner shows only in refreshing(), and reset() is the same as the pull state. No arrow or
 * other image is drawn, and the three label texts are fixed in code, chosen by header or footer.
 */
final class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    private final CharSequence pullLabel;
    private final CharSequence releaseLabel;
    private final CharSequence refreshingLabel;

    LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        progress.setVisibility(View.INVISIBLE);
        addView(progress);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics()));
        texts.setPadding(pad, 0, pad, 0);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(0xFF666666);
        subLabel = new TextView(context);
        subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subLabel.setTextColor(0xFF999999);
        subLabel.setVisibility(View.GONE);
        texts.addView(label);
        texts.addView(subLabel);
        addView(texts);

        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "松开刷新" : "松开加载更多";
        refreshingLabel = header ? "正在刷新..." : "正在加载...";
        reset();
    }

    void pullToRefresh() {
        label.setText(pullLabel);
        progress.setVisibility(View.INVISIBLE);
    }

    void releaseToRefresh() {
        label.setText(releaseLabel);
        progress.setVisibility(View.INVISIBLE);
    }

    void refreshing() {
        label.setText(refreshingLabel);
        progress.setVisibility(View.VISIBLE);
    }

    void reset() {
        pullToRefresh();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
