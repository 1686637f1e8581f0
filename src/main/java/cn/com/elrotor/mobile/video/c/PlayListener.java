/*
 * Single-method listener; onStart takes no arguments and returns nothing.
 */
package cn.com.elrotor.mobile.video.c;

public interface PlayListener {
    void onStart();
}
