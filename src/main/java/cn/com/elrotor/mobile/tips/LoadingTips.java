/*
 * Keeps one inflated layer and a state. Every show call records the new state and sets the
 * spinner, image, text and background before making the layer visible, while hide records
 * STATE_HIDDEN and hides the layer. attach runs from the constructor and again from each show
 * call, so wrapping happens as soon as the target has a parent. The usual order is showLoading
 * before a request and showResult after it, which picks hide, empty or error; a click retries only
 * from the error state when retryable is set.
 */
package cn.com.elrotor.mobile.tips;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;

/**
 * 盖在目标视图上的提示层：加载中、空数据、出错（点击重试）。
 * 第一次显示时把目标视图包进一个FrameLayout（保留它原来的位置和布局参数），提示层叠在目标之上
 */
public class LoadingTips implements TipsView {

    public interface RetryListener {
        void onRetry();
    }

    static final int STATE_HIDDEN = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_EMPTY = 2;
    static final int STATE_ERROR = 3;

    private final Context context;
    private final View target;
    private final RetryListener retryListener;

    /**
     * Inflated without a parent, so it has no layout params until attach adds it to the wrapper;
     * setTopOffset relies on that.
     */
    private View tipsLayout;
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView textView;

    /**
     * Read by the click handler, hideLoading and isShowing; show and hide are its only writers.
     */
    private int state = STATE_HIDDEN;
    private boolean retryable = true;
    private int emptyImage = R.mipmap.no_data;
    /**
     * Kept in pixels so that a value set before attaching still reaches the layer's top margin in
     * attach.
     */
    private int topOffset = 0;

    public LoadingTips(Context context, View target, RetryListener retryListener) {
        this.context = context;
        this.target = target;
        this.retryListener = retryListener;
        tipsLayout = LayoutInflater.from(context).inflate(R.layout.loading_tips, null);
        progressBar = (ProgressBar) tipsLayout.findViewById(R.id.tips_progress);
        imageView = (ImageView) tipsLayout.findViewById(R.id.tips_image);
        textView = (TextView) tipsLayout.findViewById(R.id.tips_text);
        tipsLayout.setVisibility(View.GONE);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks in any other state do nothing here, but the listener still makes the
                // layer clickable, so it takes the touch instead of the covered content.
                if (state == STATE_ERROR && retryable && LoadingTips.this.retryListener != null) {
                    // Loading is shown before onRetry, so a listener that reports at once through
                    // showResult is not overwritten afterwards.
                    showLoading(true);
                    LoadingTips.this.retryListener.onRetry();
                }
            }
        });
        attach();
    }

    /**
     * Wraps the target once it has a parent. Until then the state is only kept, and the layer is
     * put in place by the next call that shows it.
     */
    private void attach() {
        // After the first wrap the layer has a parent, so later calls return here and the target
        // is never wrapped twice.
        if (tipsLayout.getParent() != null || target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // The target must leave its parent before the wrapper can take it, since a view may have
        // only one parent.
        parent.removeViewAt(index);
        FrameLayout wrapper = new FrameLayout(context);
        // The target fills the wrapper, and the wrapper takes over the target's original params
        // and index, so the surrounding layout sees no change in size or order.
        wrapper.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipsParams.topMargin = topOffset;
        wrapper.addView(tipsLayout, tipsParams);
        // A target without params leaves the wrapper with the parent's default params instead.
        if (targetParams != null) {
            parent.addView(wrapper, index, targetParams);
        } else {
            parent.addView(wrapper, index);
        }
    }

    private void show(int newState, boolean cover, int imageRes, String text) {
        attach();
        state = newState;
        // Only the loading state shows the spinner; an imageRes of 0, as showLoading passes, means
        // no image.
        progressBar.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        textView.setText(text);
        if (cover) {
            tipsLayout.setBackgroundResource(R.color.commonui_tips_bg);
        } else {
            tipsLayout.setBackgroundResource(android.R.color.transparent);
        }
        tipsLayout.setVisibility(View.VISIBLE);
        // Moves the layer to the end of the wrapper's children, so it is drawn last, above the
        // target.
        tipsLayout.bringToFront();
    }

    @Override
    public void showLoading(boolean cover) {
        show(STATE_LOADING, cover, 0, context.getString(R.string.commonui_loading));
    }

    @Override
    public void hideLoading() {
        // A late hideLoading arriving after showEmpty or showError leaves that state on screen.
        if (state == STATE_LOADING) {
            hide();
        }
    }

    @Override
    public void hide() {
        state = STATE_HIDDEN;
        tipsLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return state != STATE_HIDDEN;
    }

    @Override
    public void showEmpty() {
        showEmpty(emptyImage);
    }

    @Override
    public void showEmpty(int imageRes) {
        show(STATE_EMPTY, true, imageRes, context.getString(R.string.tips_empty));
    }

    @Override
    public void setEmptyImage(int imageRes) {
        this.emptyImage = imageRes;
    }

    @Override
    public void showError(boolean cover, String message) {
        if (cover) {
            // An empty or null message falls back to the default error text.
            show(STATE_ERROR, true, R.mipmap.tips_load_error,
                    TextUtils.isEmpty(message) ? context.getString(R.string.tips_error) : message);
        } else {
            // The content stays; the message is only shown briefly.
            hide();
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(context, message);
            }
        }
    }

    @Override
    public void showRetry() {
        showError(true, null);
    }

    @Override
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    @Override
    public void setTopOffset(int offset) {
        this.topOffset = offset;
        ViewGroup.LayoutParams params = tipsLayout.getLayoutParams();
        // Before attach the params are null and this branch is skipped; attach then applies
        // topOffset itself.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = offset;
            tipsLayout.setLayoutParams(params);
        }
    }

    @Override
    public void showResult(boolean isEmpty, int status, String message) {
        showResult(isEmpty, status, message, emptyImage);
    }

    /**
     * With content on screen the layer is hidden whatever the status. Without content, a success
     * (0, 1 or 2) shows the empty state and any other status the error with retry.
     */
    @Override
    public void showResult(boolean isEmpty, int status, String message, int emptyImageRes) {
        // Example: isEmpty true with status 5 and "timeout" shows the error layer with "timeout";
        // isEmpty true with status 1 shows the empty image; isEmpty false hides the layer for any
        // status.
        if (!isEmpty) {
            hide();
        } else if (status == 0 || status == 1 || status == 2) {
            showEmpty(emptyImageRes);
        } else {
            showError(true, message);
        }
    }
}
