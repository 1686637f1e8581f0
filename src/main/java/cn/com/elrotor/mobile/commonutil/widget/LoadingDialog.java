/*
 * SweetAlertDialog fixed to the progress type: a spinner is shown, there are no buttons, and the
 * caller must dismiss it.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;

import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;

/**
 * 加载中对话框（SweetAlertDialog的加载样式）
 */
public class LoadingDialog extends SweetAlertDialog {

    public LoadingDialog(Context context) {
        super(context, PROGRESS_TYPE);
    }
}
