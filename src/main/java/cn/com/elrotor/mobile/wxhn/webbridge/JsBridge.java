/*
 * Exposes native features to the pages shown in an X5WebView. Each @JavascriptInterface method is
 * called by page script with plain strings, and answers, where there are any, go back by loading a
 * javascript: URL that calls a global page function (setUserInfo, setUserInfoForVote,
 * setLocationInfo, setScreenInfo) with a JSON object literal. These calls arrive on a WebView
 * thread rather than the main thread, so the share popup and each javascript: load are posted to
 * the web view, and the download dialog is built via runOnUiThread. The methods share the
 * constructor's context, which several cast to Activity, and one AQuery used for APK downloads.
 * User-data replies on API 23 and above first pass a Dexter check for READ_PHONE_STATE.
 */
package cn.com.elrotor.mobile.wxhn.webbridge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.StringCodec;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.xhncloud.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.umeng.analytics.MobclickAgent;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * The share popup, the login redirect, the screen metrics and the download dialog all cast
     * this to Activity, so it has to be an Activity.
     */
    private Context context;
    private X5WebView mWebView;
    /**
     * One AQuery serves the bridge's whole lifetime; downApp binds each download to it, and the
     * dialog's cancel button clears it.
     */
    private AQuery aq;

    public JsBridge(Context context, X5WebView mWebView) {
        this.context = context;
        this.mWebView = mWebView;
        aq = new AQuery(context);
    }

    /**
     * 开始分享 的方法
     */
    @JavascriptInterface
    public void beginShare(String data) {
        // The bool resource socialShare switches sharing off for the whole app; when it is false
        // the page gets only a toast.
        if (context.getResources().getBoolean(R.bool.socialShare)) {
            try {
                // All four keys are required: getString throws JSONException on the first missing
                // one, and the catch then drops the share with only a printed trace.
                JSONObject jsonObject = new JSONObject(data);
                final String share_title = jsonObject.getString("share_title");
                final String share_des = jsonObject.getString("share_des");
                final String share_url = jsonObject.getString("share_url");
                final String share_img = jsonObject.getString("share_img");
                // The popup needs an Activity and the main thread, so it is posted to the web view
                // rather than shown from the JavaScript thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        SharePopupWindow.share((Activity) context, share_title, share_des, share_url, share_img);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, "分享功能已禁用");
                }
            });
        }

    }

    /**
     * h5配置分享内容
     */
    @JavascriptInterface
    public void setShare(String data){
        // Only a WebPageActivity host keeps custom share data; in any other Activity the call has
        // no effect.
        if((Activity)context instanceof WebPageActivity){
            String share_title = "";
            String share_des = "";
            String share_url = "";
            String share_img = "";
            // A missing key stops parsing there, leaving that field and every later one empty;
            // e.g. data without share_url keeps title and description but stores an empty link and
            // image. useCustomShare is set to true even then.
            try {
                JSONObject jsonObject = new JSONObject(data);
                share_title = jsonObject.getString("share_title");
                share_des = jsonObject.getString("share_des");
                share_url = jsonObject.getString("share_url");
                share_img = jsonObject.getString("share_img");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((WebPageActivity) context).useCustomShare = true;
            ((WebPageActivity) context).shareTitle = share_title;
            ((WebPageActivity) context).shareDesc = share_des;
            ((WebPageActivity) context).shareLink = share_url;
            ((WebPageActivity) context).shareImage = share_img;
        }

    }

    /**
     * 获取用户信息，用于投票等,调用投票时可获得用户信息（token）
     */
    @JavascriptInterface
    public void getUserInfoForVote() {
        // Posted because loadUrl on the web view has to run on the main thread, not on the
        // JavaScript thread this call arrives on.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Below API 23 permissions are granted at install time, so the data is sent
                // straight away.
                if (Build.VERSION.SDK_INT < 23) {
                    mWebView.loadUrl("javascript:setUserInfoForVote(" + getUserInfoForWeb() + ")");
                } else {
                    // While another Dexter request is running, this call does nothing, and the
                    // page's setUserInfoForVote is never called for it.
                    if (!Dexter.isRequestOngoing()) {
                        // READ_PHONE_STATE is requested because getUserInfoForWeb reads the device
                        // IMEI for deviceid and code; on denial the page gets no answer and the
                        // user sees a toast.
                        Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(final PermissionGrantedResponse response) {
                                mWebView.loadUrl("javascript:setUserInfoForVote(" + getUserInfoForWeb() + ")");
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                ToastUtil.show(context, "没有获得权限,授权后才能使用该功能");
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // The request goes on without showing any rationale UI.
                                token.continuePermissionRequest();
                            }
                        }), Manifest.permission.READ_PHONE_STATE);
                    }
                }
            }
        });


    }

    /**
     * Builds the object passed to the page's callbacks; it is public but not a
     * JavascriptInterface, so pages can only receive it through the methods above. The IMEI is
     * read twice: raw for deviceid, and as input to NetConfig.buildSign, whose result StringCodec
     * encodes into code. The returned text is spliced unquoted into a javascript: URL, where it
     * reads as an object literal.
     */
    public String getUserInfoForWeb() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", PreferenceHelper.getUserInfoValue(context, "uid"));
            object.put("username", PreferenceHelper.getUserInfoValue(context, "username"));
            // The stored oauth_token reaches the page under the key token.
            object.put("token", PreferenceHelper.getUserInfoValue(context, "oauth_token"));
            object.put("photo", PreferenceHelper.getUserInfoValue(context, "photo"));
            object.put("deviceid", CommonUtils.getDeviceImei(context));
            object.put("code", StringCodec.encode(NetConfig.buildSign(CommonUtils.getDeviceImei(context))));
            // status depends on uid alone: an empty uid gives "0", any other value "1".
            object.put("status", "".equals(PreferenceHelper.getUserInfoValue(context, "uid")) ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取用户信息，未登录时跳转登录
     */
    @JavascriptInterface
    public void getUserInfo() {
        // Logged in means both uid and username are non-empty; only then is the page answered,
        // through setUserInfo and the same permission path as getUserInfoForVote.
        if (!"".equals(PreferenceHelper.getUserInfoValue(context, "uid")) &&
                !"".equals(PreferenceHelper.getUserInfoValue(context, "username"))) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < 23) {
                        mWebView.loadUrl("javascript:setUserInfo(" + getUserInfoForWeb() + ")");
                    } else {
                        if (!Dexter.isRequestOngoing()) {
                            Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(final PermissionGrantedResponse response) {
                                    mWebView.loadUrl("javascript:setUserInfo(" + getUserInfoForWeb() + ")");
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    ToastUtil.show(context, "没有获得权限,授权后才能使用该功能");
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }), Manifest.permission.READ_PHONE_STATE);
                        }
                    }
                }
            });
        } else {//跳转登录

            // Otherwise the login screen opens for result with isCallBack set; the page gets no
            // reply from this call, and the login result comes back to the host Activity's
            // onActivityResult under request code 1001.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isCallBack", true);
            ((Activity) context).startActivityForResult(intent, 1001);
        }
    }

    /**
     * 获取用户地理位置信息
     */
    @JavascriptInterface
    public void getLocationInfo() {
        //地点
        final String[] cityinfo = PreferenceHelper.getCurrentCityInfo(context);
        //经纬度
        String[] location = PreferenceHelper.getLocationLatLng(context);
        // cityinfo needs at least one element and location at least two (latitude, then
        // longitude); shorter arrays throw ArrayIndexOutOfBoundsException, which the JSONException
        // handler below does not catch.
        final JSONObject json = new JSONObject();
        try {
            json.put("cityname", cityinfo[0]);
            json.put("latitude", location[0]);
            json.put("longitude", location[1]);
            json.put("status", "1");
        } catch (JSONException e) {
            try {
                json.put("stauts", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // The JSON is built on the calling thread; only the javascript: load is posted.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setLocationInfo(" + json.toString() + ")");
            }
        });

    }

    /**
     * 获取设备(屏幕)信息
     */
    @JavascriptInterface
    public void getScreenInfo() {

        // Screen values are sent to the page as strings; e.g. a width of 1080 becomes "1080" and a
        // diagonal of 5.5 becomes "5.5".
        int screenWidth = CommonUtils.getScreenWidth((Context) (Activity) context);
        int screenHeight = CommonUtils.getScreenHeight((Context) (Activity) context);
        double screenSize = CommonUtils.getScreenDiagonal((Activity) context);

        final JSONObject json = new JSONObject();
        try {
            json.put("screenWidth", screenWidth + "");
            json.put("screenHeight", screenHeight + "");
            json.put("screenSize", screenSize + "");
            json.put("status", "1");
        } catch (JSONException e) {
            try {
                json.put("stauts", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setScreenInfo(" + json.toString() + ")");
            }
        });
    }

    /**
     * 打开新页面
     *
     * @param title 页面标题
     * @param link  页面地址
     */
    @JavascriptInterface
    public void openUrl(String title, String link) {
        // A null or empty link does nothing; otherwise the link and title open in a new
        // WebPageActivity before any analytics event is counted.
        try {
            if (!TextUtils.isEmpty(link)) {
                Intent intent = new Intent(context, WebPageActivity.class);
                intent.putExtra("url", link);
                intent.putExtra("title", title);
                context.startActivity(intent);
                //判断 目前进入相似的有哪两个地方呢
                if (link.startsWith("http://cms.newspaper.example/epaper/")) {//1.电子报点击 每版面下图集
                    MobclickAgent.onEvent(context, "ClickPaperPagePhoto");
                } else if (title.equals("中国天气")) {//2.点击天气
                    // The title is compared only when the link prefix did not match; a null title
                    // throws here, after the page has already been started, and the catch below
                    // swallows it.
                    MobclickAgent.onEvent(context, "ClickWeatherIcon");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计点击事件
     *
     * @param eventID 事件ID
     */
    @JavascriptInterface
    public void clickCount(String eventID) {
        // The page's event ID is passed through unchanged.
        try {
            MobclickAgent.onEvent(this.context, eventID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 原生下载安装
     *
     * @param updateTitle 标题
     * @param url         安装包下载地址
     */
    @JavascriptInterface
    public void downApp(String updateTitle, final String url) {
        try {
            // An empty URL does nothing; the dialog is built via runOnUiThread because this call
            // arrives on the WebView's JavaScript thread.
            if (!TextUtils.isEmpty(url)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The APK is saved to a new temp file with suffix .apk, which the install
                        // Intent later points at.
                        final File apkFile = CommonUtils.createTempFile(".apk");

                        final Dialog myDialog = new Dialog(context, R.style.my_dialog);
                        View mView = LayoutInflater.from(context).inflate(R.layout.download_alert, null);
                        ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.progressBar2);
                        // The install button is enabled from the download callback, once the file
                        // has arrived.
                        final Button btnOk = (Button) mView.findViewById(R.id.call_dialog_ok);
                        Button mCancel = (Button) mView.findViewById(R.id.call_dialog_cancel);

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                context.startActivity(intent);
                            }
                        });

                        mCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                aq.clear();
                                myDialog.dismiss();
                            }
                        });
                        myDialog.setContentView(mView);
                        // The width is four fifths of the screen width and the height is 150 dp in
                        // pixels; e.g. a 1080 px wide screen gives 1080 * 4 / 5 = 864 px, using
                        // integer division.
                        myDialog.getWindow().setLayout(((CommonUtils.getScreenWidth((Context) (Activity) context) * 4) / 5), CommonUtils.dpToPx(context, 150));
                        myDialog.show();

                        // The URL goes through NetConfig.redirect first, and progressBar is bound
                        // so AQuery updates it during the download; the bytes are written to
                        // apkFile.
                        aq.progress(progressBar).download(NetConfig.redirect(url), apkFile, new AjaxCallback<File>() {
                            @Override
                            public void callback(String downloadUrl, File object, AjaxStatus status) {
                                // A non-null file means the download succeeded, and the install
                                // button is then enabled on the main thread; on failure only a
                                // toast appears and the dialog stays open.
                                if (object != null) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnOk.setEnabled(true);
                                        }
                                    });
                                } else {
                                    ToastUtil.show(context, "下载失败！");
                                }
                                // Passes the result on to AjaxCallback's own handling after the
                                // steps above.
                                super.callback(downloadUrl, object, status);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void callPhone(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call;
        // without a dialer app the ActivityNotFoundException is printed and nothing else happens.
        try {
            Uri uri = Uri.parse("tel:" + tel);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
