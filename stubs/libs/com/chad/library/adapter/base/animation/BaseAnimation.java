/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseAnimation (com.chad.library.adapter.base
 * .animation), written from the app's callers: the animators a BaseQuickAdapter runs on a row when
 * it first appears (openLoadAnimation).
 */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
