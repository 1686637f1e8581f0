/*
 * Shows one web page named by the launching intent in an embedded X5 web view, with a top bar for
 * back, close, reload, share and favorite, and a bottom bar that opens a comment dialog. The url
 * extra is loaded and encoded into the favorite key, and the wid extra identifies the item for
 * favorites and comments. Replies to the comment and favorite requests come back as Messages to
 * small static handlers that hold the activity weakly and update its state. Web view callbacks
 * drive the progress bar, the refresh flipper, error tips, full-screen custom views and file
 * uploads, whose result returns through onActivityResult.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.ResultCallback;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.StringCodec;
import cn.com.elrotor.mobile.commonutil.widget.CommentDialog;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.xhnnews.comment.CollectHandler;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.ReplySubmitRequest;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;

import java.lang.ref.WeakReference;

public class ZhengwuWebActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout detailFrameLayout;
    private LinearLayout detailsMain, bottomReplyLayout;
    private ProgressBar progressBar;
    private ImageView titleBack, homeImage, shareImage, collectImage;
    private ViewFlipper refreshFlipper;
    private X5WebView webView;
    private ViewGroup webContainer;

    private String title = "", url = "", content = "", articleKey = "";
    /**
     * Read from the IsBigPic extra and sent, together with bigPicUrl, in the add-favorite request.
     */
    int bigPicType = 0;  //为0说明不是大图，为1说明是大图
    String bigPicUrl = "";
    private TipsView tipsHelper;
    private boolean isFromWelcome;
    /**
     * Read from the needSB extra and true by default. It gates every SwipeBackHelper lifecycle
     * call and the share SDK result forwarding, so it must not change after onCreate.
     */
    private boolean needSwipeBack;
    /**
     * Loaded once in initViews and played on the progress bar each time a load reaches 100.
     */
    private Animation progressFadeOut;

    // 为false时不允许网页后退
    private boolean allowWebBack = true;

    // 统计页面名称，onResume 时生成，onPause 时复用
    private String statPageName = "";

    /**
     * Receives the result of a comment submission. The loading dialog is dismissed first in every
     * case. An arg1 of 1 closes the comment dialog, and any other value shows msg.obj as a toast,
     * so obj must be set then. The weak reference lets the activity be collected if it finishes
     * before the reply arrives.
     */
    private static class CommentHandler extends Handler {
        WeakReference<ZhengwuWebActivity> activityRef;

        CommentHandler(ZhengwuWebActivity activity) {
            activityRef = new WeakReference<ZhengwuWebActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().dismissLoading();
                switch (msg.arg1) {
                    case 1:
                        activityRef.get().dismissCommentDialog();
                        ToastUtil.show(activityRef.get(), "评论成功，请等待审核");
                        break;
                    default:
                        ToastUtil.show(activityRef.get(), msg.obj.toString());
                        break;
                }
            }
        }
    }

    /**
     * Tells other screens in the process, through a local broadcast with this action, that the
     * favorites list changed. It depends on localBroadcastManager, which is assigned at the end of
     * onCreate.
     */
    private void sendCollectBroadcast() {
        Intent intent = new Intent("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Handles the add-favorite reply. An arg1 of 1 marks the page favorited, switches the collect
     * icon, toasts and broadcasts the change. A -1 or -99 only shows msg.obj as a toast, and any
     * other code is ignored.
     */
    private static class CollectAddHandler extends Handler {
        WeakReference<ZhengwuWebActivity> activityRef;

        CollectAddHandler(ZhengwuWebActivity activity) {
            activityRef = new WeakReference<ZhengwuWebActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case -99:
                    case -1:
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        break;
                    case 1:
                        activityRef.get().favorited = true;
                        activityRef.get().collectImage.setImageResource(R.mipmap.btn_shoucang_ok);
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        activityRef.get().sendCollectBroadcast();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Same message protocol as CollectAddHandler, but for cancelling. An arg1 of 1 clears the
     * favorited flag, restores the plain icon and broadcasts the change.
     */
    private static class CollectCancelHandler extends Handler {
        WeakReference<ZhengwuWebActivity> activityRef;

        CollectCancelHandler(ZhengwuWebActivity activity) {
            activityRef = new WeakReference<ZhengwuWebActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case -99:
                    case -1:
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        break;
                    case 1:
                        activityRef.get().favorited = false;
                        activityRef.get().collectImage.setImageResource(R.mipmap.btn_shoucang_no);
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        activityRef.get().sendCollectBroadcast();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Asks CollectHandler whether this page is stored, keyed by articleKey, wid and url. Only a
     * return of 1 counts as favorited; any other value resets the flag and icon. It runs in
     * onCreate after initViews, because articleKey is derived from the url there.
     */
    private void updateFavoriteState() {
        int returnInt = CollectHandler.isCollected(this, articleKey, "", wid, url);
        if (returnInt == 1) { //已经收藏
            favorited = true;
            collectImage.setImageResource(R.mipmap.btn_shoucang_ok);
        } else {
            favorited = false;
            collectImage.setImageResource(R.mipmap.btn_shoucang_no);
        }
    }

    /**
     * Tracks the collect icon and decides whether the next tap adds or cancels. It changes only in
     * updateFavoriteState and when a collect handler receives a success code.
     */
    private boolean favorited = false;

    /**
     * Sends either a cancel or an add request with the stored user token. The flag is not touched
     * here; only a success reply flips it, so a failed request leaves the state as it was.
     */
    private void toggleFavorite() {
        if (favorited) {
            CancelFavoriteTask.cancelCollect(this, PreferenceHelper.getUserInfoValue(this, "oauth_token"), articleKey, "", wid,
                    new Messenger(new CollectCancelHandler(this)));
        } else {
            CollectHandler.sendCollectRequest(this, PreferenceHelper.getUserInfoValue(this, "oauth_token"),
                    articleKey, "0", "", wid, "", 1, 13, 0, "", "", "", title, url, "", "", "", bigPicType, bigPicUrl,
                    new Messenger(new CollectAddHandler(this)));
        }
    }


    @Override
    @TargetApi(11)
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }

        // The name built in onResume is reused, so both calls name the same page.
        MobclickAgent.onPageEnd(statPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    @TargetApi(11)
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

        // Rebuilt on every resume because onReceivedTitle may fill in an empty title after the
        // page loads.
        statPageName = "web站" + title;
        MobclickAgent.onPageStart(statPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhengwu_web_page);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
        // These extras are read before initViews and the swipe-back setup, because both depend on
        // them. Swipe-back stays on unless needSB is explicitly false.
        needSwipeBack = getIntent().getBooleanExtra("needSB", true);
        bigPicType = getIntent().getIntExtra("IsBigPic", 0);
        bigPicUrl = getIntent().getStringExtra("BigPic");
        if (needSwipeBack) {
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeBackEnable(true)
                    .setSwipeEdgePercent(0.1f)
                    .setSwipeSensitivity(1.0f)
                    .setClosePercent(0.5f)
                    .setSwipeRelateEnable(false);
        }
        initViews();
        updateFavoriteState();
        // Assigned after updateFavoriteState, which is safe because the collect handlers broadcast
        // only later, when a reply arrives.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

    }

    @Override
    @TargetApi(21)
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Handles two request codes. REQUEST_SELECT_FILE hands the picked file to whichever upload
        // callback the web view left pending. 1001 is the login screen started from the reply
        // button. Every path except an already running permission request then forwards the result
        // to the share SDK and the superclass; that running-request case returns early and skips
        // both.
        switch (requestCode) {
            case REQUEST_SELECT_FILE:  //文件选择回调
                // Each pending callback is answered once and then cleared, so the next chooser
                // request starts fresh. With no data, the single-Uri callback receives null and
                // the array callback receives an array holding one null.
                if (resultCode == RESULT_OK) {
                    Uri resultUri = null;
                    if (uploadMessage != null) {
                        if (data != null && resultCode == RESULT_OK) {
                            resultUri = data.getData();

                        }
                        uploadMessage.onReceiveValue(resultUri);
                        uploadMessage = null;
                    }
                    if (uploadMessageLollipop != null) {
                        if (data != null && resultCode == RESULT_OK) {
                            resultUri = data.getData();
                        }
                        uploadMessageLollipop.onReceiveValue(new Uri[]{resultUri});
                        uploadMessageLollipop = null;
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageLollipop != null) {
                        uploadMessageLollipop.onReceiveValue(null);
                        uploadMessageLollipop = null;
                    }
                }
                break;
            // Return from the login screen opened by the reply button. On Android 6.0 and later
            // the phone-state permission is then requested, and the outcome is only logged or
            // toasted; the comment dialog is not opened from here.
            case 1001:

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    LogUtils.logDebug("" + resultCode);
                } else {
                    if (!Dexter.isRequestOngoing()) {
                        Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                LogUtils.logDebug("" + resultCode);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                ToastUtil.show(ZhengwuWebActivity.this, "没有获得权限,授权后才能使用该功能");

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();

                            }
                        }), "android.permission.READ_PHONE_STATE");
                    } else {
                        // 权限请求进行中时直接返回
                        return;
                    }
                }
                break;
            default:
                break;
        }
        if (needSwipeBack) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the page extras, binds the toolbar views to this activity's click handler, builds the
     * web view and tips overlay, and starts the first load. With an empty url nothing is loaded
     * and articleKey keeps its initial value.
     */
    private void initViews() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        isFromWelcome = getIntent().getBooleanExtra("isFromWelcome", false);
        wid = getIntent().getStringExtra("wid");

        detailFrameLayout = (FrameLayout) findViewById(R.id.detail_framelayout);
        detailsMain = (LinearLayout) findViewById(R.id.details_main);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        bottomReplyLayout = (LinearLayout) findViewById(R.id.bottom_reply_layout);
        bottomReplyLayout.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        homeImage = (ImageView) findViewById(R.id.web_page_home_iv);
        refreshFlipper = (ViewFlipper) findViewById(R.id.web_page_refresh_vf);
        shareImage = (ImageView) findViewById(R.id.web_page_share_iv);
        collectImage = (ImageView) findViewById(R.id.btn_hx_shoucang);

        homeImage.setOnClickListener(this);
        refreshFlipper.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);
        // A boolean resource decides whether the share button is shown, so sharing can be switched
        // off per build.
        if (getResources().getBoolean(R.bool.socialShare)) {
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }

        // 渐变动画
        progressFadeOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);

        initWebView();
        // Must come after initWebView, because it is handed the web view instance; its retry
        // reloads the current page.
        tipsHelper = new LoadingTips(this, webView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                webView.reload();
            }
        });
        if (!TextUtils.isEmpty(url)) {
            tipsHelper.showLoading(true);
            webView.loadUrl(url);
            // The encoded url is the favorite key passed to CollectHandler and CancelFavoriteTask.
            articleKey = StringCodec.encode(url);
        }


    }

    /**
     * Creates the web view in code and adds it to the container filling both dimensions (-1 is
     * MATCH_PARENT). It then installs the two clients that keep the toolbar, tips and upload state
     * in step with the page.
     */
    private void initWebView() {
        webContainer = (ViewGroup) findViewById(R.id.webView);
        webView = new X5WebView(this, null);
        webContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                refreshFlipper.setDisplayedChild(0);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.contains("liveapp")) {
                        allowWebBack = false;
                    }
                    // Custom share data is dropped on each new http(s) page. Sharing then uses
                    // title, content and the current url until useCustomShare is set again.
                    useCustomShare = false;
                    view.loadUrl(url);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    Uri content_url2 = Uri.parse(url);
                    intent2.setData(content_url2);
                    try {
                        startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.logDebug("" + e.getMessage());
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // onPageFinished also fires after a failed load. loadFailed, set by
                // onReceivedError, keeps the error tips visible in that case and is reset here, so
                // it only covers the load in progress.
                if (!loadFailed) {
                    tipsHelper.hide();
                }
                loadFailed = false;
                // The home button closes the activity, and it appears only when the page has
                // history to leave and in-page back is allowed.
                if (webView.canGoBack() && allowWebBack) {
                    homeImage.setVisibility(View.VISIBLE);
                } else {
                    homeImage.setVisibility(View.GONE);
                }
            }

            private boolean loadFailed = false;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;

                tipsHelper.showError(true, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            View originalView;
            IX5WebChromeClient.CustomViewCallback fullScreenCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    refreshFlipper.setDisplayedChild(1);
                    progressBar.startAnimation(progressFadeOut);
                    progressBar.setVisibility(View.GONE);
                } else if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String titles) {
                super.onReceivedTitle(view, titles);

                // The page's own title is used only when the title extra was empty, so the extra
                // wins for statistics and sharing.
                if (TextUtils.isEmpty(title)) {
                    title = titles;
                }
            }

            // Replaces the page layout with the full-screen view inside the same frame.
            // onHideCustomView reverses this through originalView and must call the saved callback
            // so the web view leaves full screen.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // view 被设置为全屏的 view 对象
                detailFrameLayout.removeView(detailsMain);
                detailFrameLayout.addView(view);
                customView = view;
                originalView = detailsMain;
                fullScreenCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenCallback != null) {
                    fullScreenCallback.onCustomViewHidden();
                    fullScreenCallback = null;
                }
                // The view is restored into customView's parent, which is detailFrameLayout from
                // onShowCustomView. Clearing customView lets the back key navigate page history
                // again.
                if (customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(originalView);
                    customView = null;
                }
            }

            // Every chooser entry point stores its callback and opens the same system picker. The
            // answer returns through onActivityResult under REQUEST_SELECT_FILE.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadMessage = uploadMsg;
                showFileChooser();
            }

            public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadMessage = uploadMsg;
                showFileChooser();
            }

            public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg) {
                Log.i("test", "openFileChooser 2");
                uploadMessage = uploadMsg;
                showFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadMessageLollipop = filePathCallback;
                showFileChooser();
                // Returning true tells the web view that filePathCallback will be answered later,
                // from onActivityResult.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Mirrors onCreate: the helper hooks run only when swipe-back was enabled there.
        if (needSwipeBack) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an empty url there is no page, so keys get default handling. Back moves through
        // page history only when no full-screen view is showing, history exists and in-page back
        // is allowed; otherwise the superclass handles it.
        if (TextUtils.isEmpty(url)) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if ((customView == null) && webView.canGoBack() && allowWebBack) {
                    refreshFlipper.setDisplayedChild(0);
                    webView.goBack(); // goBack()表示返回webView的上一页面
                    return true;
                }
                break;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        if (needSwipeBack) {
            SwipeBackHelper.onDestroy(this);
        }

    }

    /**
     * Pending upload callbacks: uploadMessage for the single-Uri chooser forms and
     * uploadMessageLollipop for onShowFileChooser. Each is set when the page opens a chooser and
     * cleared once answered.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Request code shared by showFileChooser and onActivityResult; it must differ from 1001, which
     * is used for login.
     */
    private static final int REQUEST_SELECT_FILE = 1060;
    /**
     * Non-null while a full-screen view replaces the page; the back key checks it.
     */
    private View customView;

    private void showFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "文件选择器"), REQUEST_SELECT_FILE);
    }

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Dismisses and clears the dialog only while it is showing; a dialog the user already
     * cancelled stays referenced until showLoading replaces it.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    private void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog.clearInput();
        }
    }

    public SweetAlertDialog loadingDialog = null;

    /**
     * Takes a string resource id, not text. The user can cancel the dialog, and CommentHandler
     * dismisses it when the reply arrives.
     */
    public void showLoading(int msg) {
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getString(msg));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * From the wid extra; used as the item id in favorite lookups and requests, and as the target
     * of comment submission.
     */
    private String wid = "";
    private CommentDialog commentDialog = null;

    private ResultCallback commentCallback = new ResultCallback() {
        @Override
        public void onResult(String input) {
            // The input is trimmed first. Empty text shows comm_empty, a single character shows
            // comm_short, and two or more characters are submitted; for example, " ok " trims to
            // "ok" and is sent. The loading dialog opens before the request so CommentHandler has
            // one to dismiss.
            String comment = input.trim();
            if ("".equals(comment) || comment == null) {
                ToastUtil.show(ZhengwuWebActivity.this, getResources().getString(R.string.comm_empty));
            } else {
                if (comment.length() <= 1) {
                    ToastUtil.show(ZhengwuWebActivity.this, getResources().getString(R.string.comm_short));
                } else {  //有内容就提交
                    if (wid != null) {
                        showLoading(R.string.please_wait);
                        ReplySubmitRequest.submitReply(ZhengwuWebActivity.this, wid, comment, //评论请求
                                new Messenger(new CommentHandler(ZhengwuWebActivity.this)));
                    } else {
                        ToastUtil.show(ZhengwuWebActivity.this, "无内容");
                    }

                }
            }
        }

        // Runs when the dialog closes and brings back the bottom bar that showCommentDialog hid.
        @Override public void onComplete() {
            // 恢复底部内容
            showReplyButton();
        }
    };

    /**
     * One dialog instance is reused across openings, always with the same callback. The bottom bar
     * slides out only if it is currently shown, so repeated opens do not replay the animation.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog.newInstance(commentCallback);
        }
        commentDialog.show(getFragmentManager(), "commentDialog");
        if (bottomReplyLayout != null && bottomReplyLayout.isShown()) {
            Animation outAnim = AnimationUtils.loadAnimation(ZhengwuWebActivity.this, R.anim.push_bottom_out);
            bottomReplyLayout.startAnimation(outAnim);
            bottomReplyLayout.setVisibility(View.GONE);
        }
    }

    private void showReplyButton() {
        // Only slides the bar in when it is hidden, so calling this twice is harmless.
        if (bottomReplyLayout != null && !bottomReplyLayout.isShown()) {
            Animation inAnim = AnimationUtils.loadAnimation(ZhengwuWebActivity.this, R.anim.push_bottom_in);
            bottomReplyLayout.startAnimation(inAnim);
            bottomReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Steps back through page history and shows the loading tips; with no history the tap does
        // nothing.
        if (id == R.id.title_back) { // 返回
            if (webView.canGoBack()) {
                tipsHelper.showLoading(true);
                webView.goBack();
            }
        } else if (id == R.id.web_page_home_iv) {
            // The home button closes the activity instead of navigating inside the page.
            finish();
        } else if (id == R.id.web_page_refresh_vf) {
            refreshFlipper.setDisplayedChild(0);
            webView.reload();
        } else if (id == R.id.web_page_share_iv) {
            // Custom sharing uses the four public share fields. Otherwise the page's title,
            // content and current url are shared, with no image.
            if (useCustomShare) { // 自定义接口数据
                SharePopupWindow.share(ZhengwuWebActivity.this, shareTitle, shareContent, shareImageUrl, shareUrl);
            } else { // 基本数据
                SharePopupWindow.share(ZhengwuWebActivity.this, title, content,
                        webView.getUrl(), null);
            }
        } else if (id == R.id.btn_hx_shoucang) {
            toggleFavorite();
        } else if (id == R.id.bottom_reply_layout) { // 回复
            // Logged-in users get the comment dialog, after the phone-state permission on Android
            // 6.0 and later. Others go to the login screen under request code 1001 and must tap
            // reply again afterwards.
            if (PreferenceHelper.isLoggedIn(ZhengwuWebActivity.this)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showCommentDialog();
                } else {
                    // A tap while a permission request is already running is ignored.
                    if (!Dexter.isRequestOngoing()) {
                        Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                showCommentDialog();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                ToastUtil.show(ZhengwuWebActivity.this, "没有获得权限,授权后才能使用该功能");

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();

                            }
                        }), "android.permission.READ_PHONE_STATE");
                    }
                }

            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isCallBack", true);
                startActivityForResult(intent, 1001);
            }
        }
    }

    // 分享自定义url地址
    public String shareTitle, shareContent, shareImageUrl, shareUrl;
    /**
     * Selects the share source in onClick. It is reset to false on every http(s) navigation, so
     * custom share data applies only until the next page loads.
     */
    public boolean useCustomShare = false;
}
