/*
 * Receives both the display name and the parameter value together in one call.
 */
package cn.com.elrotor.mobile.speech.callback;

/**
 * 选定播报员后回调，传入播报员名称和发音人参数值。
 */
public interface VoicerCallback {
    void onVoicerSelected(String name, String value);
}
