/*
 * Click listener that passes a click on to a(View) only when more than the interval, 1000 ms by
 * default, has passed since the last click it passed on.
 */
package cn.bingoogolapple.bgabanner;

import android.view.View;

/**
 * 防止连续点击
 */
public abstract class c_2 implements View.OnClickListener
{

    // 点击间隔（毫秒）
    private int a = 1000;

    // 上次有效点击的时间
    private long b = 0;

    public c_2()
    {

    }

    public c_2(int interval)
    {
        this.a = interval;
    }

    @Override
    public void onClick(View v)
    {
        long nowTime = System.currentTimeMillis();
        if (nowTime - b > a)
        {
            b = nowTime;
            a(v);
        }
    }

    /**
     * 经过点击间隔过滤后的点击事件
     */
    public abstract void a(View v);
}
