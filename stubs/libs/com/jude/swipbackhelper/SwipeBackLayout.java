/*
 * Part of the stand-in for SwipeBackHelper (com.jude.swipbackhelper): the frame put around an
 * activity's window content that lets a drag starting at the left edge slide the page to the right;
 * released past the close percent (or flung), the activity finishes, otherwise the page slides back.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * When a drag is released, the page jumps to its end position at once, with no slide animation.
 * The library instead animates the page to the edge or back to zero.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity activity;
    private final int touchSlop;
    private final int minFlingVelocity;
    boolean swipeEnabled = true;
    float edgePercent = 0.1f;
    float sensitivity = 0.5f;
    float closePercent = 0.3f;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    private View page() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int slop() {
        return Math.max(1, Math.round(touchSlop / Math.max(0.1f, sensitivity)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || page() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = ev.getX() <= getWidth() * edgePercent;
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging) {
                    float dx = ev.getX() - downX;
                    if (dx > slop() && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        downX = ev.getX();
                    }
                }
                break;
            default:
                tracking = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // No child took the touch: the drag may start here.
            if (tracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(ev);
            }
            if (!dragging) {
                return tracking && ev.getActionMasked() != MotionEvent.ACTION_UP
                        && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
            }
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        View page = page();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                page.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (page.getTranslationX() > getWidth() * closePercent
                        || velocityTracker.getXVelocity() > minFlingVelocity);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                tracking = false;
                if (close) {
                    page.setTranslationX(getWidth());
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    page.setTranslationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
