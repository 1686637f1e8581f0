/*
 * Mutable edge positions of a dragged view; the fields are public for in-place updates, and the
 * constructor takes left, right, top, bottom in that order.
 */
package cn.com.elrotor.mobile.commonutil.widget;

/**
 * 拖动视图的位置（像素，相对父布局）
 */
public class ViewBounds {
    public int left;
    public int right;
    public int top;
    public int bottom;

    public ViewBounds(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
