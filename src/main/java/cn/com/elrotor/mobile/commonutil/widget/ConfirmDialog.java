/*
 * Warning-style SweetAlertDialog prefilled with the network title, message, confirm and cancel
 * strings, with the cancel button shown. A null confirm or cancel listener leaves that button to
 * just dismiss the dialog, and a null dismiss listener is simply not installed.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;

/**
 * 播放器在非WiFi网络下播放前的确认框。取消监听为null时，取消按钮只关闭对话框
 */
public class ConfirmDialog extends SweetAlertDialog {

    public ConfirmDialog(Context context, OnSweetClickListener confirmListener,
                         OnSweetClickListener cancelListener,
                         DialogInterface.OnDismissListener dismissListener) {
        // The texts set below are only stored until onCreate builds the views, where they are then
        // applied.
        super(context, WARNING_TYPE);
        setTitleText(context.getString(R.string.commonui_net_title));
        setContentText(context.getString(R.string.commonui_net_content));
        setConfirmText(context.getString(R.string.commonui_net_confirm));
        setCancelText(context.getString(R.string.commonui_cancel));
        showCancelButton(true);
        setConfirmClickListener(confirmListener);
        setCancelClickListener(cancelListener);
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
    }
}
