/*
 * FrameLayout that claims every touch event at the intercept step, so its children never receive
 * any and taps reach only this layout's own listeners.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 子视图收不到触摸事件的FrameLayout：触摸都由它自己处理（点击监听）
 */
public class UnTouchFrameLayout extends FrameLayout {

    public UnTouchFrameLayout(Context context) {
        super(context);
    }

    public UnTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting even ACTION_DOWN sends the whole gesture to this layout's onTouchEvent.
        return true;
    }
}
