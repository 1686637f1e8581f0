/*
 * Wraps runtime-permission requests made through the Dexter library and the install-unknown-apps
 * check, then reports the outcome through PermissionCallback. Single-permission requests also
 * attach a RationaleDialog, which offers the app settings screen after a denial.
 * getPermissionDescription supplies the readable permission name used in that dialog's message.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

import cn.com.elrotor.mobile.commonutil.widget.DialogUtils;

public class PermissionUtils {

    // 动态请求手机权限,权限顺序为 READ_PHONE_STATE,WRITE_EXTERNAL_STORAGE,ACCESS_COARSE_LOCATION,CAMERA
    public static void requestPhonePermissions(final PermissionCallback callback){
        // onGranted fires only if all four permissions are granted. Any single denial calls
        // onDenied once.
        com.karumi.dexter.Dexter.checkPermissions(new com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(com.karumi.dexter.MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> permissions, com.karumi.dexter.PermissionToken token) {
                // No explanation is shown; the system prompt simply continues.
                token.continuePermissionRequest();
            }
        }), Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    public static void requestInstallPermission(final Context context, final PermissionCallback callback){
        // Below API 26 no install permission exists, so the callback succeeds at once.
        if (Build.VERSION.SDK_INT < 26){
            callback.onGranted();
            return;
        }
        if(context.getPackageManager().canRequestPackageInstalls()) {
            callback.onGranted();
        }else {
            // Non-cancelable dialog, so the user must pick settings or cancel.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Requires context to be an Activity. Neither callback method is
                            // called on this path.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            ((Activity)context).startActivityForResult(intent, 10086);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog and reports denial.
                            DialogUtils.dismissDialog((Dialog)dialog);
                            callback.onDenied();
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }
    }

    public static void requestPermission(final Context context, final String permission, final PermissionCallback callback){
        // Below API 23 permissions are granted at install time.
        if (Build.VERSION.SDK_INT < 23){
            callback.onGranted();
            return;
        }
        // While another Dexter request is in progress, this returns without calling either
        // callback method.
        if(com.karumi.dexter.Dexter.isRequestOngoing()){
            return;
        }
        // The outer composite forwards each result both to the inner listener, which maps it to
        // the callback, and to the RationaleDialog.
        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.CompositePermissionListener(
                    new com.karumi.dexter.listener.single.CompositePermissionListener(
                            new com.karumi.dexter.listener.single.PermissionListener() {
                                @Override
                                public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                    callback.onGranted();
                                }

                                @Override
                                public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                                    callback.onDenied();
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, com.karumi.dexter.PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }
                    ),
                    RationaleDialog.RationaleDialogBuilder.create(context, "没有获取"+getPermissionDescription(permission) + "权限,设置后才能使用相关功能")
                            .setPositiveText("设置")
                            .setNegativeText("取消")
                            .build()
                ),
                permission);
    }

    public static String getPermissionDescription(String permission){
        String permissionDes = "";
        // An unlisted permission leaves "", so the dialog text then omits the name. A null
        // permission throws in the switch.
        switch (permission){
            case Manifest.permission.READ_PHONE_STATE:
                permissionDes = "读取设备号";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionDes = "文件读写";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionDes = "定位";
                break;
            case Manifest.permission.CAMERA:
                permissionDes = "多媒体";
                break;
        }
        return permissionDes;
    }

    /**
     * Only onGranted must be overridden. By default, denial is ignored.
     */
    public static abstract class PermissionCallback {
        public void onDenied(){}
        public abstract void onGranted();
    }

}
