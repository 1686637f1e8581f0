/*
 * Stand-in for SwipeBackHelper's SwipeBackPage (com.jude.swipbackhelper), written from the app's
 * callers: one activity's swipe-back settings (on/off, edge width as a share of the screen width,
 * sensitivity, share of the width past which a release closes the page), applied to the frame
 * SwipeBackHelper.onPostCreate puts around the activity's content.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackPage {

    final Activity activity;
    private final SwipeBackLayout layout;
    private boolean attached;
    private boolean postCreated;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
        layout = new SwipeBackLayout(activity, activity);
    }

    void onPostCreate() {
        postCreated = true;
        attach();
    }

    /** Puts the swipe frame around the window's content (once, while swiping is on). */
    private void attach() {
        if (attached || !postCreated || !layout.swipeEnabled) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        attached = true;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        layout.swipeEnabled = enable;
        attach();
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        layout.edgePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        layout.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setClosePercent(float percent) {
        layout.closePercent = percent;
        return this;
    }

    /** Whether the page below moves along with this one; the stand-in does not move it. */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        return this;
    }
}
