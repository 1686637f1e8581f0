/*
 * TextView subclass with no behaviour of its own; its constructors pass straight through so it can
 * be named in layouts and created in code.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题栏等处使用的文字控件
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
