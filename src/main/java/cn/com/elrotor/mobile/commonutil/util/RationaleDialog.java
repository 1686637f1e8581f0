/*
 * Listens for a denied single permission and, when the system will no longer show its own
 * rationale, offers a dialog that can open this app's settings page. RationaleDialogBuilder
 * collects the message and button texts, and each text setter also installs that button's click
 * action. build copies the builder's fields into the listener, which is immutable.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;

import cn.com.elrotor.mobile.commonutil.widget.DialogUtils;

/**
 * Extends an empty Dexter listener, so only denial is handled here.
 */
public class RationaleDialog extends com.karumi.dexter.listener.single.EmptyPermissionListener {
    private final Context context;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final OnClickListener positiveListener;
    private final OnClickListener negativeListener;

    private RationaleDialog(Context context, String message, String positiveText, String negativeText, OnClickListener positiveListener, OnClickListener negativeListener){
        this.context = context;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
        super.onPermissionDenied(response);
        // shouldShowRequestPermissionRationale returns false after "don't ask again", so the
        // dialog is aimed at that case. Requires context to be an Activity.
        if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, response.getPermissionName())){
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton(positiveText, positiveListener)
                    .setNegativeButton(negativeText, negativeListener);
            // Unlike the install dialog, this one can be dismissed with back.
            builder.setCancelable(true);
            builder.show();
        }
    }

    public static class RationaleDialogBuilder {
        private Context context;
        private final String message;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        /**
         * The message is fixed at creation, and button texts are set afterwards.
         */
        private RationaleDialogBuilder(Context context, String message){
            this.context = context;
            this.message = message;
        }

        public static RationaleDialogBuilder create(Context context, String message){
            return new RationaleDialogBuilder(context, message);
        }

        /**
         * Resolves the string resource through the given context.
         */
        public static RationaleDialogBuilder create(Context context, @StringRes int messageRes){
            return create(context, context.getString(messageRes));
        }

        public RationaleDialogBuilder setNegativeText(String text){
            negativeText = text;
            // Cancel only dismisses the dialog; nothing is reported to PermissionUtils.
            negativeListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtils.dismissDialog((Dialog) dialog);
                }
            };
            return this;
        }

        public RationaleDialogBuilder setNegativeTextRes(@StringRes int res){
            return setNegativeText(context.getString(res));
        }

        public RationaleDialogBuilder setPositiveText(String text){
            positiveText = text;
            positiveListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this package's details page in settings. The NEW_TASK flag lets a
                    // non-Activity context start it.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            };
            return this;
        }

        public RationaleDialogBuilder setPositiveTextRes(@StringRes int res){
            return setPositiveText(context.getString(res));
        }

        /**
         * Any button whose setter was never called is passed on with null text and listener.
         */
        public RationaleDialog build(){
            return new RationaleDialog(context, message, positiveText, negativeText, positiveListener, negativeListener);
        }

    }
}
