/*
 * Stand-in for SmartRefreshLayout's BallPulseFooter (com.scwang.smartrefresh.layout.footer), written
 * from the app's callers: a load-more footer drawing three balls that pulse while loading;
 * setPrimaryColors gives the ball colour, setBackgroundColor the background.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * While the state is Loading, draws three circles around the centre whose radii cycle over 750 ms,
 * each 120 ms behind the last, and redraws every frame while shown; otherwise they sit at full
 * size. Two primary colours set the background and then the balls; a single colour sets only the
 * balls.
 */
public class BallPulseFooter extends View implements RefreshFooter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private boolean loading;
    private long startTime;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 6 * density;
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[colors.length > 1 ? 1 : 0]);
            if (colors.length > 1) {
                setBackgroundColor(colors[0]);
            }
            invalidate();
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        boolean nowLoading = newState == RefreshState.Loading;
        if (nowLoading && !loading) {
            startTime = SystemClock.uptimeMillis();
        }
        loading = nowLoading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (loading) {
                double phase = (elapsed + i * 120) % 750 / 750.0;
                scale = (float) (0.3 + 0.7 * Math.abs(Math.cos(phase * Math.PI)));
            }
            float x = cx + (i - 1) * (2 * radius + spacing);
            canvas.drawCircle(x, cy, radius * scale, paint);
        }
        if (loading && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
