/*
 * Tells the user the outcome of a share with a long toast and broadcasts ShareConfig.endAction in
 * this app for success, failure and cancel. This is the end that matches the beginAction sent by
 * SharePopupWindow.share. onStart does nothing.
 */
package com.elrotor.xhn.social_sdk_library;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Class ShareResultListener
 * Desc 分享结果回调
 */
public class ShareResultListener implements UMShareListener {

    /**
     * Used both as the toast context and for the LocalBroadcastManager instance.
     */
    private Activity activity = null;

    public ShareResultListener(Activity act){
        this.activity = act;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(this.activity, "分享成功", Toast.LENGTH_LONG).show();
        sendEndBroadcast();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(this.activity, "分享失败", Toast.LENGTH_LONG).show();
        sendEndBroadcast();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(this.activity, "取消分享", Toast.LENGTH_LONG).show();
        sendEndBroadcast();
    }

    /**
     * 发送分享结束广播
     */
    private void sendEndBroadcast(){
        // LocalBroadcastManager delivers only to receivers registered with it in this app's
        // process.
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent(ShareConfig.endAction));
    }
}
