/*
 * Builds two kinds of transition animation through fluent builders. CircularRevealBuilder grows or
 * shrinks a circular clip on a view, working out the centre and a covering radius, then sets the
 * view's final visibility and calls the callback. ScaleRevealBuilder lays an image over the window
 * at the height of a source view and stretches it vertically in two phases before calling the
 * callback. Both builders read the shared defaults when they are constructed, so setDefaults
 * affects only builders made after it. Below Lollipop neither one animates, and each completes at
 * once.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * This is a class handle circular reveal and hide animation
 */
public class CircularRevealAnimations {
    public static final int DEFAULT_STYLE = 0;
    public static final long DEFAULT_DURATION = 618L;
    /**
     * Null means unset, and the getters below then fall back to DEFAULT_DURATION or the white
     * colour resource.
     */
    private static Long durationOverride;
    private static Long exitDurationOverride;
    private static Integer colorOverride;
    private static boolean overrideEnabled = false;
    private static long getDuration(){
        if (durationOverride != null) return durationOverride;
        else return DEFAULT_DURATION;
    }
    private static long getExitDuration(){
        if (exitDurationOverride != null) return exitDurationOverride;
        else return DEFAULT_DURATION;
    }
    /**
     * The value is a resource id, which is later passed to ImageView.setImageResource as the
     * overlay image.
     */
    private static int getColor(){
        if (colorOverride != null) return colorOverride;
        else return android.R.color.white;
    }

    public static CircularRevealBuilder showReveal(View v){
        return new CircularRevealBuilder(v, true);
    }

    public static CircularRevealBuilder hideReveal(View v){
        return new CircularRevealBuilder(v, false);
    }

    public static ScaleRevealBuilder scaleReveal(Activity activity, View fromView){
        return new ScaleRevealBuilder(activity, fromView);
    }

    public interface RevealCallback{
        void onComplete();
    }

    /**
     * The style argument is stored as the colour override, so it has to be a resource id that
     * works as an image.
     */
    public static void setDefaults(long duration, long exitDuration, int style){
        durationOverride = duration;
        exitDurationOverride = exitDuration;
        colorOverride = style;
    }

    @SuppressLint("NewApi")
    public static class CircularRevealBuilder {

        private View view;
        /**
         * Read once at construction, so a later setDefaults does not change this builder.
         */
        private long duration = getDuration();
        private View centerTarget;
        private Float startRadius;
        private Float endRadius;
        private boolean show;
        private RevealCallback callback;

        public CircularRevealBuilder(View view, boolean show) {
            this.view = view;
            this.show = show;
            // Show starts at radius 0 and hide ends at 0. The other end stays null, so
            // startWithCallback fills it with the computed covering radius unless a setter has
            // already set it.
            if (show) {
                startRadius = 0f;
            } else {
                endRadius = 0f;
            }
        }

        public CircularRevealBuilder withCenter(View v){
            this.centerTarget = v;
            return this;
        }

        public CircularRevealBuilder setStartRadius(float radius){
            startRadius = radius;
            return this;
        }

        public CircularRevealBuilder setEndRadius(float radius){
            endRadius = radius;
            return this;
        }

        public CircularRevealBuilder setDuration(long ms){
            this.duration = ms;
            return this;
        }

        /**
         * Use startWithCallback method instead.
         */
        @Deprecated
        public CircularRevealBuilder setCallback(RevealCallback c){
            this.callback = c;
            return this;
        }

        /**
         * Passes on the callback stored by setCallback. startWithCallback replaces the stored
         * callback with its argument, even when that argument is null.
         */
        public void start(){
            startWithCallback(this.callback);
        }
        public void startWithCallback(RevealCallback callback){
            this.callback = callback;
            // Below Lollipop there is no reveal animator. The view jumps straight to its final
            // visibility and the callback fires synchronously.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                finish();
                return;
            }

            int cx;
            int cy;
            int radius;

            // With a center target, the origin is the target's midpoint, clamped into the view's
            // bounds and made relative to the view.
            if (centerTarget != null) {
                int[] locationCenterTarget = new int[2];
                centerTarget.getLocationInWindow(locationCenterTarget);
                int xCenterTarget = locationCenterTarget[0] + centerTarget.getWidth() / 2;
                int yCenterTarget = locationCenterTarget[1] + centerTarget.getHeight() / 2;

                int[] locationView = new int[2];
                view.getLocationInWindow(locationView);
                int xView = locationView[0];
                int yView = locationView[1];

                // Clamping example: a view at window x 100 with width 200 and a target centre at x
                // 350 gives min(max(100,350),300)-100 = 200, the view's right edge.
                cx = Math.min( Math.max(xView, xCenterTarget), xView + view.getWidth() ) - xView;
                cy = Math.min( Math.max(yView, yCenterTarget), yView + view.getHeight() ) - yView;

                int w = view.getWidth();
                int h = view.getHeight();

                int distanceFromDestLeftEdge = cx;
                int distanceFromDestRightEdge = w - distanceFromDestLeftEdge;
                int distanceFromDestTopEdge = cy;
                int distanceFromDestBottomEdge = h - distanceFromDestTopEdge;

                int maxDiffX = Math.max(distanceFromDestLeftEdge, distanceFromDestRightEdge);
                int maxDiffY = Math.max(distanceFromDestTopEdge, distanceFromDestBottomEdge);

                // The radius reaches the corner farthest from the centre, plus one pixel for
                // rounding. With w=300, h=400 and the centre at 0,0, maxDiffX=300 and maxDiffY=400
                // give 501.
                radius = (int)Math.sqrt((maxDiffX * maxDiffX) + (maxDiffY * maxDiffY)) + 1;
            } else {
                // Without a target, the origin is the view's own centre and the radius
                // is the full diagonal: 300x400 gives 501.
                cx = view.getWidth() / 2;
                cy = view.getHeight() / 2;
                int w = view.getWidth();
                int h = view.getHeight();
                radius = (int)Math.sqrt((w * w) + (h * h)) + 1;
            }

            // Only the end that neither the constructor nor a setter fixed is filled in.
            if (show) { if (endRadius == null) endRadius = radius + 0f; }
            else { if (startRadius == null) startRadius = radius + 0f; }

            try{
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);

                // The view must be visible while the clip animates, even for a hide. finish
                // applies the final visibility afterwards.
                view.setVisibility(View.VISIBLE);
                anim.setDuration(duration);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finish();
                    }
                });
                anim.start();
            } catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }

        /**
         * Single completion point for all three paths: the pre-Lollipop return, the animator's end
         * and the failure catch.
         */
        private void finish() {
            if (show) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.INVISIBLE);

            if (callback != null){
                callback.onComplete();
            }
        }
    }

    @SuppressLint("NewApi")
    public static class ScaleRevealBuilder {

        private Activity activity;
        private View target;
        /**
         * Defaults to the shared colour resource unless setImageRes replaces it.
         */
        private int imageResId = getColor();
        private float scale = 0f;
        private int enterAnim = android.R.anim.fade_in;
        private int exitAnim = android.R.anim.fade_out;
        private Long duration = getDuration();
        private RevealCallback callback;

        public ScaleRevealBuilder(Activity activity, View fromView) {
            this.activity = activity;
            this.target = fromView;
        }

        public ScaleRevealBuilder setScale(float scale){
            this.scale = scale;
            return this;
        }

        public ScaleRevealBuilder setImageRes(int imageRes){
            this.imageResId = imageRes;
            return this;
        }

        public ScaleRevealBuilder setDuration(long ms){
            this.duration = ms;
            return this;
        }

        public ScaleRevealBuilder setAnimations(int enterAnim, int exitAnim){
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public void start(RevealCallback callback){
            this.callback = callback;
            // Below Lollipop the overlay is never added and the callback runs at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notifyFinished();
                return;
            }

            int[] rootLocation = new int[2];
            target.getLocationInWindow(rootLocation);
            int xView = rootLocation[0];
            int yView = rootLocation[1];
            int xCenterTarget = xView + target.getWidth() / 2;
            int yCenterTarget = yView + target.getHeight() / 2;

            FrameLayout content = new FrameLayout(activity);
            final ImageView img = new ImageView(activity);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(imageResId);

            // The overlay goes straight into the decor view, so it draws above the activity's
            // content.
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int w = decorView.getWidth();

            //计算statusBarHeight
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // The top padding keeps everything in the frame below r.top.
            content.setPadding(0, r.top, 0, 0);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, target.getHeight());
            // Margin plus padding puts the image's top at the source view's window y. With r.top
            // 72 and the view at y 400, the margin is 328 and the padding adds back 72.
            lp.setMargins(0, rootLocation[1]-r.top, 0, 0);
            img.setLayoutParams(lp);

            content.addView(img);
            // The overlay spans the window width and reaches down to the bottom of the visible
            // frame.
            decorView.addView(content, w, r.bottom);

            try {
                // Both animations scale only vertically, about the image's centre: first from 0.5
                // to 0.8 of its height, then from 1 to 20 times, so the strip grows to cover the
                // screen. Each phase takes a third of the duration, which is 206 ms for the
                // default 618.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1,1,0.5f,0.8f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(1,1,1,20,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                scaleAnimation.setDuration(duration/3);
                scaleAnimation2.setDuration(duration/3);
                // Fill-after keeps each phase's last scale applied, so the strip does not snap
                // back between phases.
                scaleAnimation.setFillAfter(true);
                scaleAnimation2.setFillAfter(true);
                img.setAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The second phase is started from the first one's end listener, which
                        // fixes their order.
                        img.setAnimation(scaleAnimation2);
                        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The callback fires first, and the overlay is removed a whole
                                // duration later, so it keeps covering the screen in the meantime.
                                // The Handler posts to the thread that runs this listener.
                                notifyFinished();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        decorView.removeView(content);
                                    }
                                }, duration);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                notifyFinished();
            }
        }

        /**
         * There is no null check, so start needs a non-null callback.
         */
        private void notifyFinished() {
            callback.onComplete();
        }
    }
}
