/*
 * Supplies the item entry animation for the quick adapter: two animators scale the view on Y and X
 * from 0.8 to 1.0.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

public class ScaleAnimatorProvider implements BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f)
        };
    }
}
