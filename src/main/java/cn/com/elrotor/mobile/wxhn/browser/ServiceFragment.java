/*
 * Fragment that shows one web page from its arguments in an X5WebView, with avatar, refresh and
 * title controls and a loading/error overlay. It keeps its inflated view in the inherited
 * contentView field, so the web view and its history survive view recreation. Unlike the newspaper
 * page, it shows the argument title in the header and reloads only from the refresh button, with
 * no day check or broadcast.
 */
package cn.com.elrotor.mobile.wxhn.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.personal.PersonalCenterActivity;
import cn.com.elrotor.mobile.wxhn.webbridge.JsBridge;
import cn.com.elrotor.xhncloud.R;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ServiceFragment extends BaseFragment implements View.OnClickListener {

    private ViewGroup webContainer;
    private X5WebView webView;
    private JsBridge jsBridge;
    private ImageView headImage, refreshView;
    private TextView titleView;
    private TipsView tipsView;

    private String url = "";
    private String title = "";
    /**
     * Set by onReceivedError and cleared in onPageFinished. A failed load therefore keeps the
     * error overlay until that load finishes, and the next load starts clean.
     */
    private boolean loadFailed = false;


    /**
     * Back presses walk the web history first; returning false lets the activity handle back once
     * there is no history left.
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
        // contentView comes from BaseFragment and is inflated only once. The arguments must be
        // present at that point, because the result of getArguments is used without a null check.
        if (contentView == null) {
            // Inflate the layout for this fragment
            Bundle bundle = getArguments();
            url = bundle.getString("url");
            title = bundle.getString("title");
            contentView = inflater.inflate(R.layout.fragment_service, container, false);
            initViews();
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (contentView != null) {
            StatusBarUtils.applyStatusBarPadding(getActivity(), contentView.findViewById(R.id.top_bar));
        }
    }
    private void initViews() {

        headImage = (ImageView) contentView.findViewById(R.id.fragment_service_head);
        refreshView = (ImageView) contentView.findViewById(R.id.iv_refresh);
        titleView = (TextView) contentView.findViewById(R.id.fragment_found_title);

        headImage.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // Without a title argument, the layout's default text stays; a page title received later
        // is not shown here.
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        }

        // initWebView has to run first, because LoadingTips wraps the web view and the load below
        // needs both.
        initWebView();

        tipsView = new LoadingTips(getContext(), webView,
                new LoadingTips.RetryListener() {
                    @Override
                    public void onRetry() {
                        webView.reload();
                    }

                });

        webView.setOnKeyListener(backKeyListener);

        // An empty url leaves the view blank with no overlay.
        if (!TextUtils.isEmpty(url)) {
            tipsView.showLoading(true);
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        webContainer = (ViewGroup) contentView.findViewById(R.id.webView);
        webView = new X5WebView(getContext(), null);
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        jsBridge = new JsBridge(getContext(), webView);
        // Page scripts call JsBridge under the global name vmobile.
        webView.addJavascriptInterface(jsBridge, "vmobile");
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // http and https links load in place and the weixin pay scheme goes to an external
                // app. Other schemes are swallowed, because true is always returned.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app installed to handle this link
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Example: a load that errors sets loadFailed, so finishing skips hide and the
                // error stays visible; the flag then resets for the next load.
                if (!loadFailed) {
                    tipsView.hide();
                }
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                loadFailed = true;
                tipsView.showError(true, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                // This only fills the analytics page name when the arguments had no title; the
                // header text is not touched.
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

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is keyed on the title and paired with onPageEnd in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(title);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view created in initWebView; this fragment has no receiver to
        // unregister.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        // The title view has no case here, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.fragment_service_head:
                startActivity(new Intent(getContext(), PersonalCenterActivity.class));
                break;
            case R.id.iv_refresh:
                tipsView.showLoading(true);
                // Refresh reloads the current page, which can differ from the starting url after
                // link navigation.
                webView.reload();
                break;
        }

    }
}
