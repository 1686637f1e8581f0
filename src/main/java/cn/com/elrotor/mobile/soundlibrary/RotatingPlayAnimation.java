/*
 * Drives the visual playback indicator: a continuous rotation of the sound_play_img view and a
 * wave animation on the sound_wave view. A single playing flag gates every transition. play and
 * resume act only when not playing, and pause and stop act only while playing, so repeated calls
 * do nothing. The wave runs only if its view is visible when play or resume is called.
 */
package cn.com.elrotor.mobile.soundlibrary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.gelitenight.waveview.library.WaveView;

public class RotatingPlayAnimation {

    private WaveView waveView;
    private View rootView;
    private ImageView playImage;
    private ObjectAnimator rotateAnimator;
    private boolean playing;
    private WaveAnimator waveController;

    public RotatingPlayAnimation(View rootView) {
        this.rootView = rootView;
        playImage = (ImageView) this.rootView.findViewById(R.id.sound_play_img);
        waveView = (WaveView) this.rootView.findViewById(R.id.sound_wave);
        initRotation();
        initWave();
    }

    private void initWave() {
        waveController = new WaveAnimator(waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setWaveColor(Color.parseColor("#3cffffff"), Color.parseColor("#3cffffff"));
    }

    private void initRotation() {
        rotateAnimator = ObjectAnimator.ofFloat(playImage, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(30000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // One turn takes 30000 ms, which is 12 degrees per second. 999 repeats give 1000 turns,
        // roughly 8.3 hours before the rotation ends on its own.
        rotateAnimator.setRepeatCount(999);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void play() {
        if (!playing) {
            rotateAnimator.start();
            playing = true;
            if (waveView.getVisibility() == View.VISIBLE) {
                waveController.start();
            }
        }
    }

    @RequiresApi(api = 19)
    public void pause() {
        if (playing) {
            // pause keeps the current angle for resume to continue from, whereas stop calls end,
            // which jumps to the final value.
            rotateAnimator.pause();
            waveController.stop();
            playing = false;
        }
    }

    public void stop() {
        if (playing) {
            rotateAnimator.end();
            waveController.stop();
            playing = false;
        }
    }

    @RequiresApi(api = 19)
    public void resume() {
        if (!playing) {
            rotateAnimator.resume();
            if (waveView.getVisibility() == View.VISIBLE) {
                waveController.start();
            }
            playing = true;
        }
    }
}
