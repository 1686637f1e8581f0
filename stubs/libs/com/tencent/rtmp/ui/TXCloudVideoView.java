/*
 * Stand-in for the Tencent LiteAV player's video surface (com.tencent.rtmp.ui.TXCloudVideoView),
 * which no registry serves: a plain FrameLayout (VideoPlayerView extends it and lays its controls
 * in it) with the log-overlay and teardown members VideoPlayerView calls.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in draws no log overlay. */
    public void disableLog(boolean disable) {
    }

    public void clearLog() {
    }

    public void onDestroy() {
    }
}
