/*
 * ViewPager whose intercept step catches IllegalArgumentException from the base class and treats
 * it as a decision not to intercept.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图集用的ViewPager：缩放图片时多点触控可能让ViewPager抛出IllegalArgumentException，这里吞掉该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // On that exception the event is left to the children, as if the pager had declined
            // it.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // pointerIndex out of range while a pinch ends
            return false;
        }
    }
}
