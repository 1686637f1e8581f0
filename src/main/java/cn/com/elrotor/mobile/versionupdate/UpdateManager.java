/*
 * A check runs in two halves. start notifies checking on the caller's thread and posts the form
 * request on a background thread; onChecked then runs back on the main thread through the handler,
 * compares version codes and notifies the result. A found update is stored in updateInfo, which
 * showDialog and download read. download streams the file into the cache directory on another
 * thread, then on the main thread keeps it in apkFile and calls installUpdate. The downloading
 * flag keeps a second download or dialog from starting while one runs.
 */
package cn.com.elrotor.mobile.versionupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.PermissionUtils;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 版本更新：向服务器查询updateKey对应的最新版本，与本机版本号比较后把结果字符串通知给观察者
 * （在主线程），需要时下载安装包并安装
 */
public class UpdateManager extends Observable {

    /**
     * Passed as the argument of notifyObservers, so observers compare the received value against
     * these constants.
     */
    public static final String AUTOUPDATE_GOT_UPDATE = "autoupdate_got_update";
    public static final String AUTOUPDATE_NO_UPDATE = "autoupdate_no_update";
    public static final String AUTOUPDATE_CHECKING = "autoupdate_checking";
    public static final String AUTOUPDATE_CHECKED_ERROR = "autoupdate_checked_error";
    public static final String AUTOUPDATE_NO_WIFI = "autoupdate_no_wifi";

    /** 版本检查接口 */
    public static final String CHECK_URL = CloudConstants.APP_API_BASE + "getVersion";

    private final Context context;
    private final String updateKey;
    private final boolean wifiOnly;
    private final boolean autoUpdate;
    /**
     * Bound to the main looper, so posted results and progress updates run where views and
     * observers can be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UpdateInfo updateInfo;
    private File apkFile;
    private boolean downloading = false;

    public UpdateManager(Context context, String updateKey) {
        this(context, updateKey, false, false);
    }

    /**
     * @param wifiOnly   只在WiFi下检查，否则通知autoupdate_no_wifi
     * @param autoUpdate 自动更新：发现新版本且在WiFi下时直接下载并安装
     */
    public UpdateManager(Context context, String updateKey, boolean wifiOnly, boolean autoUpdate) {
        this.context = context;
        this.updateKey = updateKey;
        this.wifiOnly = wifiOnly;
        this.autoUpdate = autoUpdate;
    }

    /**
     * 检查更新。结果依次通知：autoupdate_checking，然后 got_update / no_update / checked_error 之一
     */
    public void start() {
        if (wifiOnly && !CommonUtils.isWifiConnected(context)) {
            notifyState(AUTOUPDATE_NO_WIFI);
            return;
        }
        notifyState(AUTOUPDATE_CHECKING);
        final Map<String, String> params = new HashMap<>();
        params.put("updatekey", updateKey);
        params.put("versioncode", String.valueOf(currentVersionCode()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                try {
                    // HttpHelper blocks, so the request runs off the main thread.
                    JSONObject reply = new JSONObject(HttpHelper.postForm(CHECK_URL, params));
                    // Any statecode other than 1, a missing data object or a parse failure leaves
                    // info null, which onChecked reports as checked_error.
                    if (reply.optInt("statecode") == 1) {
                        info = UpdateInfo.fromJson(reply.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    LogUtils.logError("update check failed", e);
                }
                final UpdateInfo result = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(result);
                    }
                });
            }
        }, "update-check").start();
    }

    private void onChecked(UpdateInfo info) {
        if (info == null) {
            notifyState(AUTOUPDATE_CHECKED_ERROR);
        } else if (isNewer(info)) {
            updateInfo = info;
            if (autoUpdate && CommonUtils.isWifiConnected(context)) {
                // With a null activity the download shows no progress dialog; it starts before
                // observers hear got_update.
                download(null);
            }
            notifyState(AUTOUPDATE_GOT_UPDATE);
        } else {
            notifyState(AUTOUPDATE_NO_UPDATE);
        }
    }

    /**
     * 服务器版本号大于本机版本号才算新版本；版本号不是数字时不算
     */
    boolean isNewer(UpdateInfo info) {
        try {
            // Example: a server value of "13 " trims to 13, which against a local 12 is newer; ""
            // or "1.2" throws and counts as not newer.
            return Integer.parseInt(info.getVersionCode().trim()) > currentVersionCode();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private int currentVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // A failed lookup yields 0, so any positive server code then counts as newer.
            return 0;
        }
    }

    private void notifyState(String state) {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers(state);
    }

    /**
     * 最近一次检查到的新版本，没有新版本时为null
     */
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 提示发现新版本，确认后下载。正在下载时不再提示
     */
    public void showDialog(final Context activity) {
        if (updateInfo == null || downloading) {
            return;
        }
        new SweetAlertDialog(activity)
                .setTitleText(activity.getString(R.string.update_title, updateInfo.getVersionName()))
                .setContentText(updateInfo.getUpdateLog())
                .showCancelButton(true)
                .setCancelText(activity.getString(R.string.update_later))
                .setConfirmText(activity.getString(R.string.update_now))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Passing the activity makes download show its progress dialog on it.
                        download(activity);
                    }
                })
                .show();
    }

    public void showCheckError(Context activity) {
        ToastUtil.show(activity, activity.getString(R.string.update_check_failed));
    }

    /**
     * 下载安装包，完成后安装。activity不为null时显示进度
     */
    private void download(Context activity) {
        if (updateInfo == null || downloading) {
            return;
        }
        // Set here and cleared in the completion posted to the main thread; it gates both download
        // and showDialog.
        downloading = true;
        Dialog progressDialog = null;
        ProgressBar progressBar = null;
        if (activity != null) {
            progressDialog = new Dialog(activity, R.style.alert_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.update_progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
            progressDialog.setContentView(view);
            // Not cancelable, so the dialog stays until the completion on the main thread
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        final Dialog dialog = progressDialog;
        final ProgressBar bar = progressBar;
        final String url = NetConfig.redirect(updateInfo.getDownloadUrl());
        // Named by version code: a versionCode of "13" writes update_13.apk in the app's cache
        // directory, so a rerun for the same version overwrites that file.
        final File target = new File(context.getCacheDir(), "update_" + updateInfo.getVersionCode() + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = fetch(url, target, bar);
                } catch (Exception e) {
                    LogUtils.logError("update download failed", e);
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        // Checked before dismissing because the dialog may no longer be showing by
                        // the time the download ends.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (success) {
                            // apkFile is set only here, after fetch reports success.
                            apkFile = target;
                            installUpdate();
                        } else {
                            ToastUtil.show(context, context.getString(R.string.update_download_failed));
                        }
                    }
                });
            }
        }, "update-download").start();
    }

    private boolean fetch(String url, File target, final ProgressBar bar) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10 * 1000);
        // The connection waits up to 10 s to connect and 30 s per read; a stall past either
        // throws, and download then logs it as a failure.
        connection.setReadTimeout(30 * 1000);
        try {
            // Any status other than 200 ends the download as a failure before the file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length, and the progress bar then never moves.
            final int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int done = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (bar != null && total > 0) {
                        // Computed in long because done * 100 overflows an int past about 21 MB;
                        // for example, 5,000,000 of 20,000,000 bytes gives 25.
                        final int percent = (int) (done * 100L / total);
                        // One post per buffer read, because the bar may only be changed on the
                        // main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bar.setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // An empty file counts as failure even after a 200 reply.
            return target.length() > 0;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 安装已下载的安装包。Android 8.0起先要有安装未知应用的权限：没有时PermissionUtils打开设置页
     * （请求码10086），返回后再调用本方法即可安装
     */
    public void installUpdate() {
        // There is nothing to install until a download has succeeded, or once the cached file has
        // been removed.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        PermissionUtils.requestInstallPermission(context, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because context may not be an activity, and the read grant
                // lets the installer open the content URI; the authority passed to getUriForFile
                // must match the FileProvider declared for this app, or that call throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 安装包在私有缓存里，经FileProvider交给安装程序
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        });
    }
}
