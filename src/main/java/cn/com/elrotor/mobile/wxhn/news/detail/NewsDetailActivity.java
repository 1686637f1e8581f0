/*
 * Shows one news article. It reads ids from the launching intent and asks NewsDetailLoader for the
 * article; a cached copy is rendered at once only when offline, otherwise NewsLoadHandler receives
 * the result and calls renderNews. renderNews joins the article, its inline images and the related
 * and "more" recommendations into one HTML page, built from the string fragments below, and loads
 * it into an X5 web view. That page's "onimage" JavaScript bridge calls back here for the gallery,
 * sharing, related-article reloads and links. Favorite toggles report back through two weakly
 * referenced handlers, and the scroll offset is saved on destroy and restored after the page
 * finishes.
 */
package cn.com.elrotor.mobile.wxhn.news.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontSizeDialog;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.video.FloatVideoManager;
import cn.com.elrotor.mobile.video.VideoPlayerView;
import cn.com.elrotor.mobile.video.c.PlayListener;
import cn.com.elrotor.mobile.video.c.PlayerCallback;
import cn.com.elrotor.mobile.video.c.SmallWindowCallback;
import cn.com.elrotor.mobile.video.c.StopListener;
import cn.com.elrotor.mobile.video.a.VideoInfo;
import cn.com.elrotor.mobile.video.a.VideoParser;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.news.db.IMG;
import cn.com.elrotor.mobile.wxhn.news.db.NewsDetailRelatad;
import cn.com.elrotor.mobile.wxhn.news.db.Related_news;
import cn.com.elrotor.mobile.wxhn.news.fetch.NewsDetailLoader;
import cn.com.elrotor.mobile.wxhn.webbridge.JsCallbackDispatcher;
import cn.com.elrotor.mobile.xhnnews.adapter.Article;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.xhnnews.comment.CollectHandler;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;
import com.elrotor.xhn.social_sdk_library.ShareResultListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 描述:新闻详情页面
 */
@Route(path = "/news/detail")
public class NewsDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener, FontSizeDialog.OnFontSizeSelectedListener, X5WebView.DialogCallback, JsCallbackDispatcher.DingyueCallback, JsCallbackDispatcher.ImageCallback, JsCallbackDispatcher.ShareCallback, JsCallbackDispatcher.ToClassCallback, JsCallbackDispatcher.TuiJianCallback, JsCallbackDispatcher.XgCallback {

    /**
     * Passed with articleId to every load request. onNewIntent and xgCallback replace it, and
     * requestFavorite forwards it as the second id.
     */
    private String newsId = "";
    /**
     * Key for the load request and for the saved scroll offset: initViews reads it with
     * getNewsLocation and onDestroy writes it with setNewsReadWithLocation.
     */
    private String articleId = "";
    private String classId = "";
    /**
     * Starts as the intent extra and is overwritten by newsItem.title in renderNews. It is used
     * for the page heading and for the bridge's share popup.
     */
    private String title;
    /**
     * Comes from the "zt" extra and is replaced by newsItem.zt on every render. It is sent as a
     * string type with load, favorite and collected-state calls.
     */
    private int newsType;
    /**
     * Used only as arguments to the favorite request; 0 is the default when the extra is missing.
     */
    private int bigPicFlag = 0;
    private String bigPic = "";
    /**
     * Plain-text summary built at the end of renderNews. It stays empty until the first render, so
     * sharing before that sends an empty description.
     */
    private String shareDescription = "";
    /**
     * Decides in requestFavorite whether to cancel or add the favorite. updateFavoriteState and
     * the two result handlers keep it in step with the button image.
     */
    private boolean isFavorite = false;
    /**
     * Sized and filled in renderNews. The number in each inline image's onclick is an index into
     * this array, and callback hands the whole array to the gallery.
     */
    private String[] imageUrls = null;
    private boolean showBackGuide = false;
    /**
     * Lets one image tap open one gallery. callback clears it and onResume sets it again, so
     * repeated taps before the gallery appears are ignored.
     */
    private boolean canCallback = true;
    /**
     * Saved vertical scroll offset as text. "-1" skips restoring; any other value is parsed in
     * onPageFinished. Example: "1200" scrolls the page to y=1200.
     */
    private String scrollPosition = "0";
    /**
     * Hosts the VideoPlayerView; it is shown only when isAtlas is 14.
     */
    private FrameLayout videoContainer;
    private LinearLayout topBar;

    /**
     * The progress dialog currently shown by showCustomDialog. dismissCustomDialog clears it after
     * dismissing, so a second dismiss does nothing.
     */
    public SweetAlertDialog sweetAlert = null;
    /**
     * 相关推荐数据集合
     */
    private List<Related_news> relatedNews;
    /**
     * 图集图片数据集合
     */
    private List<IMG> imageList;
    /**
     * 新闻文章详情对象
     */
    private Article newsItem;
    /**
     * Chooses requestNewsContent (true) or requestNews (false) in loadNews and onActivityResult.
     */
    private boolean isXY;
    private VideoPlayerView videoView;

    /**
     * 未使用
     */
    private boolean hideDingyue;
    /**
     * Replaced by newsItem.flag on render; the favorite request reads newsItem.flag directly, not
     * this field.
     */
    private int flag;
    /**
     * Value 14 switches to the video layout: initViews hides the top bar and shows videoContainer,
     * and renderNews calls initVideo. The value is also forwarded to the favorite request.
     */
    private int isAtlas;

    /**
     * 屏幕宽度
     */
    public int screenWidth;
    /**
     * 屏幕高度
     */
    public int screenHeight;
    /**
     * 加载动画提示View
     */
    private TipsView tipsView;
    /**
     * Parent of detailMain. The web chrome client swaps detailMain out of it for a fullscreen web
     * video and puts it back afterwards.
     */
    private FrameLayout detailFrame;
    private LinearLayout detailMain;

    private LinearLayout titleBackLayout;
    private ImageView backButton;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageView fontSizeButton;
    /**
     * Sends the favorites-list refresh only within this process.
     */
    private LocalBroadcastManager localBroadcast;

    /** 头标题栏新闻标题 */
    private TextView translucentView;
    /** 返回手势图 */
    private RelativeLayout toBackGuide;

    /**
     * Created in code by initWebView and added to webContainer, not inflated from the layout.
     */
    private X5WebView webView;
    private ViewGroup webContainer;
    private WebSettings webSettings;
    /**
     * Set by onPause and cleared by onResume. onClickToClass also sets it so its analytics event
     * fires once per resume.
     */
    private boolean isPaused;
    /**
     * Set to true by every renderNews; nothing shown here resets it.
     */
    public boolean contentLoaded;

    /**
     * A fresh dialog is created on each tap of the size button; its selection returns through
     * onFontSizeSelected.
     */
    private FontSizeDialog fontSizeDialog;

    private String htmlHead = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "\t<head>\n" +
            "\t\t<title>新湖南云 - 新闻详情</title>\n" +
            "\t\t<meta content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0,user-scalable=no\" name=\"viewport\" id=\"viewport\">\n" +
            "\t\t<meta charset=\"utf-8\" />\n" +
            "\t\t<meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />\n" +
            "\t\t<meta name='apple-touch-fullscreen' content='yes'>\n" +
            "\t\t<!--<meta name=\"full-screen\" content=\"yes\">-->\n" +
            "\t\t<meta content=\"fullscreen=yes,preventMove=no\" name=\"ML-Config\">\n" +
            "\t\t<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" +
            "\t\t<meta name=\"format-detection\" content=\"telephone=no,email=no,address=no\" />\n" +
            "\t\t<script type=\"text/javascript\" src=\"file:///android_asset/viewport.js\"></script>\n" +
            "\t\t<link href=\"file:///android_asset/newsDetail.css\" type=\"text/css\" rel=\"stylesheet\">\n" +
            "</head>\n" +
            "\t<body>\n" +
            "\t\t<div class=\"wrap\">\n" +
            "\t\t\t<section class=\"content\">\n" +
            "\t\t\t\t<h1>";
    /**
     * Closes the heading and opens the time paragraph. renderNews writes the app name, a space and
     * the encoded publish time into it.
     */
    private String htmlTitleEnd = "</h1>\n" +
            "\t\t\t\t<p class=\"time\">";
    /**
     * Opens the "main" div that holds the raw article HTML. The footer script adds the imgPadding
     * class to paragraphs that contain images inside .main.
     */
    private String htmlTimeEnd = "</p><div class=\"main\">";
    private String htmlContentEnd = "</div></section>\n";
    /**
     * Each icon calls onimage.onClickShare with a number that matches the cases in shareCallback:
     * 0 weibo, 1 WeChat friend, 2 WeChat moments, 3 QQ. It is added only when the socialShare
     * boolean resource is true.
     */
    private String htmlShareBlock = "\t\t\t<!--share-->\n" +
            "\t\t\t<div class=\"share\">\n" +
            "\t\t\t\t<p class=\"shareW\">分享至</p>\n" +
            "\t\t\t\t<ul class=\"sanf\">\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"onimage.onClickShare(1)\" src=\"file:///android_asset/logo_wechat.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>微信</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"onimage.onClickShare(2)\" src=\"file:///android_asset/logo_wechatmoments.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>朋友圈</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"onimage.onClickShare(3)\" src=\"file:///android_asset/logo_qq.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>QQ</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"onimage.onClickShare(0)\" src=\"file:///android_asset/logo_sinaweibo.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>微博</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t</ul>\n" +
            "\t\t\t</div>";
    /**
     * Opens the "recommend" div before the first related item. htmlDivEnd closes it after the last
     * item, so an empty list adds neither.
     */
    private String htmlRelatedHeader =
            "<!--recommend-->\n" +
                    "\t\t\t<div class=\"recommend clearfix\">\n" +
                    "\t\t\t\t<h3><span class=\"circle\">•</span>相关推荐<span class=\"circle2\">•</span></h3>";
    /**
     * Placeholder filled by renderNews through jsArg. The onclick calls the "onimage" bridge, so
     * the name must match addJavascriptInterface in initWebView. The id goes in unquoted: the
     * bridge's onclickxiangguan takes an int. An id that is not all digits goes in as a quoted
     * string passed through Number(), so it cannot run as script.
     */
    private String htmlRelatedItemStart = "<dl onclick=\"onimage.onclickxiangguan(%s)\" class=\"clearfix\">\n" +
            "\t\t\t\t\t<dt>\n" +
            "\t\t\t\t\t\t<img src=\"";
    /**
     * The HTML-encoded image URL of a related item goes before this fragment, and the encoded
     * title goes after it.
     */
    private String htmlRelatedItemMid = "\" />\n" +
            "\t\t\t\t\t</dt>\n" +
            "\t\t\t\t\t<dd>\n" +
            "\t\t\t\t\t\t<p>";
    private String htmlRelatedItemEnd = "</p>\n" +
            "\t\t\t\t\t</dd>\n" +
            "\t\t\t\t</dl>";
    /**
     * Closes the recommend div that htmlRelatedHeader opened.
     */
    private String htmlDivEnd = "</div>";
    /**
     * Opens the "guessFavor" block before the first parsed recommendation. The leading </div> of
     * htmlWppFooter closes it after the last one.
     */
    private String htmlGuessHeader = "<div class=\"guessFavor\">\n" +
            "\t\t\t\t<h3><span class=\"circle\">•</span>更多推荐<span class=\"circle2\">•</span></h3>";
    /**
     * %s is replaced with jsArg of the item's URL inside single quotes; the click reaches
     * onClickTuiJian, which opens the URL in WebPageActivity.
     */
    private String htmlGuessItemStart = "<dl onclick=\"onimage.onclicktuijian('%s')\" class=\"clearfix\">\n" +
            "\t\t\t\t\t<dt>\n" +
            "\t\t\t\t\t\t<img src=\"";
    private String htmlGuessItemMid = "\" />\n" +
            "\t\t\t\t\t</dt>\n" +
            "\t\t\t\t\t<dd>\n" +
            "\t\t\t\t\t\t<p>";
    private String htmlGuessItemTitleEnd = "</p>\n";
    /**
     * Added after the title only for items whose isAD equals 1.
     */
    private String htmlAdTag = "<span class=\"ad\">广告</span>";
    private String htmlGuessItemEnd = "</dd>\n" +
            "\t\t\t\t</dl>";
    /**
     * Its first </div> closes the guessFavor block. It is appended only after the last parsed
     * recommendation.
     */
    private String htmlWppFooter =
            "</div>\n" +
                    "<div class=\"wpp\">\n" +
                    "\t\t\t\t<div class=\"wppRside\">\n" +
                    "\t\t\t\t\t<span class=\"icon\">\n" +
                    "\t\t\t\t\t\t<img src=\"file:///android_asset/wpp_logo.png\" />\n" +
                    "\t\t\t\t\t</span>\n" +
                    "\t\t\t\t\t<span class=\"wppW\">\n" +
                    "\t\t\t\t\t\t由plista提供\n" +
                    "\t\t\t\t\t</span>\n" +
                    "\t\t\t\t</div>\n" +
                    "\t\t\t</div>";
    /**
     * Its first </div> closes the "wrap" div opened in htmlHead. It is always appended last, after
     * every optional block.
     */
    private String htmlScriptFooter = "</div>\n" +
            "<script type=\"text/javascript\" src=\"file:///android_asset/jquery-1.12.3.min.js\"></script>\n" +
            "<script type=\"text/javascript\">\n" +
            "\t\t$(function(){\n" +
            "\t\t\t//img的P标签去掉padding值\n" +
            "\t\t\t$('.main img').each(function(index){\n" +
            "\t\t\t\tvar p = $(this).parents('p');\n" +
            "\t\t\t\tif(p){\n" +
            "\t\t\t\t\tp.addClass('imgPadding');\n" +
            "\t\t\t\t}\n" +
            "\t\t\t})\n" +
            "\t\t})\n" +
            "\t</script></body>\n" +
            "</html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a translucent window format before the content view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_zixun_detail_main);
        // Gives details_main padding so content sits below the transparent status bar.
        StatusBarUtils.setTransparentStatusBarWithPadding(this, true, findViewById(R.id.details_main));
        this.screenWidth = CommonUtils.getScreenWidth(this);
        this.screenHeight = CommonUtils.getScreenHeight(this);

        // The extras must be read before initViews: it uses articleId to look up the scroll
        // offset, isAtlas to choose the layout, and the ids for the first loadNews.
        Intent intent = getIntent();
        isXY = intent.getBooleanExtra("isXY", false);
        this.newsId = intent.getStringExtra("newsID");
        this.articleId = intent.getStringExtra("id");
        this.classId = intent.getStringExtra("classid");
        this.title = intent.getStringExtra("title");
        this.newsType = intent.getIntExtra("zt", 0);
        this.hideDingyue = intent.getBooleanExtra("dontShowDingyue", false);
        flag = intent.getIntExtra("flag", 0);
        isAtlas = intent.getIntExtra("isAtlas", 0);
        this.bigPicFlag = intent.getIntExtra("IsBigPic", 0);
        this.bigPic = intent.getStringExtra("BigPic");
        localBroadcast = LocalBroadcastManager.getInstance(this);
        // 开启硬件加速
        try {
            // Build.VERSION.SDK is a string, so it is parsed. Any parse failure is swallowed,
            // leaving the window without the hardware-acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        // Builds the views and starts the first load.
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Blanks the previous article while the new one loads. Only newsId and hideDingyue are
        // replaced; articleId, classId, newsType and scrollPosition keep their earlier values.
        this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        this.newsId = intent.getStringExtra("newsID");
        this.hideDingyue = intent.getBooleanExtra("dontShowDingyue", false);
        // Hidden until renderNews shows them again, so they cannot act on the old newsItem in
        // between.
        shareButton.setVisibility(View.INVISIBLE);
        fontSizeButton.setVisibility(View.INVISIBLE);
        favoriteButton.setVisibility(View.INVISIBLE);
        loadNews();
    }

    /**
     * Runs its body only on the first render, because toBackGuide is then assigned. When the
     * preference reports the guide as shown it also calls dismissNewsDetailGuide. The view ends up
     * GONE on both branches, and tapping it hides it.
     */
    private void initBackGuide() {
        if (toBackGuide == null) {
            toBackGuide = (RelativeLayout) findViewById(R.id.to_back_guide);
            showBackGuide = PreferenceHelper.isNewsDetailGuideShown(this);
            if (showBackGuide) {
                toBackGuide.setVisibility(View.GONE);
                PreferenceHelper.dismissNewsDetailGuide(this);
            } else {
                toBackGuide.setVisibility(View.GONE);
            }
            toBackGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBackGuide.setVisibility(View.GONE);
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    private void initViews() {
        // All findViewById lookups come first: initWebView needs webContainer, and the later
        // visibility calls need the buttons and containers.
        detailFrame = (FrameLayout) findViewById(R.id.detail_framelayout);
        detailMain = (LinearLayout) findViewById(R.id.details_main);
        titleBackLayout = ((LinearLayout) findViewById(R.id.title_back_layout));
        translucentView = ((TextView) findViewById(R.id.news_detail_translucent));
        backButton = (ImageView) findViewById(R.id.title_back);
        favoriteButton = (ImageView) findViewById(R.id.btn_hx_shoucang);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        fontSizeButton = (ImageView) findViewById(R.id.iv_size);
        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        topBar = (LinearLayout) findViewById(R.id.top_bar);

        titleBackLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);

        // 默认隐藏分享和收藏
        shareButton.setVisibility(View.INVISIBLE);
        fontSizeButton.setVisibility(View.INVISIBLE);
        favoriteButton.setVisibility(View.INVISIBLE);

        // 上次浏览位置
        scrollPosition = PreferenceHelper.getNewsLocation(this, articleId);
        // Must be assigned before initWebView, which adds the created web view to it.
        webContainer = (ViewGroup) findViewById(R.id.webView);
        // 初始化WebView
        initWebView();
        // The video layout replaces the title bar; initVideo later fills videoContainer once the
        // article arrives.
        if (isAtlas == 14) {
            topBar.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        // Created after initWebView because it wraps webView. Retry calls loadNews again with the
        // current ids.
        tipsView = new LoadingTips(this, webView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                loadNews();
            }
        });
        // Must come after tipsView is assigned, since loadNews starts by calling showLoading on
        // it.
        loadNews();
    }

    private void initWebView() {
        // Passes this activity as the dialog callback, so the web view can show and dismiss the
        // progress dialog through showCustomDialog and dismissCustomDialog.
        webView = new X5WebView(this, null, this);
        webView.setbCanChangeSize(true);
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Every URL the page tries to open is sent to WebPageActivity, and true is returned, so
        // the article page itself never navigates away.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intent intent = new Intent(NewsDetailActivity.this, WebPageActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                tipsView.hideLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!"-1".equals(scrollPosition)) {
                            webView.getView().scrollTo(0, Integer.parseInt(scrollPosition));
                        }
                    }
                }, 0L);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Fullscreen state kept between onShowCustomView and onHideCustomView, so the original
            // content can be restored.
            View customView;
            View contentView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            // 播放网络视频时全屏会被调用的方法
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                detailFrame.removeView(detailMain);
                detailFrame.addView(view);
                customView = view;
                contentView = detailMain;
                customViewCallback = callback;
            }

            // 视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    ViewGroup parent = ((ViewGroup) customView.getParent());
                    parent.removeView(customView);
                    parent.addView(contentView);
                    customView = null;
                }
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });
        // Kept for onFontSizeSelected, which sets the text zoom on these settings.
        webSettings = webView.getSettings();
        // webSettings must be set before this call, since onFontSizeSelected writes to it.
        onFontSizeSelected(PreferenceHelper.getTextSize(this));
        // One dispatcher carries six callback interfaces of this activity. It is exposed as
        // "onimage", the object every onclick in the generated HTML calls.
        JsCallbackDispatcher dispatcher = new JsCallbackDispatcher();
        dispatcher.setOnClickImageCallback(this);
        dispatcher.setOnClickxiangguanCallback(this);
        dispatcher.setOnClickShareCallback(this);
        dispatcher.setOnClickDingyueCallback(this);
        dispatcher.setOnClickToClassCallback(this);
        dispatcher.setOnClickTuiJianCallback(this);
        webView.addJavascriptInterface(dispatcher, "onimage");
        // createInstance must precede getInstance; the sync pushes cookies to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The Boolean argument is unboxed, so a null value throws.
     */
    public void setTranslucentVisible(Boolean visible) {
        if (visible) {
            translucentView.setVisibility(View.VISIBLE);
        } else {
            translucentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 请求收藏或取消收藏
     */
    private void requestFavorite(int newsId, String token, int type) {
        if (isFavorite) {
            CancelFavoriteTask.cancelCollect(this, token,
                    String.valueOf(newsId), classId, String.valueOf(type),
                    new Messenger(new UnfavoriteHandler(this)));
        } else {
            CollectHandler.sendCollectRequest(this, token,
                    String.valueOf(newsId), this.newsId, classId,
                    String.valueOf(type), newsItem.ClassCn, newsItem.flag,
                    isAtlas, newsItem.IsPic, newsItem.pic,
                    newsItem.PublishTime, "", newsItem.title, newsItem.Url, "",
                    "", "", bigPicFlag, bigPic, new Messenger(
                            new FavoriteHandler(this)));
        }
    }

    /**
     * 更新收藏按钮样式
     */
    private void updateFavoriteState() {
        // Asks CollectHandler whether this article ID, class and type are stored locally. Stored
        // value 1 means favorited, and both the toolbar and the video player icons follow it; the
        // player uses a white icon for "not favorited".
        newsItem.isStore = CollectHandler
                .isCollected(this, String.valueOf(newsItem.ID), classId, String.valueOf(newsType), "");
        if (newsItem.isStore == 1) {
            isFavorite = true;
            favoriteButton.setImageResource(R.mipmap.btn_shoucang_ok);
            if (videoView != null) {
                videoView.setFavImage(R.mipmap.btn_shoucang_ok);
            }
        } else {
            isFavorite = false;
            favoriteButton.setImageResource(R.mipmap.btn_shoucang_no);
            if (videoView != null) {
                videoView.setFavImage(R.mipmap.btn_shoucang_white_no);
            }
        }
    }

    /**
     * 收藏状态变更时，发送广播，通知收藏列表刷新数据
     */
    private void sendFavoriteRefresh() {
        // The favorites list registers for this action with LocalBroadcastManager; the broadcast
        // carries no extras.
        Intent intent = new Intent("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list");
        localBroadcast.sendBroadcast(intent);
    }

    @Override
    public void onClick(View event) {
        // Each analytics event is sent whether or not the action had data to work with.
        switch (event.getId()) {
            case R.id.iv_share:
                // 分享
                if (newsItem != null) {
                    // Shares the title, trimmed description, URL and picture of the loaded
                    // article.
                    SharePopupWindow.share(this, newsItem.title, shareDescription.trim(), newsItem.Url, newsItem.pic);

                } else {
                    ToastUtil.show(this, "无数据分享");
                }
                MobclickAgent.onEvent(this, "NEWS_DETAIL_SHARE");
                break;
            case R.id.iv_fav:
            case R.id.btn_hx_shoucang:
                if (newsItem != null) {
                    // 收藏或取消收藏
                    requestFavorite(newsItem.ID, PreferenceHelper.getUserInfoValue(this, "oauth_token"), newsType);
                } else {
                    ToastUtil.show(this, "无内容收藏");
                }
                MobclickAgent.onEvent(this, "NEWS_DETAIL_SC");
                break;
            case R.id.title_back_layout:
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_size:
                fontSizeDialog = new FontSizeDialog(this, this);
                fontSizeDialog.show();
                break;
            // Reloads with the current ids, the same as the loading tip's retry.
            case R.id.tv_reload:
                loadNews();
                break;
            default:
                break;
        }
    }

    private void loadNews() {
        // Shows the loading tip, then requests the article. The loader returns any cached copy at
        // once, while the network result arrives later through NewsLoadHandler. The cached copy is
        // rendered only when offline. Example: no network and a cached article, so it shows at
        // once; online, the page waits for the handler.
        tipsView.showLoading(true);
        // 加载新闻详情
        Article cached;
        if (isXY) {
            cached = NewsDetailLoader.requestNewsContent(this, articleId, newsId, classId, String.valueOf(newsType), new Messenger(new NewsLoadHandler(this)), isXY);
        } else {
            cached = NewsDetailLoader
                    .requestNews(this, articleId, newsId, classId, String.valueOf(newsType), new Messenger(new NewsLoadHandler(this)));
        }
        // 断网时显示缓存的新闻
        if (!CommonUtils.isNetworkAvailable(this) && cached != null) {
            newsItem = cached;
            renderNews();
        }
    }

    private void renderNews() {
        // Marks content as shown and shows the toolbar buttons before building the page. Showing
        // the guide on first render depends on initBackGuide running here.
        contentLoaded = true;
        initBackGuide();
        if (getResources().getBoolean(R.bool.socialShare)) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // The video player is set up before the page loads, because it needs newsItem.video and
        // the title.
        if (isAtlas == 14) {
            initVideo();
        }
        fontSizeButton.setVisibility(View.VISIBLE);
        favoriteButton.setVisibility(View.VISIBLE);

        // Related items and pictures are both stored under the article's ID (the requested id).
        relatedNews = NewsDetailLoader.getRelatedNews(this, String.valueOf(newsItem.ID));
        title = newsItem.title;
        newsType = newsItem.zt;
        this.flag = newsItem.flag;
        imageList = NewsDetailLoader.getImages(this, String.valueOf(newsItem.ID));

        // Sized to the image list, so the indices used in onclick match the array positions.
        imageUrls = new String[imageList.size()];

        // 正文
        for (int i = 0; i < imageList.size(); i++) {
            IMG img = imageList.get(i);
            String refimg = String.format("<img src=\"%s\" onclick=\"onimage.onclick(%d)\"/>", htmlText(img.url), i);
            LogUtils.logInfoMessage("ref=" + img.ref);
            LogUtils.logInfoMessage("refimg=" + refimg);
            if (newsItem.Content.contains(img.ref)) {
                LogUtils.logInfoMessage("iscontains " + img.ref);
            }
            newsItem.Content = newsItem.Content.replace(img.ref, refimg);
            imageUrls[i] = img.url;
        }

        LogUtils.logInfoMessage("newsContent=" + newsItem.Content);


        // html head
        String htmlText = htmlHead + htmlText(title) + htmlTitleEnd + getResources().getString(R.string.application_name) + " " + htmlText(newsItem.PublishTime) + htmlTimeEnd;
        // 正文
        htmlText += newsItem.Content;
        // 分享栏目
        htmlText += htmlContentEnd + (getResources().getBoolean(R.bool.socialShare) ? htmlShareBlock : "");
        // 相关推荐
        for (int i = 0; i < relatedNews.size(); i++) {
            StringBuilder sb = new StringBuilder(htmlText);
            // 分段标题
            if (i == 0) {
                htmlText = sb.append(htmlRelatedHeader).toString();
            }
            Related_news item = relatedNews.get(i);
            sb = new StringBuilder(htmlText);
            String relatedId = jsArg(relatedNews.get(i).newsID);
            htmlText = sb.append(htmlRelatedItemStart.replace("%s", TextUtils.isDigitsOnly(relatedId) ? relatedId : "Number('" + relatedId + "')")).append(htmlText(item.pic)).append(htmlRelatedItemMid).append(htmlText(item.title)).append(htmlRelatedItemEnd).toString();
            if (i == relatedNews.size() - 1) {
                sb = new StringBuilder(htmlText);
                htmlText = sb.append(htmlDivEnd).toString();
            }
        }
        // 猜你喜欢
        if (!TextUtils.isEmpty(newsItem.relatad)) {
            List<NewsDetailRelatad> newsDetailRelatads = NewsDetailLoader.parseRelated(newsItem.relatad);
            for (int i = 0; i < newsDetailRelatads.size(); i++) {
                NewsDetailRelatad item = newsDetailRelatads.get(i);
                if (i == 0) {
                    htmlText += htmlGuessHeader;
                }
                // The URL goes inside the quoted onclick argument through jsArg; the image and
                // title go through htmlText because they are element text and attribute values.
                htmlText += htmlGuessItemStart.replace("%s", jsArg(item.url)) + htmlText(item.img) + htmlGuessItemMid + htmlText(item.title) + htmlGuessItemTitleEnd +
                        (item.isAD == 1 ? htmlAdTag : "") + htmlGuessItemEnd;
                if (i == newsDetailRelatads.size() - 1) {
                    htmlText += htmlWppFooter;
                }
            }
        }
        htmlText += htmlScriptFooter;
        // With the asset base URL, relative references in the article content resolve against the
        // app's assets.
        webView.loadDataWithBaseURL("file:///android_asset", htmlText, "text/html", "utf-8", null);
        // Refreshes the favorite icon after each render, since the article or its ID may have
        // changed.
        updateFavoriteState();
        // 乡音列表以请求码10011打开本页，并以RESULT_OK读取点赞数zanCount
        try {
            // If zan is null or not a number, the parse exception is swallowed and the earlier
            // result stays in place.
            setResult(RESULT_OK, new Intent().putExtra("zanCount", Integer.parseInt(newsItem.zan)));
        } catch (NumberFormatException e) {
        }
        // Builds the share summary from the content, which now includes the image tags. If "-->"
        // occurs after position 0, it keeps the text after it minus the final character, then
        // strips tags and three entities. Example: "<!--x-->abc." gives index 5, substring(8, 11)
        // = "abc".
        String descriptionHtml = newsItem.Content.replaceAll("\r|\n", "");
        int index = descriptionHtml.indexOf("-->");
        if (index > 0) {
            descriptionHtml = descriptionHtml.substring(index + 3, descriptionHtml.length() - 1);
        }
        descriptionHtml = descriptionHtml.replaceAll("\r|\n", "");
        shareDescription = CommonUtils.stripHtmlTags(descriptionHtml)
                .replaceAll("&nbsp;", "")
                .replaceAll("&ldquo;", "“")
                .replaceAll("&rdquo;", "”");
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing. htmlEncode escapes <, >,
     * &, and both quote marks.
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Escapes for a single-quoted JavaScript string first, then HTML-encodes the result because it
     * sits inside an onclick attribute. The browser decodes the attribute before the script runs,
     * so the other order would bring back a bare quote. Example: it's becomes it\'s, then
     * it\&#39;s in the markup, which the script sees as it\'s. Null becomes the text "null".
     */
    private static String jsArg(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. Example: a'b becomes a\'b, not a\\'b.
        String js = String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        return TextUtils.htmlEncode(js);
    }

    private void initVideo() {
        // One player is created and reused across renders, for example after a related-article
        // reload. Only its data is replaced.
        if (videoView == null) {
            videoView = new VideoPlayerView(this, videoContainer);
            videoView.attachActivity(this);
            videoContainer.addView(videoView);
        }
        // Parses the article's video field and labels the result with the article title.
        VideoInfo videoInfo = VideoParser.parse(newsItem.video);
        videoInfo.title = newsItem.title;
        // The callbacks follow what the player reports: onStop opens sharing, onStart closes this
        // activity, and onPlay toggles the favorite. Entering and leaving the small window do
        // nothing here.
        videoView.setData(
                videoInfo,
                new StopListener() {
                    @Override
                    public void onStop() {
                        shareFromVideo();
                    }
                },
                new SmallWindowCallback() {
                    @Override
                    public void onEnter() {
                    }

                    @Override
                    public void onExit() {
                    }
                },
                new PlayListener() {
                    @Override
                    public void onStart() {
                        finish();
                    }
                },
                new PlayerCallback() {
                    @Override
                    public void onPlay() {
                        favoriteFromVideo();
                    }
                }
        );
    }

    /**
     * Same share path as the toolbar button, including the analytics event when there is no
     * article.
     */
    private void shareFromVideo() {
        if (newsItem != null) {
            SharePopupWindow.share(this, newsItem.title, shareDescription.trim(), newsItem.Url, newsItem.pic);
        } else {
            ToastUtil.show(this, "无数据分享");
        }
        MobclickAgent.onEvent(this, "NEWS_DETAIL_SHARE");
    }

    /**
     * Same add-or-cancel path as the toolbar favorite button.
     */
    private void favoriteFromVideo() {
        if (newsItem != null) {
            // 收藏或取消收藏
            requestFavorite(newsItem.ID, PreferenceHelper.getUserInfoValue(this, "oauth_token"), newsType);
        } else {
            ToastUtil.show(this, "无内容收藏");
        }
        MobclickAgent.onEvent(this, "NEWS_DETAIL_SC");
    }

    @Override
    public void showCustomDialog(int stringId) {
        // Each call creates a new dialog and replaces the reference, so dismissCustomDialog only
        // reaches the most recent one. The user can cancel it.
        sweetAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlert.setTitleText(getString(stringId));
        sweetAlert.setCancelable(true);
        sweetAlert.show();
    }

    @Override
    public void dismissCustomDialog() {
        if (sweetAlert != null && sweetAlert.isShowing()) {
            sweetAlert.dismiss();
            sweetAlert = null;
        }
    }

    @Override
    @TargetApi(11)
    public void onResume() {
        super.onResume();
        // Lets an image tap open the gallery again after returning from it.
        canCallback = true;
        isPaused = false;
        if (webView != null) {
            webView.onResume();
        }
        // Floating video playback follows this activity's resume and pause.
        FloatVideoManager.resume();
        // The page name must match the onPageEnd call in onPause so the analytics pair up.
        MobclickAgent.onPageStart("新闻-详情");
        MobclickAgent.onResume(this);
    }

    @Override
    @TargetApi(11)
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (webView != null) {
            webView.onPause();
        }
        FloatVideoManager.pause();
        MobclickAgent.onPageEnd("新闻-详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissCustomDialog();
        // Stores the current vertical scroll under articleId; initViews and xgCallback read it
        // back for the next visit to the same article.
        PreferenceHelper.setNewsReadWithLocation(this, articleId, "" + webView.getView().getScrollY());
        FloatVideoManager.destroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackSuper = false;
        // Back hides the guide overlay when it is showing and otherwise finishes. Either way false
        // is returned without calling super; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toBackGuide != null && toBackGuide.isShown()) {
                toBackGuide.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            isBackSuper = super.onKeyDown(keyCode, event);
        }
        return isBackSuper;
    }

    @Override
    @TargetApi(14)
    public void onFontSizeSelected(int textPosition) {
        // Maps the dialog's slider stops to a text zoom: 0 to 90, 33 to 110, 66 to 130 and 100 to
        // 150 percent. Any other value gets 110. Example: a stored size of 66 renders at 130%.
        switch (textPosition) {
            case 0:
                webSettings.setTextZoom(90);
                break;
            case 33:
                webSettings.setTextZoom(110);
                break;
            case 66:
                webSettings.setTextZoom(130);
                break;
            case 100:
                webSettings.setTextZoom(150);
                break;
            default:
                webSettings.setTextZoom(110);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload the article with a wait dialog when the result is OK;
        // NewsLoadHandler dismisses the dialog when the load reports back.
        switch (requestCode) {
            case 10040:
                if (resultCode == RESULT_OK) {
                    showCustomDialog(R.string.please_wait);
                    if (isXY) {
                        NewsDetailLoader.requestNewsContent(this, articleId, newsId, classId, String.valueOf(newsType), new Messenger(new NewsLoadHandler(this)), isXY);
                    } else {
                        NewsDetailLoader.requestNews(this, articleId, newsId, classId, String.valueOf(newsType), new Messenger(new NewsLoadHandler(this)));
                    }
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    showCustomDialog(R.string.please_wait);
                    if (isXY) {
                        NewsDetailLoader.requestNewsContent(this, articleId, newsId, classId, String.valueOf(newsType), new Messenger(new NewsLoadHandler(this)), isXY);
                    } else {
                        NewsDetailLoader.requestNews(this, articleId, newsId, classId, String.valueOf(newsType), new Messenger(new NewsLoadHandler(this)));
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickTuiJian(String url) {
        // Null or empty URLs from the page are ignored.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebPageActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void callback(int index) {
        // Only the first tap after onResume opens the gallery. It receives the tapped index, every
        // image URL and the article title.
        if (canCallback) {
            canCallback = false;
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("point", index);
            intent.putExtra("imgs", imageUrls);
            intent.putExtra("title", newsItem.title);
            intent.putExtra("from", 1);
            startActivity(intent);
        }

    }

    @Override
    public void xgCallback(final String newsID) {
        this.newsId = newsID;
        // loadNews requests and caches the article by articleId, so the related id goes there too.
        this.articleId = newsID;
        this.scrollPosition = PreferenceHelper.getNewsLocation(this, newsID);
        this.hideDingyue = true;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                shareButton.setVisibility(View.INVISIBLE);
                fontSizeButton.setVisibility(View.INVISIBLE);
                favoriteButton.setVisibility(View.INVISIBLE);
                loadNews();
            }
        });
    }

    @Override
    public void shareCallback(int index) {

        // Sharing is moved to the main thread because the bridge calls in from the page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires a loaded article with a non-empty URL. Indices outside 0 to 3 build the
                // popup but share nothing.
                if (newsItem != null) {
                    if (newsItem.Url != null && !newsItem.Url.isEmpty()) {
                        SharePopupWindow share = new SharePopupWindow(NewsDetailActivity.this, title, shareDescription.trim(), newsItem.Url, newsItem.pic, new ShareResultListener(NewsDetailActivity.this));
                        switch (index) {
                            case 0:
                                share.shareToPlatform(SHARE_MEDIA.SINA);
                                MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_WEIBO_SHARE");
                                break;
                            case 1:
                                share.shareToPlatform(SHARE_MEDIA.WEIXIN);
                                MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_WEIXIN_FRIEND_SHARE");
                                break;
                            case 2:
                                share.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                                MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_WEIXIN_CIRCLE_SHARE");
                                break;
                            case 3:
                                share.shareToPlatform(SHARE_MEDIA.QQ);
                                MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_QQ_SHARE");
                                break;
                            default:
                                break;
                        }
                    } else {
                        ToastUtil.show(NewsDetailActivity.this, "无数据分享");
                    }
                } else {
                    ToastUtil.show(NewsDetailActivity.this, "无数据分享");
                }
            }
        });

    }

    @Override
    public void onClickDingyue() {
        // Records the click only.
        MobclickAgent.onEvent(this, "NEWS_DETAIL_DINGYUE_CLICK");
    }

    @Override
    public void onClickToClass() {
        // The event fires once, then isPaused blocks it until onResume clears the flag.
        if (!isPaused) {
            isPaused = true;
            MobclickAgent.onEvent(this, "NEWS_DETAIL_TO_ERJILANMU");
        }

    }

    /**
     * 新闻加载完成Handler
     */
    private static class NewsLoadHandler extends Handler {

        /**
         * A weak reference, so a pending load result does not keep a finished activity alive;
         * every use first checks that the reference is still set.
         */
        WeakReference<NewsDetailActivity> activityRef;

        NewsLoadHandler(NewsDetailActivity activity) {
            this.activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            // The wait dialog from onActivityResult is dismissed for every result code, including
            // ones no case handles.
            activityRef.get().dismissCustomDialog();
            switch (msg.arg1) {
                case -99:
                case -1:
                    // The first argument tells the tip view whether any article has been shown
                    // yet.
                    activityRef.get().tipsView.showError(activityRef.get().newsItem == null, (String) msg.obj);
                    break;
                case 0:
                case 1:
                    // The bundle's "list" entry holds, as its first element, a list of articles;
                    // the first article in it becomes newsItem and is rendered.
                    List<Article> data = (List<Article>) msg.getData()
                            .getParcelableArrayList("list").get(0);

                    activityRef.get().newsItem = data.get(0);
                    if (activityRef.get().newsItem != null) {
                        activityRef.get().renderNews();

                    } else {
                        activityRef.get().tipsView.showError(true, (String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * 取消收藏Handler
     */
    private static class UnfavoriteHandler extends Handler {
        /**
         * Holds the activity weakly, like NewsLoadHandler.
         */
        WeakReference<NewsDetailActivity> activityRef;

        UnfavoriteHandler(NewsDetailActivity activity) {
            this.activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case -99:
                case -1:
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
                // Only arg1 == 1 clears the favorite state and icons, shows the message and asks
                // the favorites list to refresh; other codes change nothing.
                case 1:
                    activityRef.get().isFavorite = false;
                    activityRef.get().favoriteButton.setImageResource(R.mipmap.btn_shoucang_no);
                    if (activityRef.get().videoView != null) {
                        activityRef.get().videoView.setFavImage(R.mipmap.btn_shoucang_white_no);
                    }
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    activityRef.get().sendFavoriteRefresh();
                    break;
            }
        }
    }

    /**
     * 收藏请求Handler
     */
    private static class FavoriteHandler extends Handler {
        /**
         * Mirrors UnfavoriteHandler for adding a favorite.
         */
        WeakReference<NewsDetailActivity> activityRef;

        FavoriteHandler(NewsDetailActivity activity) {
            this.activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case -99:
                case -1:
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
                // Only arg1 == 1 marks the article favorited, updates both icons, shows the
                // message and sends the refresh broadcast.
                case 1:
                    activityRef.get().isFavorite = true;
                    activityRef.get().favoriteButton.setImageResource(R.mipmap.btn_shoucang_ok);
                    if (activityRef.get().videoView != null) {
                        activityRef.get().videoView.setFavImage(R.mipmap.btn_shoucang_ok);
                    }
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    activityRef.get().sendFavoriteRefresh();
                    break;
            }
        }
    }
}
