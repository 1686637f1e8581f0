/*
 * Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI), which no
 * registry serves. Sign-in (doOauthVerify) and profile (getPlatformInfo) answer the listener on
 * the main looper with the account named by system property "umeng.account" as
 * "uid,name,iconurl,gender" (a demo account when unset); the values "cancel" and "error" answer
 * onCancel / onError instead, as when the user backs out or the platform fails.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static final String DEFAULT_ACCOUNT = "umeng_demo_uid,演示用户,http://avatar.umeng.invalid/demo.png,男";

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /** The stand-in opens no platform screen, so there is no result to take back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        final String setting = System.getProperty("umeng.account", DEFAULT_ACCOUNT);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("cancel".equals(setting)) {
                    listener.onCancel(platform, action);
                } else if ("error".equals(setting)) {
                    listener.onError(platform, action, new IllegalStateException("授权失败：" + platform));
                } else {
                    listener.onComplete(platform, action, accountData(platform, action, setting));
                }
            }
        });
    }

    private static Map<String, String> accountData(SHARE_MEDIA platform, int action, String setting) {
        String[] parts = setting.split(",", -1);
        String uid = parts.length > 0 ? parts[0].trim() : "";
        String name = parts.length > 1 ? parts[1].trim() : "";
        String iconurl = parts.length > 2 ? parts[2].trim() : "";
        String gender = parts.length > 3 ? parts[3].trim() : "";

        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("access_token", "token_" + uid);
        data.put("expires_in", "7776000");
        // The platform's own key for the user id: Sina names it "id", WeChat and QQ "openid".
        data.put(platform == SHARE_MEDIA.SINA ? "id" : "openid", uid);
        if (action == ACTION_GET_PROFILE) {
            data.put("name", name);
            data.put("iconurl", iconurl);
            data.put("gender", gender);
            data.put("screen_name", name);
            data.put("profile_image_url", iconurl);
        }
        return data;
    }
}
