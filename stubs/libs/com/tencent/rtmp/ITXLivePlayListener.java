/*
 * Stand-in for the Tencent LiteAV player's event callback (com.tencent.rtmp.ITXLivePlayListener),
 * which no registry serves. Written from VideoPlayerView.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
