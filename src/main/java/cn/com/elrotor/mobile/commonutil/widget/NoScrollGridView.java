/*
 * Subclass of MyGridView with two constructors only, so it inherits the full-height measuring
 * unchanged.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView，与MyGridView相同
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
