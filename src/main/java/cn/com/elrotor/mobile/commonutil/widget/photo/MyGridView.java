/*
 * Adds no behavior: its two constructors, one for code and one for XML inflation with attributes,
 * pass straight to the parent grid.
 */
package cn.com.elrotor.mobile.commonutil.widget.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选图网格，与commonutil.widget.MyGridView相同
 */
public class MyGridView extends cn.com.elrotor.mobile.commonutil.widget.MyGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
