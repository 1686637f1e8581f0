/*
 * Single-method callback; onPlay takes no arguments and returns nothing.
 */
package cn.com.elrotor.mobile.video.c;

public interface PlayerCallback {
    void onPlay();
}
