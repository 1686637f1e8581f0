/*
 * SmartTabLayout subclass that adds no behaviour; its three constructors forward to the library
 * class so the type can be used in layouts and in code.
 */
package cn.com.elrotor.mobile.commonutil.widget.SmartTabLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * 视听页的标签栏
 */
public class MySmartTabLayout extends SmartTabLayout {

    public MySmartTabLayout(Context context) {
        super(context);
    }

    public MySmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
