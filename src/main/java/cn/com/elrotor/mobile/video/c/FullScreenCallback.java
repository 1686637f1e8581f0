/*
 * Listener interface with separate enter and exit hooks for full-screen mode.
 */
package cn.com.elrotor.mobile.video.c;

public interface FullScreenCallback {
    void onEnter();
    void onExit();
}
