/*
 * Listener interface with separate enter and exit hooks for small-window mode.
 */
package cn.com.elrotor.mobile.video.c;

public interface SmallWindowCallback {
    void onEnter();
    void onExit();
}
