/*
 * Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary), written from the app's
 * callers: a row whose content slides sideways to show its menu. Children, in order: the content,
 * the right menu (shown by swiping the content to the left), and optionally a left menu (shown by
 * swiping to the right); menus are laid out beside the content, as tall as it. Released past half
 * a menu's width, the menu stays open, otherwise the row closes; a tap on the content of an open row
 * closes it, opening one row closes the row open before, and resetStatus() closes the row.
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Shows a menu by scrolling this whole group sideways rather than moving children: a positive
 * scrollX reveals the right menu, a negative one the left. onMeasure sizes each menu as tall as
 * the content, and as wide as its layout width when that is positive, otherwise its own natural
 * width. A drag starts only after the finger moves further sideways than both the touch slop and
 * its vertical move, and only if a menu has width. From then on the parent may no longer
 * intercept, and the scroll is clamped to the menu widths. On release, scrollTo jumps straight to
 * the open or closed offset, with no animation.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    private static WeakReference<EasySwipeMenuLayout> sOpened;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;
    private boolean closeOnUp;

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View rightMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View leftMenu() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    private int rightWidth() {
        View menu = rightMenu();
        return menu == null || menu.getVisibility() == GONE ? 0 : menu.getMeasuredWidth();
    }

    private int leftWidth() {
        View menu = leftMenu();
        return menu == null || menu.getVisibility() == GONE ? 0 : menu.getMeasuredWidth();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight();
            }
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        int contentRight = left;
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            content.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + content.getMeasuredWidth(), top + lp.topMargin + content.getMeasuredHeight());
            contentRight = content.getRight() + lp.rightMargin;
        }
        View right = rightMenu();
        if (right != null && right.getVisibility() != GONE) {
            right.layout(contentRight, top, contentRight + right.getMeasuredWidth(), top + right.getMeasuredHeight());
        }
        View leftMenu = leftMenu();
        if (leftMenu != null && leftMenu.getVisibility() != GONE) {
            leftMenu.layout(left - leftMenu.getMeasuredWidth(), top, left, top + leftMenu.getMeasuredHeight());
        }
    }

    /** Closes the menu. */
    public void resetStatus() {
        scrollTo(0, 0);
        if (sOpened != null && sOpened.get() == this) {
            sOpened = null;
        }
    }

    private void open(int scrollX) {
        if (sOpened != null && sOpened.get() != null && sOpened.get() != this) {
            sOpened.get().resetStatus();
        }
        scrollTo(scrollX, 0);
        sOpened = new WeakReference<>(this);
    }

    private boolean isOpen() {
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                View content = content();
                // A tap on the content of an open row only closes it.
                closeOnUp = isOpen() && content != null
                        && ev.getX() + getScrollX() >= content.getLeft() && ev.getX() + getScrollX() < content.getRight();
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)
                        && (rightWidth() > 0 || leftWidth() > 0)) {
                    dragging = true;
                    downX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The row's own click listener (if any) still sees the tap.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)
                        && (rightWidth() > 0 || leftWidth() > 0)) {
                    dragging = true;
                    downX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    cancelClick(ev);
                }
                if (dragging) {
                    closeOnUp = false;
                    int x = Math.round(downScrollX - (ev.getX() - downX));
                    scrollTo(Math.max(-leftWidth(), Math.min(rightWidth(), x)), 0);
                    return true;
                }
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || closeOnUp) {
                    int scrollX = getScrollX();
                    if (dragging && scrollX > 0 && scrollX > rightWidth() / 2) {
                        open(rightWidth());
                    } else if (dragging && scrollX < 0 && -scrollX > leftWidth() / 2) {
                        open(-leftWidth());
                    } else {
                        resetStatus();
                    }
                    dragging = false;
                    closeOnUp = false;
                    cancelClick(ev);
                    return true;
                }
                super.onTouchEvent(ev);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void cancelClick(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        resetStatus();
        super.onDetachedFromWindow();
    }
}
