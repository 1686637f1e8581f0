/*
 * Callbacks a player fires after it starts, pauses or stops.
 */
package cn.com.elrotor.mobile.soundlibrary;

public interface PlayerListener {

    void onStart();

    void onPause();

    void onStop();
}
