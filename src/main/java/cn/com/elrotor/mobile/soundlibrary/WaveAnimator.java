/*
 * Drives a WaveView's wave effect by animating three of its float properties together and toggling
 * its visibility. The constructor builds one AnimatorSet; start shows the wave and plays the set,
 * and stop ends the set and hides the view.
 */
package cn.com.elrotor.mobile.soundlibrary;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {

    private AnimatorSet animatorSet;
    private WaveView waveView;

    public WaveAnimator(WaveView waveView){
        this.waveView = waveView;
        setupAnimators();
    }

    public void start() {
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
            waveView.setVisibility(View.VISIBLE);
        }
    }

    private void setupAnimators() {

        List<Animator> animatorList = new ArrayList<>();

        // ObjectAnimator finds setters by property name, so WaveView must expose
        // setWaveShiftRatio(float), and likewise for the other two names; this one shifts 0 to 1
        // once per second, forever.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waveShiftAnim);

        // Runs once: the level rises from 0 to 0.5 over 10 s, slowing near the end, then holds.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        waterLevelAnim.setDuration(10000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animatorList.add(waterLevelAnim);

        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.11f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE the amplitude goes from 0.0001 to 0.11 over 10 s, back over the next 10 s,
        // and repeats.
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(10000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(amplitudeAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);

    }

    public void stop() {
        if (animatorSet != null) {
            // end(), unlike cancel(), moves each child animator to its end value before the view
            // is hidden.
            animatorSet.end();
            waveView.setVisibility(View.GONE);
        }
    }
}
