/*
 * Activity base with slide-back gesture support. It adds a shared title bar setup, the same
 * show-counting progress dialog as the fragment base, back-press delegation to fragments, and
 * forwarding of activity results to nested fragments. onDestroy dismisses any held dialog so it
 * does not outlive the activity. Both initCommonTitleBar overloads look up common_left,
 * common_right and common_center by id, so a layout containing them must already be set.
 */
package cn.com.elrotor.mobile.commonutil.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;

import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.megabox.android.slide.SlideBackAppCompatActivity;

import java.util.List;

public class BaseSlideBackActivity extends SlideBackAppCompatActivity {


    /**
     * 左按钮、title、右按钮
     */
    public ImageButton common_left, common_right;
    public FontTextView common_center;

    //表示当期环境
    public Context mContext = null;
    public SweetAlertDialog dialog = null;
    private int dialogNum = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The dialog methods build their dialog from this Context.
        mContext = (Context) this;


    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            dialogNum = -1;
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the inflater does not apply the root's layout_
        // attributes from the XML; the View overload then installs the result.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(contentView);
    }

    /**
     * 初始化标题栏信息
     */
    public void initCommonTitleBar(String title, View.OnClickListener listener) {
        common_left = (ImageButton) findViewById(R.id.common_left);
        common_right = (ImageButton) findViewById(R.id.common_right);
        common_center = (FontTextView) findViewById(R.id.common_center);
        common_center.setText(title);

        common_left.setOnClickListener(listener);
        common_right.setOnClickListener(listener);

    }

    /**
     * 初始化标题栏信息
     *
     * @param title         标题文字
     * @param leftImgRes    左按钮图片资源
     * @param leftVisiable  左按钮是否可见
     * @param rightImgRes   右按钮图片资源
     * @param rightVisiable 右按钮是否可见
     * @param clickListener 标题栏点击事件
     */
    public void initCommonTitleBar(String title, int leftImgRes, int leftVisiable, int rightImgRes,
                                   int rightVisiable, View.OnClickListener clickListener) {

        common_left = (ImageButton) findViewById(R.id.common_left);
        common_right = (ImageButton) findViewById(R.id.common_right);
        common_center = (FontTextView) findViewById(R.id.common_center);
        common_center.setText(title);

        // 0 keeps the image from the layout; any other value is used as a drawable resource id.
        if (leftImgRes != 0) {

            common_left.setImageResource(leftImgRes);
        }

        // The visibility value is passed straight to setVisibility, so it should be a View
        // visibility constant.
        common_left.setVisibility(leftVisiable);

        if (rightImgRes != 0) {

            common_right.setImageResource(rightImgRes);
        }

        common_right.setVisibility(rightVisiable);

        common_left.setOnClickListener(clickListener);
        common_right.setOnClickListener(clickListener);

    }

    public void showCustomDialog(String str, boolean iscanCel){
        if(dialog==null||!dialog.isShowing()){
            dialogNum=0;
            dialog=new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setContentText(str);
            dialog.setCancelable(iscanCel);
            dialog.show();
        }else if(dialog.isShowing()){
            dialogNum+=1;
        }
    }
    /**
     * Resolves the string resource and always makes the dialog cancelable.
     */
    public void showCustomDialog(int str){
        showCustomDialog(getString(str),true);
    }
    public void dismissCustomDialog(){
        if(dialog!=null){
            // Each dismiss lowers the count, and the dialog closes only below 0; a held dialog
            // with count -1 closes at once.
            if(dialogNum!=-1){
                dialogNum-=1;
                if(dialogNum<0){
                    dialog.dismiss();
                    dialog=null;
                    dialogNum=-1;
                }
            }else{
                dialog.dismiss();
                dialog=null;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = this.getSupportFragmentManager();
        // The upper 16 bits are read as a fragment index plus one and the lower 16 as the request
        // code. Example: 0x00020005 gives index 2, decremented to 1, and fragment 1 then gets code
        // 5.
        int index = requestCode >> 16;
        // Only results whose upper bits are nonzero are handled by this method.
        if (index != 0) {
            index--;
            // A missing fragment list or an index outside it is logged and the result is dropped.
            if (fm.getFragments() == null || index < 0 || index >= fm.getFragments().size()) {
                LogUtils.logInfoMessage("Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
                return;
            }
            Fragment frag = fm.getFragments().get(index);
            if (frag == null) {
                LogUtils.logInfoMessage("Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                handleResult(frag, requestCode, resultCode, data);
            }
            return;
        }

    }

    /**
     * 递归调用，对所有子Fragement生效
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        // Masking to the low 16 bits gives each fragment its own request code. The same result
        // then goes to every non-null child fragment, depth first.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) handleResult(f, requestCode, resultCode, data);
            }
        }
    }
    //Fragment中的返回监听处理
    @Override
    public void onBackPressed() {
        // Fragments get the back press first; the activity's default runs only when none consumes
        // it.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

}
