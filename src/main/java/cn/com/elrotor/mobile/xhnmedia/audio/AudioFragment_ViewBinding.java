/*
 * Connects the views of an AudioFragment layout to the fragment's fields and later releases them.
 * The constructor looks up each view by resource id in source and assigns it, cast to the expected
 * type where one is given. unbind nulls the same eight fields so the fragment stops holding the
 * views. Construction is marked for the UI thread, and each binding can be unbound once.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.elrotor.mobile.commonutil.widget.ListViewForScrollView;
import cn.com.elrotor.mobile.commonutil.widget.MyGridView;
import cn.com.elrotor.mobile.xhnmedia.R;

public class AudioFragment_ViewBinding implements Unbinder {
  private AudioFragment target;

  @UiThread
  public AudioFragment_ViewBinding(AudioFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view has another type.
    // The quoted field text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, cn.com.elrotor.mobile.xhnmedia.R.id.audio_fragment_rv, "field 'mRecyclerView'", ListViewForScrollView.class);
    target.mRadioGridView = Utils.findRequiredViewAsType(source, cn.com.elrotor.mobile.xhnmedia.R.id.audio_fragment_radio_gv, "field 'mRadioGridView'", MyGridView.class);
    target.mQingtingRv = Utils.findRequiredViewAsType(source, cn.com.elrotor.mobile.xhnmedia.R.id.radio_pop_rv, "field 'mQingtingRv'", RecyclerView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.audio_fragment_vf, "field 'mViewFlipper'", ViewFlipper.class);
    target.mRadioTitle = Utils.findRequiredViewAsType(source, R.id.radio_pop_title_tv, "field 'mRadioTitle'", TextView.class);
    // These three are kept as plain View, so findRequiredView does no cast.
    target.change_list_ll = Utils.findRequiredView(source, R.id.change_list_ll, "field 'change_list_ll'");
    target.radio_pop_pick_ll = Utils.findRequiredView(source, R.id.radio_pop_pick_ll, "field 'radio_pop_pick_ll'");
    target.radio_pop_rank_ll = Utils.findRequiredView(source, R.id.radio_pop_rank_ll, "field 'radio_pop_rank_ll'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFragment target = this.target;
    // A second call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRadioGridView = null;
    target.mQingtingRv = null;
    target.mViewFlipper = null;
    target.mRadioTitle = null;
    target.change_list_ll = null;
    target.radio_pop_pick_ll = null;
    target.radio_pop_rank_ll = null;
  }
}
