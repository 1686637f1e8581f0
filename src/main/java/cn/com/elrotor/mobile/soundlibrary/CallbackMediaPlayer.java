/*
 * Extends MediaPlayer so that start, pause and stop each run the base call and then report to a
 * PlayerListener. setListener must come first, because each override calls the listener without
 * checking it.
 */
package cn.com.elrotor.mobile.soundlibrary;

import android.media.MediaPlayer;

public class CallbackMediaPlayer extends MediaPlayer {

    private PlayerListener listener;

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        listener.onPause();
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        listener.onStop();
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        listener.onStart();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }
}
