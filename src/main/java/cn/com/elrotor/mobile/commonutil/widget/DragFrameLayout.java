/*
 * FrameLayout that lets one chosen child be dragged with ViewDragHelper while keeping it inside a
 * bounding area. setDragView places the child by writing a ViewBounds rectangle into its layout
 * margins. Touch events go to the helper only once a drag view is set, and when a drag ends the
 * child's new position is written back as margins. The area is the size given to setScreenSize, or
 * the layout's own size while that is zero.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可在屏幕内拖动一个子视图的FrameLayout（视频小窗）。点击仍交给子视图处理，拖过触摸阈值后才开始移动
 */
public class DragFrameLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private View dragView;
    private ViewBounds bounds;
    private int screenWidth;
    private int screenHeight;

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 1.0 leaves the helper's touch slop at its default scale.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * 拖动范围：视图不会被拖出这块区域
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * 指定可拖动的子视图及其初始位置
     */
    public void setDragView(View view, ViewBounds viewBounds) {
        this.dragView = view;
        this.bounds = viewBounds;
        applyBounds();
    }

    private void applyBounds() {
        if (dragView == null || bounds == null) {
            return;
        }
        // Size comes from the rectangle and position from the margins: left 40, right 400, top
        // 100, bottom 300 gives a 360x200 view at (40, 100).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.right - bounds.left, bounds.bottom - bounds.top);
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        dragView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // every move and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == dragView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range is what lets the helper capture a clickable child; the max with 1
            // keeps it non-zero even when the child is as wide as the area.
            return child == dragView ? Math.max(1, maxWidth() - child.getWidth()) : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return child == dragView ? Math.max(1, maxHeight() - child.getHeight()) : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the left edge within 0 and the area width minus the child width: with a 1080
            // area and a 360-wide child, a left of 800 becomes 720 and -20 becomes 0.
            return Math.max(0, Math.min(left, maxWidth() - child.getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(0, Math.min(top, maxHeight() - child.getHeight()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Keeps the dropped position, so the next layout pass does not move the view back.
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            bounds = new ViewBounds(releasedChild.getLeft(), releasedChild.getLeft() + width,
                    releasedChild.getTop(), releasedChild.getTop() + height);
            applyBounds();
        }
    }

    private int maxWidth() {
        // A width of 0 or less from setScreenSize means the layout's own current width is used
        // instead.
        return screenWidth > 0 ? screenWidth : getWidth();
    }

    private int maxHeight() {
        return screenHeight > 0 ? screenHeight : getHeight();
    }
}
