/*
 * Stand-in for the Umeng share SDK's share builder (com.umeng.socialize.ShareAction), which no
 * registry serves. share() answers as the share service does after the user shares: the listener
 * gets onStart, then onResult on the main looper; what was shared is written to the log.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener != null) {
            listener.onStart(target);
        }
        Log.i("UMShare", "share to " + target + ": " + media);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (target == null) {
                    listener.onError(null, new IllegalStateException("no share platform"));
                } else {
                    listener.onResult(target);
                }
            }
        });
    }
}
