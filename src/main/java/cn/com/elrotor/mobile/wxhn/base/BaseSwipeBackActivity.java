/*
 * Activity base that enables edge swipe-to-close through SwipeBackHelper, wires a shared
 * three-part title bar and offers the same progress dialog helpers as the other base activity.
 * SwipeBackHelper is attached in onCreate, completed in onPostCreate and released in onDestroy, so
 * subclasses that override these methods must keep the super calls. Results arriving in
 * onActivityResult are also handed to UMShareAPI.
 */
package cn.com.elrotor.mobile.wxhn.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.xhncloud.R;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.socialize.UMShareAPI;

public abstract class BaseSwipeBackActivity extends AppCompatActivity {
    /*顶部标题栏*/
    public FontTextView common_center;
    public ImageView common_left;
    public ImageButton common_right;

    public Context mContext;
    public boolean isShangla = false;
    public boolean isXiala = false;
    public int pageId = 0;

    public SweetAlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first. The chain that follows configures this page: swipes start
        // within 10% of the screen edge at sensitivity 1.0, the page closes once it is dragged
        // past half its width, and linked movement of the previous page is off.
        SwipeBackHelper.onCreate(this);
        // configure the swipe-back behaviour of this page
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdgePercent(0.1f)
                .setSwipeSensitivity(1.0f)
                .setClosePercent(0.5f)
                .setSwipeRelateEnable(false);
        mContext = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * Must be called after setContentView with a layout that contains common_left, common_right
     * and common_center; otherwise the lookups return null and setText fails. Both buttons share
     * one listener, so it has to tell them apart by view id.
     */
    public void initCommonTitleBar(String centerText, View.OnClickListener onClickListener) {
        common_left = (ImageView)findViewById(R.id.common_left);
        common_right = (ImageButton)findViewById(R.id.common_right);
        common_center = (FontTextView)findViewById(R.id.common_center);

        common_center.setText(centerText);
        common_left.setOnClickListener(onClickListener);
        common_right.setOnClickListener(onClickListener);
    }


    /**
     * A resource id of 0 keeps whatever image the layout already sets. The visibility values are
     * applied as given, so View.GONE, for example, removes that button.
     */
    public void initCommonTitleBar(String centerText, int leftResource, int leftVisibility, int rightResource, int rightVisibility, View.OnClickListener onClickListener) {
        common_left = (ImageView)findViewById(R.id.common_left);
        common_right = (ImageButton)findViewById(R.id.common_right);
        common_center = (FontTextView)findViewById(R.id.common_center);

        common_center.setText(centerText);

        if(leftResource != 0) {
            common_left.setImageResource(leftResource);
        }

        common_left.setVisibility(leftVisibility);

        if(rightResource !=0){
            common_right.setImageResource(rightResource);
        }

        common_right.setVisibility(rightVisibility);

        common_left.setOnClickListener(onClickListener);
        common_right.setOnClickListener(onClickListener);
    }

    public void showCustomDialog(int res) {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(this.getString(res));
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismissCustomDialog() {
        // Only a dialog that is showing is dismissed and cleared; otherwise the field keeps its
        // reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives each result after the activity and its fragments, so results of
        // flows it started from this page reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
