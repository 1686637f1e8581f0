/*
 * Stand-in for the Tencent LiteAV player (com.tencent.rtmp.TXLivePlayer), which no registry serves.
 * Written from VideoPlayerView: nothing is fetched or decoded. startPlay reports, on the main
 * looper, loading (2007) then first frame (2004); an on-demand or local video (types 2, 3, 4, 6)
 * then reports progress (2005, bundle "EVT_PLAY_PROGRESS"/"EVT_PLAY_DURATION" in seconds) once a
 * second over DURATION_S seconds and ends (2006); a live stream (types 0, 1) plays until stopped.
 * Network status comes every 2 s through onNetStatus. The view, config, decoding, rendering and mute
 * settings are taken and not kept.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays nothing; a single main-looper Handler drives every reported event. startPlay clears that
 * Handler and posts loading, then the first frame after 300 ms. A one-second tick then sends
 * network status on every second tick, and for on-demand types it also advances the position and
 * ends at DURATION_S. pause removes the pending callbacks, and resume reposts whichever step was
 * due next.
 */
public class TXLivePlayer {

    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_EVT_PLAY_LOADING = 2007;
    private static final int DURATION_S = 15;
    private static final long TICK_MS = 1000;
    private static final long FIRST_FRAME_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;
    private boolean paused;
    private boolean vod;
    private boolean begun;
    private int position;
    private int ticks;

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            begun = true;
            event(PLAY_EVT_PLAY_BEGIN, "视频播放开始");
            handler.postDelayed(tick, TICK_MS);
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticks++;
            if (ticks % 2 == 0 && listener != null) {
                listener.onNetStatus(netStatus());
            }
            if (vod) {
                position = Math.min(DURATION_S, position + 1);
                progress();
                if (position >= DURATION_S) {
                    playing = false;
                    event(PLAY_EVT_PLAY_END, "视频播放结束");
                    return;
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public TXLivePlayer(Context context) {
    }

    /**
     * This stub always returns zeros, unlike the SDK, which returns its real version numbers.
     */
    public static int[] getSDKVersion() {
        return new int[]{0, 0, 0, 0};
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * The view is ignored, so nothing is rendered into it, unlike the SDK, which draws the video
     * there.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setMute(boolean mute) {
    }

    /** 0 when the play starts; -1 for an empty url. */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        cancel();
        playing = true;
        paused = false;
        vod = type == 2 || type == 3 || type == 4 || type == 6;
        begun = false;
        position = 0;
        ticks = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                event(PLAY_EVT_PLAY_LOADING, "视频播放loading");
            }
        });
        handler.postDelayed(begin, FIRST_FRAME_MS);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        cancel();
        playing = false;
        paused = false;
        position = 0;
        return 0;
    }

    public void pause() {
        if (playing && !paused) {
            paused = true;
            handler.removeCallbacks(begin);
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            if (begun) {
                handler.postDelayed(tick, TICK_MS);
            } else {
                handler.postDelayed(begin, FIRST_FRAME_MS);
            }
        }
    }

    /** Moves an on-demand video to the given second; progress is reported from there. */
    public int seek(int seconds) {
        if (playing && vod) {
            position = Math.max(0, Math.min(DURATION_S, seconds));
            if (!paused) {
                progress();
            }
        }
        return 0;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    private void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    private void progress() {
        Bundle bundle = new Bundle();
        bundle.putInt("EVT_PLAY_PROGRESS", position);
        bundle.putInt("EVT_PLAY_DURATION", DURATION_S);
        bundle.putString("EVT_DESCRIPTION", "视频播放进度");
        if (listener != null) {
            listener.onPlayEvent(PLAY_EVT_PLAY_PROGRESS, bundle);
        }
    }

    private void event(int event, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("EVT_DESCRIPTION", description);
        if (listener != null) {
            listener.onPlayEvent(event, bundle);
        }
    }

    private Bundle netStatus() {
        Bundle bundle = new Bundle();
        bundle.putString("CPU_USAGE", "0%");
        bundle.putInt("VIDEO_WIDTH", 0);
        bundle.putInt("VIDEO_HEIGHT", 0);
        bundle.putInt("NET_SPEED", 0);
        bundle.putInt("VIDEO_FPS", 0);
        bundle.putInt("AUDIO_BITRATE", 0);
        bundle.putInt("VIDEO_BITRATE", 0);
        return bundle;
    }
}
