/*
 * Stand-in for com.megabox.android.slide.SlideBackAppCompatActivity, written from the app's callers:
 * an AppCompatActivity whose page can be slid away to the right by a drag that starts at the left
 * edge of the screen; released past a third of the width (or flung), the activity finishes,
 * otherwise the page slides back. Touches that are not such a drag go to the page as usual.
 */
package com.megabox.android.slide;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlideBackAppCompatActivity extends AppCompatActivity {

    private static final float EDGE_PERCENT = 0.1f;
    private static final float CLOSE_PERCENT = 0.33f;

    private boolean tracking;
    private boolean sliding;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    private View page() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View page = page();
        if (page == null) {
            return super.dispatchTouchEvent(ev);
        }
        int width = getWindow().getDecorView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = ev.getRawX() <= width * EDGE_PERCENT;
                sliding = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !sliding) {
                    float dx = ev.getRawX() - downX;
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    if (dx > slop && dx > Math.abs(ev.getRawY() - downY)) {
                        sliding = true;
                        downX = ev.getRawX();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        velocityTracker = VelocityTracker.obtain();
                    }
                }
                if (sliding) {
                    velocityTracker.addMovement(ev);
                    page.setTranslationX(Math.max(0, ev.getRawX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (sliding) {
                    sliding = false;
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    int minFling = ViewConfiguration.get(this).getScaledMinimumFlingVelocity() * 8;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (page.getTranslationX() > width * CLOSE_PERCENT || velocity > minFling)) {
                        page.setTranslationX(width);
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        page.setTranslationX(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
