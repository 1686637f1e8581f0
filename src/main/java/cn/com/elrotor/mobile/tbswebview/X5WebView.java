/*
 * Every constructor ends in the two-argument one, which applies one fixed set of WebSettings
 * through initSettings. Every loadUrl call is passed through NetConfig.redirect first. The two
 * nested interfaces declare no methods and only select a constructor overload.
 */
package cn.com.elrotor.mobile.tbswebview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.elrotor.mobile.network.NetConfig;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 应用里统一使用的X5 WebView：打开JS、DOM存储和自适应屏幕；页面地址经NetConfig.redirect发出
 */
public class X5WebView extends WebView {

    /**
     * 新闻详情页（wxhn）作为宿主时实现
     */
    public interface DialogCallback {
    }

    /**
     * 新闻详情页（xhnnews）作为宿主时实现
     */
    public interface WebListener {
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs, DialogCallback callback) {
        this(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, WebListener listener) {
        this(context, attrs);
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays a page out at its own width and then
        // scales it to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Zoom starts off; a host calls setbCanChangeSize(true) afterwards to allow it.
        setbCanChangeSize(false);
    }

    /**
     * 是否允许双指缩放页面
     */
    public void setbCanChangeSize(boolean canChangeSize) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(canChangeSize);
        settings.setBuiltInZoomControls(canChangeSize);
        // The on-screen zoom buttons stay hidden even when zoom is allowed, so only pinch gestures
        // zoom.
        settings.setDisplayZoomControls(false);
    }

    /**
     * javascript:等非http地址原样加载
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(NetConfig.redirect(url));
    }
}
