/*
 * Fragment that shows one web page from its arguments in an X5WebView, with a header of avatar,
 * refresh and title controls and a loading/error overlay. The view tree and web view are built
 * once and reused when the fragment's view is recreated, so returning to the fragment does not
 * reload the page. Reloads come from the refresh button, from onResume when the calendar day has
 * changed, and from a local broadcast that runs the same day check. On resume the fragment also
 * compares its cached login state and photo with the stored preferences and redraws the avatar
 * when they differ.
 */
package cn.com.elrotor.mobile.wxhn.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.personal.PersonalCenterActivity;
import cn.com.elrotor.mobile.wxhn.webbridge.JsBridge;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewspaperFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private View topBar;
    private ActionBar actionBar;
    private ViewGroup webContainer;
    private X5WebView webView;
    private JsBridge jsBridge;
    private ImageView headImage, refreshView;
    private TextView titleView;
    private TipsView tipsView;


    private String url = "";
    private String title = "";

    /**
     * Cached copies of the stored login flag and photo path; onResume compares them with the
     * preferences to decide whether the avatar must be redrawn.
     */
    private boolean isLoggedIn = false;
    private String headPhotoPath = "";
    /**
     * The last checked day as a yyyyMMdd integer. It is 0 until the first check, which only
     * records the day.
     */
    private int lastDate;

    private LocalBroadcastManager broadcastManager;

    /**
     * Back presses step back through the web history while there is any; returning false otherwise
     * lets the key reach the activity.
     */
    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are read on every call, before the reuse check, so the cached state is current
        // even when the old view is returned.
        isLoggedIn = PreferenceHelper.isLoggedIn(getActivity());
        headPhotoPath = PreferenceHelper.getUserInfoValue(getActivity(), "photo");
        // The view is inflated only once. The arguments are read only then and must be present,
        // since the result of getArguments is used without a null check.
        if (rootView == null) {
            // Inflate the layout for this fragment
            Bundle bundle = getArguments();
            url = bundle.getString("url");
            title = bundle.getString("title");
            rootView = inflater.inflate(R.layout.fragment_browser, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView != null) {
            StatusBarUtils.applyStatusBarPadding(getActivity(), rootView.findViewById(R.id.top_bar));
        }
    }

    private void initViews() {

        topBar = rootView.findViewById(R.id.fragment_top_bar);
        headImage = (ImageView) topBar.findViewById(R.id.fragment_service_head);
        refreshView = (ImageView) topBar.findViewById(R.id.iv_refresh);
        titleView = (TextView) topBar.findViewById(R.id.fragment_found_title);

        // The has_head_icon resource decides whether the avatar is shown; INVISIBLE keeps the
        // avatar's space in the layout.
        if (getResources().getBoolean(R.bool.has_head_icon)) {
            headImage.setVisibility(View.VISIBLE);
            headImage.setOnClickListener(this);
            loadHeadIcon();
        } else {
            headImage.setVisibility(View.INVISIBLE);
        }

        refreshView.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // The web view must exist before LoadingTips is built around it and before the receiver or
        // the first load can touch it.
        initWebView();

        // Retry reloads the current page, not the starting url.
        tipsView = new LoadingTips(getContext(), webView,
                new LoadingTips.RetryListener() {
                    @Override
                    public void onRetry() {
                        webView.reload();
                    }

                });

        webView.setOnKeyListener(backKeyListener);

        registerRefreshReceiver();

        // With an empty url nothing is loaded and the overlay is never shown.
        if (!TextUtils.isEmpty(url)) {
            tipsView.showLoading(true);
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        webContainer = (ViewGroup) rootView.findViewById(R.id.round_webview);
        webView = new X5WebView(getContext(), null);
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        jsBridge = new JsBridge(getContext(), webView);
        // Page scripts reach JsBridge through the global name vmobile.
        webView.addJavascriptInterface(jsBridge, "vmobile");
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Web links load in this same view, and the weixin pay scheme is handed to an
                // installed app. Any other scheme is dropped, because the method always returns
                // true.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // pageError is reset at each page start, so only an error during the current load
                // keeps the error overlay visible.
                if (!pageError) {
                    tipsView.hide();
                }
            }

            private boolean pageError = false;

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                pageError = false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                pageError = true;
                tipsView.showError(true, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                // The page's own title is used only when the arguments gave none. It changes the
                // analytics page name, not the title view.
                if (TextUtils.isEmpty(title))
                    title = pageTitle;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
    }

    private void loadHeadIcon() {
        // When logged in, the photo path is read again and the default icon shows while loading or
        // on failure. When logged out, the default icon is shown. Both are cropped to a circle.
        if (isLoggedIn) {
            headPhotoPath = PreferenceHelper.getUserInfoValue(getActivity(), "photo");
            Glide.with(this).load(headPhotoPath).dontAnimate().placeholder(R.mipmap.icon_user_head)
                    .error(R.mipmap.icon_user_head)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                    .into(headImage);
        } else {
            Glide.with(this).load(Integer.valueOf(R.mipmap.icon_user_head)).dontAnimate()
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                    .into(headImage);
        }
    }

    @Override
    public void onClick(View view) {
        // The title view is registered as a click target but has no case here, so tapping it does
        // nothing.
        switch (view.getId()) {
            case R.id.fragment_service_head:
                startActivity(new Intent(getContext(), PersonalCenterActivity.class));
                break;
            case R.id.iv_refresh:
                if (!TextUtils.isEmpty(url)) {
                    tipsView.showLoading(true);
                    webView.loadUrl(url);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing uses the title, which may be the page's own title once that has
        // loaded.
        com.umeng.analytics.MobclickAgent.onPageStart(title);
        refreshIfNewDay();

        // Example: logging in elsewhere changes the stored flag, so the next resume updates
        // isLoggedIn and reloads the avatar, and that reload also updates headPhotoPath.
        if (isLoggedIn != PreferenceHelper.isLoggedIn(getActivity()) ||
                !headPhotoPath.equals(PreferenceHelper.getUserInfoValue(getActivity(), "photo"))) {
            isLoggedIn = PreferenceHelper.isLoggedIn(getActivity());
            if (getResources().getBoolean(R.bool.has_head_icon)) {
                loadHeadIcon();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the web view and the refresh receiver are created once in initViews and are
        // released here.
        if (webView != null) {
            webView.destroy();
        }
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        }
    }

    // reloads the page once the calendar day has changed since the last check
    private void refreshIfNewDay() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            int currentDate = Integer.parseInt(formatter.format(new Date(System.currentTimeMillis())));
            // yyyyMMdd integers grow with the date, so any later day compares greater. The day
            // after the last check therefore gives a value above lastDate, and the page reloads.
            // The first check only records the date.
            if (lastDate != 0 && currentDate > lastDate && !TextUtils.isEmpty(url)) {
                tipsView.showLoading(true);
                webView.loadUrl(url);
            }
            lastDate = currentDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver refreshReceiver = null;

    private void registerRefreshReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("cn.com.elrotor.mobile.wxhn.refresh.newspaper");
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast does not force a reload; it only runs the same once-a-day check as
                // onResume.
                if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.refresh.newspaper")) {
                    refreshIfNewDay();
                }
            }
        };
        broadcastManager.registerReceiver(refreshReceiver, refreshFilter);
    }
}
