/*
 * Relays clicks from page script to native code: each @JavascriptInterface method forwards to one
 * optional listener that native code registers through the matching setter. Each kind of event
 * keeps a single listener, so a later setter call replaces the earlier one, and passing null turns
 * that event off. Every relay skips a missing listener and catches any exception, including one
 * thrown by the listener itself, printing it instead of letting it reach the page. Listeners run
 * on the thread the WebView uses for JavaScript calls, not the main thread, so any UI work in them
 * has to be posted.
 */
package cn.com.elrotor.mobile.wxhn.webbridge;

import android.webkit.JavascriptInterface;

public class JsCallbackDispatcher {
   /**
    * Package-private listener slots, each null until its setter is called.
    */
   ImageCallback mCallback;
    XgCallback xgCallback;
   ShareCallback shareCallback;
   PlCallback plCallback;
   DingyueCallback dyCallback;
   ZanCallback zanCallback;
   ToClassCallback tcCallback;
   ImageUrlCallback imgUrlCallback;
   TuiJianCallback tjCallback;

    public interface TuiJianCallback {
        /**
         * 点击推荐内容
         *
         * @param resType 网页传入的推荐参数
         */
        public void onClickTuiJian(String resType);
    }

    public interface ImageUrlCallback {
        /**
         * 传递点击的url
         *
         * @param url 点击的图片地址
         */
        public void onClickImage(String url);
    }
   /**
    * This interface and the next two carry no data; the listener learns only that the click
    * happened.
    */
   public interface ToClassCallback {
        public void onClickToClass();
    }
   public interface ZanCallback {
        public void onClickZan();
    }
   public interface DingyueCallback {
        public void onClickDingyue();
    }
   /**
    * Receives the int position the page passes to onClickShare, unchanged.
    */
   public interface ShareCallback {
        public void shareCallback(int position);
    }
   public interface PlCallback {
        public void plCallback();
    }

   public interface XgCallback {
        public void xgCallback(String position);
    }
   public interface ImageCallback {
        public void callback(int position);
    }

    @JavascriptInterface
    public void onclick(String position) {
        try {
            // The position arrives as a string and is parsed here; e.g. "3" reaches the listener
            // as 3, while "abc" throws NumberFormatException, which is caught, so no listener is
            // called.
            int pos = Integer.valueOf(position);
            if(null != mCallback){
                mCallback.callback(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void onclickxiangguan(int position) {
        try {
            // Here the conversion runs the other way: the page's int is handed on as a String,
            // e.g. 7 becomes "7".
            if(null != xgCallback){
                xgCallback.xgCallback(String.valueOf(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void onClickShare(int position) {
        try {
            if(null != shareCallback){
                shareCallback.shareCallback(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void onclicktopinglun() {
        try {
            if(null != plCallback){
                plCallback.plCallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void onClickDingyue() {
        try {
            if(null != dyCallback){
                dyCallback.onClickDingyue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void onClickZan() {
        try {
            if(null != zanCallback){
                zanCallback.onClickZan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onClickToClass() {
        try {
            if(null != tcCallback){
                tcCallback.onClickToClass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void onClickImage(String url) {
        try {
            // The URL is forwarded exactly as the page sent it, null included.
            if(null != imgUrlCallback) {
                imgUrlCallback.onClickImage(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void onclicktuijian(String resType) {
        try {
            if(null != tjCallback) {
                tjCallback.onClickTuiJian(resType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setOnClickImageCallback(ImageCallback callback) {
        mCallback = callback;
    }
    public void setOnClickxiangguanCallback(XgCallback callback) {
        xgCallback = callback;
    }

    public void setOnClickShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    public void setOnClickToPinglunCallback(PlCallback callback) {
        plCallback = callback;
    }
    public void setOnClickDingyueCallback(DingyueCallback callback) {
        dyCallback = callback;
    }

    public void setOnClickXWzanCallback(ZanCallback callback) {
        zanCallback = callback;
    }
    public void setOnClickToClassCallback(ToClassCallback callback) {
        tcCallback = callback;
    }
    public void setOnClickImageUrlCallback(ImageUrlCallback callback) {
        imgUrlCallback = callback;
    }
    public void setOnClickTuiJianCallback(TuiJianCallback callback) {
        tjCallback = callback;
    }
}
