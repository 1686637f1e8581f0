/*
 * Four no-argument notifications, one for each change in playback state.
 */
package cn.com.elrotor.mobile.speech.callback;

/**
 * 播报状态回调，SpeechPlayer 在开始、暂停、继续、停止播报后调用。
 */
public interface PlaybackCallback {
    void onStart();

    void onPause();

    void onResume();

    void onStop();
}
