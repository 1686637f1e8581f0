/*
 * Stand-in for the Tencent LiteAV player's cache settings (com.tencent.rtmp.TXLivePlayConfig),
 * which no registry serves. Takes what VideoPlayerView sets; the stand-in player buffers nothing.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
    }

    public void setCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }
}
