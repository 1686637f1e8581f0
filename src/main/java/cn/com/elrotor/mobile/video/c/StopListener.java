/*
 * Single-method listener; onStop takes no arguments and returns nothing.
 */
package cn.com.elrotor.mobile.video.c;

public interface StopListener {
    void onStop();
}
