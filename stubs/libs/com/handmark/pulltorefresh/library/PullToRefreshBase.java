/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library),
 * written from the app's callers. A layout around one refreshable view (getRefreshableView) with a
 * loading row above it (pull down) and one below it (pull up). Dragging the view past its top or
 * bottom edge by the row's height and releasing, or calling setRefreshing(), enters the refreshing
 * state and calls the listener the code set (OnRefreshListener.onRefresh, or
 * OnRefreshListener2.onPullDownToRefresh / onPullUpToRefresh) in the modes setMode allows;
 * onRefreshComplete() hides the row again. Offsets change at once (no scroll animation).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which pulls the layout accepts. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this == PULL_FROM_START || this == PULL_FROM_END || this == BOTH;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** Called for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end the refresh came from. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int loadingSize;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float initialX;
    private float initialY;
    private float lastY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics()));
        refreshableView = createRefreshableView(context, attrs);
        // The inner view was built from this layout's attributes: it keeps their look (divider,
        // selector...) but not this layout's id, padding or visibility.
        refreshableView.setId(View.NO_ID);
        refreshableView.setPadding(0, 0, 0, 0);
        refreshableView.setVisibility(View.VISIBLE);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top (pull down may start). */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** True when the refreshable view shows its last row at the bottom (pull up may start). */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.PULL_FROM_START;
        }
        this.mode = mode;
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        updateUIForMode();
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** The last-updated line of both loading rows. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) headerLayout.setLastUpdatedLabel(label);
                if (includeEnd) footerLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /** Shows the top row refreshing and calls the listener, as a pull down would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            Mode from = mode.showHeaderLoadingLayout() || !mode.showFooterLoadingLayout()
                    ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            startRefreshing(from, State.MANUAL_REFRESHING);
        }
    }

    /** Ends the refresh: hides the loading row and lets the user pull again. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            reset();
        }
    }

    private void startRefreshing(Mode from, State newState) {
        state = newState;
        currentMode = from;
        LoadingLayout row = from == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        row.refreshing();
        setOffset(from == Mode.PULL_FROM_END ? -loadingSize : loadingSize);
        // The listener runs at once, as the library calls it.
        callRefreshListener();
    }

    /**
     * Shows the bottom row refreshing and calls onPullUpToRefresh, as a pull up would (the app's
     * fork of the library starts its scroll-to-bottom loads this way).
     */
    public final void setRefreshingFromEnd() {
        if (!isRefreshing() && mode.showFooterLoadingLayout()) {
            startRefreshing(Mode.PULL_FROM_END, State.MANUAL_REFRESHING);
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void reset() {
        state = State.RESET;
        beingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        setOffset(0);
        if (mode == Mode.BOTH) {
            currentMode = Mode.PULL_FROM_START;
        }
    }

    private void updateUIForMode() {
        headerLayout.setVisibility(mode.showHeaderLoadingLayout() ? View.VISIBLE : View.INVISIBLE);
        footerLayout.setVisibility(mode.showFooterLoadingLayout() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setOffset(int value) {
        refreshableView.setTranslationY(value);
        headerLayout.setTranslationY(value);
        footerLayout.setTranslationY(value);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int pr = getPaddingRight();
        int pb = getPaddingBottom();
        refreshableView.layout(pl, pt, width - pr, height - pb);
        headerLayout.layout(pl, pt - loadingSize, width - pr, pt);
        footerLayout.layout(pl, height - pb, width - pr, height - pb + loadingSize);
    }

    // ---- touch: pull the view past its ends ----

    private boolean tryStartDrag(MotionEvent ev) {
        float y = ev.getY();
        float dy = y - lastY;
        float dx = ev.getX() - initialX;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && mode.showHeaderLoadingLayout() && mode.permitsPullToRefresh() && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
            } else if (dy < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
            } else {
                return false;
            }
            beingDragged = true;
            initialY = lastY = y;
        }
        return beingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            beingDragged = false;
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialX = ev.getX();
            initialY = lastY = ev.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            tryStartDrag(ev);
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged || tryStartDrag(ev)) {
                    lastY = ev.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        startRefreshing(currentMode, State.REFRESHING);
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int value;
        LoadingLayout row;
        if (currentMode == Mode.PULL_FROM_END) {
            value = -Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            row = footerLayout;
        } else {
            value = Math.round(Math.max(lastY - initialY, 0) / FRICTION);
            row = headerLayout;
        }
        setOffset(value);
        if (value == 0) {
            return;
        }
        if (Math.abs(value) >= loadingSize) {
            if (state != State.RELEASE_TO_REFRESH) {
                state = State.RELEASE_TO_REFRESH;
                row.releaseToRefresh();
            }
        } else if (state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            row.pullToRefresh();
        }
    }
}
