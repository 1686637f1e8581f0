/*
 * Shows one news article in a web view. It fetches the article record through NewsDetailTask,
 * builds one HTML page by joining the html* template fields with the body, related items,
 * recommendations and comments, and loads that page from the asset base URL. Page scripts call
 * back into the activity through the jsCallback interface for images, sharing, columns, speech and
 * comments. The activity drives the page through javascript: URLs such as fontSize, startAudio and
 * endAudio. Network replies arrive on Messenger-backed static handlers, which write into the
 * shared news, audioNews and favorite fields.
 */
package cn.com.elrotor.mobile.xhnnews.detail;

import android.Manifest;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.flag.CheckedFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.EmptyEvent;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.DateUtils2;
import cn.com.elrotor.mobile.commonutil.util.DateUtils3;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.PermissionUtils;
import cn.com.elrotor.mobile.commonutil.util.ResultCallback;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.CommentDialog;
import cn.com.elrotor.mobile.commonutil.widget.FontSizeDialog;
import cn.com.elrotor.mobile.commonutil.widget.GuideOverlay;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.speech.SpeechPlayer;
import cn.com.elrotor.mobile.speech.VoicerSettings;
import cn.com.elrotor.mobile.speech.callback.PlaybackCallback;
import cn.com.elrotor.mobile.speech.callback.VoicerCallback;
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
import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.xhnnews.cache.model.AdEntity;
import cn.com.elrotor.mobile.xhnnews.cache.model.ArticleRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.Comment;
import cn.com.elrotor.mobile.xhnnews.cache.model.ImageRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsSnapshot;
import cn.com.elrotor.mobile.xhnnews.marker.Selectable;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.xhnnews.comment.CollectHandler;
import cn.com.elrotor.mobile.xhnnews.comment.CommentSender;
import cn.com.elrotor.mobile.xhnnews.comment.NewsDetailTask;
import cn.com.elrotor.mobile.xhnnews.comment.NewsTextFetcher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;
import com.elrotor.xhn.social_sdk_library.ShareResultListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Reached through the /xhnnews/detail route. Reads newsID, classid, channleId, title, zt, flag,
 * isAtlas, IsBigPic, BigPic and isFromRelated from the launching intent, and is itself the click
 * listener, font-size listener and web listener for its views.
 */
@Route(path = "/xhnnews/detail")
public class NewsDetailActivity extends BaseSlideBackActivity implements
        OnClickListener, FontSizeDialog.OnFontSizeSelectedListener, X5WebView.WebListener {

    /**
     * Parent view group that receives the web view created in initWebView; onDestroy removes the
     * view from it before destroying it.
     */
    private ViewGroup webContainer;
    private ImageView titleBackView;
    /**
     * Guards the gallery jump in onClickImage: it is cleared on the first tap so repeated taps
     * cannot open several galleries, and set back to true in onResume when the user returns.
     */
    private boolean canClickImage = true;
    private X5WebView webView;
    /**
     * Loading and error overlay over contentContainer; loadNews shows it, onPageFinished hides it
     * 100 ms after the page loads, and NewsDetailHandler switches it to an error state.
     */
    private TipsView tipsView;
    /**
     * 保存的阅读位置
     */
    private String scrollPosition = "0";
    //语音播报
    private SpeechPlayer speechHelper;
    /**
     * isSpeaking, canStartAudio and audioReady form the speech state read by onClickAudio.
     * isSpeaking is true while playback runs. canStartAudio is true until playback starts and
     * again after it stops; false means paused mid-text, so a tap resumes. audioReady records that
     * a voice has been configured.
     */
    private boolean isSpeaking = false;
    private boolean canStartAudio = true;
    private boolean audioReady = false;
    /**
     * Copy of the stored back-guide flag, read once in initToBackGuide.
     */
    private boolean guideShown;
    /**
     * Hidden in initViews when isAtlas is 14, where the video container takes its place.
     */
    private LinearLayout topBar;

    private LinearLayout titleBackLayout;
    /**
     * Opens the comment input dialog; commentIcon instead opens the full comment page.
     */
    private TextView commentButton;
    /**
     * 收藏,字体大小，评论图标；
     */
    private ImageView favButton;
    /**
     * shareButton, fontSizeButton and favButton stay INVISIBLE until renderNews has an article,
     * and onNewIntent hides them again while the next one loads.
     */
    private ImageView shareButton;
    private ImageView fontSizeButton;
    /**
     * Screen dimensions measured once in onCreate through CommonUtils.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * 字体大小选择Dialog
     */
    private FontSizeDialog fontSizeDialog;
    /**
     * 状态变量，显示新闻正文内容是否已加载完成
     */
    public boolean contentLoaded;
    /**
     * Root frame whose child detailsMain is swapped for the web view's fullscreen view in
     * webChromeClient and put back afterwards.
     */
    private FrameLayout fullscreenFrame;
    private LinearLayout detailsMain;
    /**
     * 底部菜单栏
     */
    private LinearLayout bottomBar;

    /**
     * Lives inside bottomBar; buildCommentsHtml writes the article's reply count into it whenever
     * comments exist.
     */
    private TextView commentCountView;
    private View commentIcon;
    /**
     * 返回引导遮罩
     */
    private RelativeLayout toBackGuide;
    /**
     * Image rows for the current article, queried in renderNews; their order sets the index each
     * image tag passes to onClickImage.
     */
    private List<ImageRecord> imageList;
    /**
     * Related-article snapshots for newsId, filled in renderNews; onClickXiangguan indexes into it
     * with the position written into each related item's link.
     */
    private List<NewsSnapshot> relatedList;
    private LinearLayout contentContainer;

    /**
     * Local broadcast channel that sendFavBroadcast uses to tell the favorites list to refresh.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Visible only when isAtlas is 14; initVideo adds the player view into it once.
     */
    private FrameLayout videoContainer;
    private VideoPlayerView videoView;
    /**
     * Starts from the zt extra and is overwritten with news.zt in renderNews. It is sent as a
     * string with every content, comment and favorite request.
     */
    private int ztId;
    /**
     * The article being shown. loadNews sets it from cache when offline, NewsDetailHandler sets it
     * from a reply, and CommentListHandler patches its counters in place. Several members read it
     * directly, so they assume an article has been rendered.
     */
    private ArticleRecord news;
    /**
     * 播报动作专用变量，采用新闻ID查询语音播报内容
     */
    private ArticleRecord audioNews;
    /**
     * Replaced by news.flag in renderNews.
     */
    private int flag;
    /**
     * Read from the intent. The value 14 switches the page to the video layout and makes
     * renderNews build the player; the value is also sent with add-favorite requests.
     */
    private int isAtlas;
    /**
     * Starts as the title extra and is replaced by news.title in renderNews. It becomes the h1
     * text and the share title used in onClickShare.
     */
    private String title;
    /**
     * Holds the RxBus subscription made in subscribeEvents; onDestroy disposes it through
     * unsubscribeEvents.
     */
    CompositeDisposable disposables;


    /**
     * The html* strings are fragments of one page, which renderNews joins in this order: head and
     * title, audio and channel box, main body, share block, related list, recommendation list,
     * comments, then the closing scripts. Their opening and closing tags only balance in that
     * order, so reordering or dropping one breaks the markup. Inline handlers call jsCallback, the
     * name registered in addJsInterface.
     */
    private String htmlHead = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "\t<head>\n" +
            "\t\t<title>新湖南-新闻</title>\n" +
            "\t\t<meta content=\"width=device-width, initial-scale_in=1.0, minimum-scale_in=1.0, maximum-scale_in=1.0," +
            "user-scalable=no\" name=\"viewport\" id=\"viewport\">\n" +
            "\t\t<meta charset=\"utf-8\" />\n" +
            "\t\t<meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />\n" +
            "\t\t<meta name='apple-touch-fullscreen' content='yes'>\n" +
            "\t\t<!--<meta name=\"full-screen\" content=\"yes\">-->\n" +
            "\t\t<meta content=\"fullscreen=yes,preventMove=no\" name=\"ML-Config\">\n" +
            "\t\t<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" +
            "\t\t<meta name=\"format-detection\" content=\"telephone=no,email=no,address=no\" />\n" +
            "\t\t<script type=\"text/javascript\" src=\"file:///android_asset/viewport.js\"></script>\n" +
            "\t\t<link href=\"file:///android_asset/newsDetail.css\" type=\"text/css\" rel=\"stylesheet\">\n" +
            "\t\t<link href=\"file:///android_asset/jquery-ui.min.css\" type=\"text/css\" rel=\"stylesheet\">\n" +
            "\t</head>\n" +
            "\t<body>\n" +
            "\t\t<div class=\"wrap\" id=\"wrapper\">\n\t\t\t<div id=\"scroller\">" +
            "\t\t\t<section class=\"content\">\n" +
            "\t\t\t\t<h1 class=\"title\">";
    /**
     * Closes the h1 opened at the end of htmlHead; the h1 content is the title string as it
     * stands.
     */
    private String htmlTitleClose = "</h1>\n";


    /**
     * The audio icon block. Its label span receives the column name, and htmlTimeOpen follows with
     * the publish time.
     */
    private String htmlAudioBox = "\t\t\t\t<div class=\"scriptionBox clearfix\">\n" +
            "\t\t\t\t\t<div class=\"leftside\">\n" +
            "\t\t\t\t\t\t<div class=\"audioBox\">\n" +
            "                            <div class=\"audioIcon\">\n" +
            "                                <img src=\"file:///android_asset/laba.png\" />\n" +
            "                            </div>\n" +
            "\t\t\t\t\t\t</div>\n" +
            "\t\t\t\t\t\t<div>\n" +
            "\t\t\t\t\t\t\t<p><span class=\"labelT\">";
    //此处为新闻栏目、时间、分类名称
    private String htmlTimeOpen = "</span></p>\n\t\t\t\t\t\t\t<p class=\"time\">";
    /**
     * Closes the time paragraph and the left side of the box; the optional channel span comes
     * next, before htmlBoxClose ends the box.
     */
    private String htmlAudioClose = "</p>\n\t\t\t\t\t\t</div>\n" +
            "\t\t\t\t\t</div>";
    /**
     * Clicking the channel span calls onClickColumn, which routes by news.ParentID.
     */
    private String htmlChannelOpen = "\t\t\t\t\t<span class=\"channel\" onclick=\"jsCallback.onClickColumn()\">";
    private String htmlChannelClose = "</span>\n";
    /**
     * Ends the scriptionBox div opened in htmlAudioBox.
     */
    private String htmlBoxClose = "\t\t\t\t</div>";
    /**
     * Wraps the article body. The following share fragment closes this div and the content
     * section, then adds the share icons whose onClickShare numbers 0 to 3 select the platform.
     */
    private String htmlMainOpen = "<div class=\"main\" style=\"word-break:break-all\">";
    //新闻正文
    private String htmlShareSection = "</div></section>\n" +
            "\t\t\t<!--share-->\n" +
            "\t\t\t<div class=\"share\">\n" +
            "\t\t\t\t<p class=\"shareW\">分享至</p>\n" +
            "\t\t\t\t<ul class=\"sanf\">\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"jsCallback.onClickShare(1)\" src=" +
            "\"file:///android_asset/logo_wechat.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>微信</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"jsCallback.onClickShare(2)\" " +
            "src=\"file:///android_asset/logo_wechatmoments.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>朋友圈</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"jsCallback.onClickShare(3)\" src=\"file:///android_asset/logo_qq.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>QQ</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t\t<li>\n" +
            "\t\t\t\t\t\t<span>\n" +
            "\t\t\t\t\t\t\t<img onclick=\"jsCallback.onClickShare(0)\" src=\"file:///android_asset/logo_sinaweibo.png\" />\n" +
            "\t\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t\t<p>微博</p>\n" +
            "\t\t\t\t\t</li>\n" +
            "\t\t\t\t</ul>\n" +
            "\t\t\t</div>";
    //推荐部分
    private String htmlRecommendHeader = "<!--recommend-->\n" +
            "\t\t\t<div class=\"recommend clearfix\">\n" +
            "\t\t\t\t<h3><span class=\"circle\">•</span>相关推荐<span class=\"circle2\">•</span></h3>";
    /**
     * Filled with String.format, so its single %d becomes the item index that onClickXiangguan
     * receives; the image URL follows the still-open src attribute.
     */
    private String htmlRelatedItemOpen = "<dl class=\"clearfix\">\n" +
            "\t\t\t\t\t<a href=\"javascript:jsCallback.onClickXiangguan(%d)\" class=\"clearfix\">\n" +
            "\t\t\t\t\t<dt>\n" +
            "\t\t\t\t\t\t<img src=\"";
    /**
     * Closes the image src attribute and opens the related item's title paragraph.
     */
    private String htmlRelatedImgClose = "\" />\n\t\t\t\t\t</dt>\n" +
            "\t\t\t\t\t<dd>\n" +
            "\t\t\t\t\t\t<p>";
    private String htmlParagraphClose = "</p>\n";
    /**
     * Wraps a related item's ClassCn label, which is added only when that label is non-empty.
     */
    private String htmlAdOpen = "<span class=\"ad\">";
    private String htmlSpanClose = "</span>";
    private String htmlRelatedItemEnd = "\t\t\t\t\t</dd>\n" +
            "\t\t\t\t\t\t\t\t</a>\t\t\t\t</dl>";
    /**
     * Added after the last related item to close the recommend div. It is never added to an empty
     * list, and neither is the header.
     */
    private String htmlDivClose = "</div>";
    /**
     * Header for the recommendation list built from news.relatad; like the related header, it is
     * written only before the first entry.
     */
    private String htmlGuessHeader = "<div class=\"guessFavor\">\n" +
            "\t\t\t\t<h3><span class=\"circle\">•</span>更多推荐<span class=\"circle2\">•</span></h3>";
    /**
     * Its %s is filled with String.replace using the output of jsStringInAttr, because the URL
     * lands in a single-quoted JS string inside a double-quoted attribute.
     */
    private String htmlGuessItemOpen = "<dl onclick=\"jsCallback.onClickTuijian('%s')\" class=\"clearfix\">\n" +
            "\t\t\t\t\t<dt>\n" +
            "\t\t\t\t\t\t<img src=\"";
    private String htmlGuessImgClose = "\" />\n\t\t\t\t\t</dt>\n" +
            "\t\t\t\t\t<dd>\n" +
            "\t\t\t\t\t\t<p>";
    private String htmlGuessTitleClose = "</p>\n";
    /**
     * Appended to a recommendation entry only when that entry's isAD field equals 1.
     */
    private String htmlGuessAd = "<span class=\"ad\">广告</span>";
    private String htmlGuessItemEnd = "</dd>\n\t\t\t\t</dl>";
    /**
     * Appended after the last recommendation entry; it closes the guessFavor div and adds a footer
     * block.
     */
    private String htmlWppBlock = "</div>\n<div class=\"wpp\">\n" +
            "\t\t\t\t<div class=\"wppRside\">\n" +
            "\t\t\t\t\t<span class=\"icon\">\n" +
            "\t\t\t\t\t\t<img src=\"file:///android_asset/wpp_logo.png\" />\n" +
            "\t\t\t\t\t</span>\n" +
            "\t\t\t\t\t<span class=\"wppW\">\n" +
            "\t\t\t\t\t\t由plista提供\n" +
            "\t\t\t\t\t</span>\n" +
            "\t\t\t\t</div>\n" +
            "\t\t\t</div>";
    //评论
    private String htmlCommentOpen = "<!-- 评论   1月12增加start-->\n\t\t\t<div class=\"comment\">\n";
    /**
     * Every result of buildCommentsHtml starts with this header, so reloadComments can replace the
     * whole inner HTML of the comment div. The comment fragments quote their attributes with
     * single quotes, so the double-quote escaping in reloadComments leaves them alone.
     */
    private String htmlCommentHeader = "<h3><span class='circle'>•</span>新闻跟评<span class='circle2'>•</span></h3>";
    /**
     * Used instead of comment items when the query returns null or no rows; its image calls
     * onClickAddComment to open the input dialog.
     */
    private String htmlNoComment = "<!--没有评论的情况 1.31增加--><div class='no_comment'>" +
            "<img onclick='jsCallback.onClickAddComment()' src='file:///android_asset/no_comment.png' />" +
            "</div>";
    /**
     * On reload, buildCommentsHtml rewrites the single "dl" in this string to add id='mycomment'
     * and a hidden style. Any other "dl" added to this string would be rewritten too.
     */
    private String htmlCommentItemOpen = "<!-- 精彩评论框 --><dl class='clearfix commentBox'>" +
            "<dt class='userHead'><!-- 头像 --><span><img src='";
    /**
     * Each comment item is built as: open, avatar URL, this close, username, htmlUsernameClose,
     * relative time, htmlContentOpen, comment text, htmlCommentItemEnd.
     */
    private String htmlAvatarClose = "' /></span></dt><dd class='commentDetail'><p class='info'><span class='username'>";
    private String htmlUsernameClose = "</span><span class='time'>";
    private String htmlContentOpen = "</span></p><p class='content2'>";
    private String htmlCommentItemEnd = "</p></dd></dl><!-- 评论框结束 -->";
    /**
     * Added only when news.reply is greater than 5; clicking it calls onClickToComment.
     */
    private String htmlMoreComments = "<p class='more' onclick='jsCallback.onClickToComment()'>点击查看更多评论</p>";
    private String htmlCommentClose = "</div><!-- 1月12增加 end -->";
    /**
     * Closes the scroller and wrapper divs, then loads the page scripts at the end of the body, so
     * they run after the markup exists.
     */
    private String htmlPageEnd = "</div>\n" +
            "\t\t</div><script type=\"text/javascript\" src=\"file:///android_asset/jquery-1.12.3.min.js\"></script>\n"
            + "<script type=\"text/javascript\" src=\"file:///android_asset/jquery-ui.min.js\"></script>\n" +
            "<script type=\"text/javascript\" src=\"file:///android_asset/newsdetail.js\"></script>\n" +
            "</body>\n" +
            "</html>";

    /**
     * 当前新闻ID，从新闻列表进入时获取本地缓存使用
     */
    private String newsId = "";
    /**
     * Sent with every content, comment, favorite and comment-page request. It can be null when the
     * extra is missing, because only channelId is defaulted.
     */
    private String classId = "";
    /**
     * Compared with news.ParentID in renderNews; onCreate defaults it to an empty string so that
     * comparison never meets null.
     */
    private String channelId = "";
    /**
     * isBigPic and bigPicUrl are read from the intent only to be sent with add-favorite requests.
     */
    private int isBigPic = 0;
    private String bigPicUrl = "";
    /**
     * When true, opening another related article finishes this activity, so the back stack does
     * not grow with each related hop.
     */
    private boolean isFromRelated = false; //是否是相关推荐进入
    // 分享内容，取自新闻正文
    private String shareText = "";
    /**
     * Chooses between cancel and add in toggleFavorite. refreshFavState sets it from the local
     * store, and the favorite handlers flip it only on success.
     */
    private boolean isFavorite = false; //默认非收藏
    /**
     * Index i holds the URL of the image whose tag calls onClickImage(i), so the gallery opens at
     * the tapped picture.
     */
    private String[] imageUrls = null;//在renderNews中对新闻中的远程 图片URL进行存储，供多图展示预览使用
    /**
     * 输入评论弹出Dialog
     */
    private CommentDialog commentDialog = null;
    /**
     * webview 配置
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // http and https links open through the /common/web route and return true, so the web view
        // does not navigate itself. Any other scheme, such as file or javascript URLs, returns
        // false and loads in place.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean prevented = false;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                ARouter.getInstance().build("/common/web").withString("url", url).navigation();
                prevented = true;
                return prevented;
            } else {
                return prevented;
            }
        }


        // Runs after each page load, including the empty page loaded in onNewIntent. The saved
        // text size is applied here because applying it is a javascript: call into the loaded
        // page.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onFontSizeSelected(PreferenceHelper.getTextSize(NewsDetailActivity.this));
            // Shows the news-detail guide overlay only while preferences say no article has loaded
            // yet. The flag is marked done first, so later loads skip the overlay.
            if (PreferenceHelper.isFirstLoadNews(mContext)) {
                PreferenceHelper.setFirstLoadNewsDone(mContext);
                GuideOverlay.show(mContext, GuideOverlay.GUIDE_NEWS_DETAIL);
            }
            // scrollPosition is stored as a string, and "-1" skips restoring. Example: a stored
            // "850" scrolls the page to y = 850.
            if (!"-1".equals(scrollPosition)){
                webView.getView().scrollTo(0,Integer.parseInt(scrollPosition));
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tipsView.hide();
                }
            }, 100);

        }
    };

    /**
     * customView, originalView and customViewCallback keep the fullscreen state between
     * onShowCustomView and onHideCustomView.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        View customView;
        View originalView;
        IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                   JsResult arg3) {
            return super.onJsConfirm(arg0, arg1, arg2, arg3);
        }

        // Takes detailsMain out of fullscreenFrame and puts the fullscreen view in its place. It
        // remembers both views and the callback so onHideCustomView can undo the swap.
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            fullscreenFrame.removeView(detailsMain);
            fullscreenFrame.addView(view);
            customView = view;
            originalView = detailsMain;
            customViewCallback = callback;
        }

        // Tells the web view the custom view is gone, then swaps detailsMain back into whatever
        // parent holds the fullscreen view. Both fields are cleared, so a second call does
        // nothing.
        @Override
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView); //Remove the custom view from its container.
                parent.addView(originalView);
                customView = null;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(null, url, message, result);
        }
    };

    /**
     * 发布评论回调实例
     */
    private ResultCallback commentCallback = new ResultCallback() {
        /**
         * 接口返回发布评论回调内容
         * @param result 发布评论文本内容
         */
        @Override
        public void onResult(String result) {
            // The dialog text is trimmed first, so whitespace-only input counts as empty. Example:
            // "  a  " trims to "a", which has length 1 and is rejected as too short; "ok" passes
            // and is sent.
            String comment = result.trim();
            if (!"".equals(comment) && comment != null) {
                if (comment.length() <= 1) {
                    ToastUtil.show(NewsDetailActivity.this, getResources()
                            .getString(R.string.comm_short));
                } else {
                    // Sends the comment only once an article is loaded, using its ID, classId and
                    // ztId; CommentSubmitHandler receives the reply. The progress dialog stays
                    // open until a handler dismisses it.
                    if (news != null) {
                        showCustomDialog(R.string.loading_hint);
                        CommentSender.send(NewsDetailActivity.this, String.valueOf(news.ID), classId,
                                comment, String.valueOf(ztId), new Messenger(new CommentSubmitHandler(NewsDetailActivity.this)));
                        MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_PL_ADD");
                    } else {
                        ToastUtil.show(NewsDetailActivity.this, "无内容");
                    }
                }
            } else {
                ToastUtil.show(NewsDetailActivity.this, getResources().getString(R.string.comm_empty));
            }
        }

        /**
         * 从评论弹出布局关闭时回调
         */
        @Override
        public void onComplete() {
            // Closing the dialog brings back the bottom bar that showCommentDialog hid.
            showBottomBar();
        }
    };

    /**
     * 文本转语音回调接口，可用于播报时作其他事情的处理
     */
    private SynthesizerListener speechListener = new SynthesizerListener() {
        // 缓冲进度回调
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        // 暂停播放回调接口
        @Override
        public void onSpeakPaused() {
            LogUtils.logDebug("TTS-暂停播放");
        }

        /**
         * 播放进度回调
         */
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        /**
         * 恢复播放接口
         */
        @Override
        public void onSpeakResumed() {
            LogUtils.logDebug("TTS-继续播放");
        }

        /**
         * 开始播放回调接口
         */
        @Override
        public void onSpeakBegin() {
            LogUtils.logDebug("TTS-开始播放");

        }

        /**
         * 文本播放完成回调接口
         *
         * @param error 播放错误回调，如无错误，则error为null
         */
        @Override
        public void onCompleted(SpeechError error) {
            // The synthesizer passes null on success; otherwise the error description is logged.
            // The PlaybackCallback set in playAudio drives the playback flags, not this listener.
            if (error == null) {
                LogUtils.logDebug("TTS-播放完成");
            } else if (error != null) {
                LogUtils.logDebug("TTS-" + error.getPlainDescription(true));
            }
        }

        /**
         * 扩展接口回调
         */
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };


    /**
     * Reads all intent extras before initViews, because initViews reads newsId for the saved
     * scroll position and ends by calling loadNews, which uses newsId, classId and ztId.
     * speechHelper is created before the views and the page exist.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_news_detail_main);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, true, findViewById(R.id.details_main));
        screenWidth = CommonUtils.getScreenWidth(this);
        screenHeight = CommonUtils.getScreenHeight(this);

        // The extra keys are read as spelled, including channleId. A missing string extra gives
        // null, and only channelId is defaulted afterwards.
        newsId = getIntent().getStringExtra("newsID");
        classId = getIntent().getStringExtra("classid");
        channelId = getIntent().getStringExtra("channleId");
        title = getIntent().getStringExtra("title");
        ztId = getIntent().getIntExtra("zt", 0);
        flag = getIntent().getIntExtra("flag", 0);
        isAtlas = getIntent().getIntExtra("isAtlas", 0);
        isBigPic = getIntent().getIntExtra("IsBigPic", 0);
        bigPicUrl = getIntent().getStringExtra("BigPic");
        isFromRelated = getIntent().getBooleanExtra("isFromRelated", false);
        if (channelId == null) {
            channelId = "";
        }
        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Requests hardware acceleration for the window on API level 11 and above. The version
        // string is parsed, so a parse failure is caught and only printed.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        speechHelper = new SpeechPlayer(this);
        initViews();

        // Subscribes after the views exist, since the event handler calls pauseAudio, which can
        // touch the web view.
        subscribeEvents();
    }

    /**
     * Reuses this activity for another article, but re-reads only newsID; classId, zt and the
     * other extras keep their earlier values. The web view is blanked first, and audio is paused
     * and reset so the next tap fetches text for the new article. The saved scroll position for
     * the new ID is loaded before loadNews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        newsId = intent.getStringExtra("newsID");
        pauseAudio();
        canStartAudio = true;
        audioNews = null;
        scrollPosition = PreferenceHelper.getNewsLocation(this, newsId);
        //资讯未加载出来，隐藏收藏分享按钮
        shareButton.setVisibility(View.INVISIBLE);
        fontSizeButton.setVisibility(View.INVISIBLE);
        favButton.setVisibility(View.INVISIBLE);
        loadNews();
    }

    /**
     * Does its work only on the first call; later calls see toBackGuide set and return. Both
     * branches set the guide to GONE, and when the stored flag says it was shown, the dismissal is
     * also recorded. A tap on the guide hides it, and onKeyDown hides it on back while it is
     * visible.
     */
    private void initToBackGuide() {
        if (toBackGuide == null) {
            toBackGuide = (RelativeLayout) findViewById(R.id.to_back_guide);
            guideShown = PreferenceHelper.isNewsDetailGuideShown(this);
            if (guideShown) {
                toBackGuide.setVisibility(View.GONE);
                //之前已显示过，设置为消失状态
                PreferenceHelper.dismissNewsDetailGuide(this);
            } else {
                toBackGuide.setVisibility(View.GONE);
            }
            toBackGuide.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    toBackGuide.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 初始化页面空间
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        fullscreenFrame = (FrameLayout) findViewById(R.id.detail_framelayout);
        detailsMain = (LinearLayout) findViewById(R.id.details_main);
        topBar = (LinearLayout) findViewById(R.id.top_bar);
        contentContainer = (LinearLayout) findViewById(R.id.ll_content);
        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
        titleBackView = (ImageView) findViewById(R.id.title_back);

        favButton = (ImageView) findViewById(R.id.btn_hx_shoucang);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        fontSizeButton = (ImageView) findViewById(R.id.iv_size);

        bottomBar = (LinearLayout) findViewById(R.id.detail_bottom);
        // The bottom bar starts hidden; renderNews shows it only for articles whose isreply equals
        // 1.
        bottomBar.setVisibility(View.GONE);
        commentCountView = (TextView) bottomBar.findViewById(R.id.tv_comment_sum);
        commentButton = (TextView) findViewById(R.id.btn_pinglun);
        commentIcon = findViewById(R.id.iv_comment);

        //为控件设置响应事件
        titleBackLayout.setOnClickListener(this);
        titleBackView.setOnClickListener(this);

        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentButton.setOnClickListener(this);


        //资讯未加载出来，分享收藏不可见
        shareButton.setVisibility(View.INVISIBLE);
        fontSizeButton.setVisibility(View.INVISIBLE);
        favButton.setVisibility(View.INVISIBLE);
        //读取后保存的阅读位置
        scrollPosition = PreferenceHelper.getNewsLocation(this, newsId);

        // The layout's webView id is a container; initWebView creates the X5WebView and adds it
        // here. tipsView is created after the web view and before loadNews, because loadNews shows
        // the loading tips.
        webContainer = (ViewGroup) findViewById(R.id.webView);

        initWebView();

        // isAtlas 14 selects the video layout: the top bar is hidden and the player container
        // shown. renderNews builds the player later through initVideo, once news.video is known.
        if (isAtlas == 14) {
            topBar.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        // The retry action calls loadNews again, which shows the loading state and requests the
        // article anew.
        tipsView = new LoadingTips(this, contentContainer, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                loadNews();
            }
        });

        loadNews();
    }

    /**
     * 初始化视频播放
     */
    private void initVideo() {
        // Creates the player only once, so a later render in the same activity, for example after
        // onNewIntent, reuses it and only replaces its data. Needs news to be set, since it parses
        // news.video and copies news.title.
        if (videoView == null) {
            videoView = new VideoPlayerView(this, videoContainer);
            videoView.attachActivity(this);
            videoContainer.addView(videoView);
        }

        VideoInfo info = VideoParser.parse(news.video);
        info.title = news.title;
        // As wired here, the stop listener opens sharing, the play listener's onStart finishes the
        // activity, and the player callback's onPlay toggles the favorite. The small-window
        // callbacks do nothing.
        videoView.setData(info, new StopListener() {
            @Override
            public void onStop() {
                share();
            }
        }, new SmallWindowCallback() {
            @Override
            public void onEnter() {

            }

            @Override
            public void onExit() {

            }
        }, new PlayListener() {
            @Override
            public void onStart() {
                finish();
            }
        }, new PlayerCallback() {
            @Override
            public void onPlay() {
                onFavoriteClicked();
            }
        });
    }

    /**
     * 初始化X5WebView
     */
    private void initWebView() {
        webView = new X5WebView(this, null, this);

        // enable screen scale
        webView.setbCanChangeSize(true);
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The JS interface is added before any content loads, so the first rendered page already
        // sees jsCallback.
        addJsInterface();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // Initialises the cookie sync manager for this context and asks it to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 注册供页面JS调用的接口
     */
    private void addJsInterface() {
        // Every method below is exported under the name jsCallback, which matches the onclick and
        // href handlers written into the HTML fragments. onClickShare and onClickAudio move their
        // work to the UI thread before touching views.
        webView.addJavascriptInterface(new Selectable() {
            /**
             * 多图显示
             * @param num 当前图片在本图集中的位置
             */
            @JavascriptInterface
            public void onClickImage(int num) {
                // Example: tapping the third image calls onClickImage(2). The gallery route then
                // gets point 2, the whole imageUrls array, the title and from = 1.
                if (canClickImage) {
                    canClickImage = false;
                    ARouter.getInstance().build("/news/gallery")
                            .withInt("point", num).withSerializable("imgs", imageUrls)
                            .withString("title", news.title).withInt("from", 1).navigation();
                }
            }

            /**
             * 相关文章点击动作
             * @param position 当前点击的条目位置
             */
            @JavascriptInterface
            public void onClickXiangguan(final int position) {
                // Only positions inside relatedList are handled; the position is the index
                // renderNews wrote into the item's link.
                if (relatedList.size() > position) {
                    NewsSnapshot item = relatedList.get(position);
                    NewsRouter.jump(NewsDetailActivity.this, item.toCommonItem());
                    if (isFromRelated) {
                        finish();
                    }
                }
            }

            // num follows the order of the share icons in the page: 0, 1, 2 and 3 each pick a
            // platform constant and log a matching analytics event. Any other value builds the
            // popup but shares nothing. A loaded article with a non-empty Url is needed; otherwise
            // a toast is shown.
            @JavascriptInterface
            public void onClickShare(int num) {
                //0：分享 到微博  1：分享 到微信好友
                // 2：分享 到朋友圈  3：分享 QQ
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (news != null) {
                            if (news.Url != null && !"".equals(news.Url)) {
                                SharePopupWindow window = new SharePopupWindow(
                                        NewsDetailActivity.this,
                                        title, shareText.trim(), news.Url,
                                        news.pic,
                                        new ShareResultListener(
                                                NewsDetailActivity.this));
                                switch (num) {
                                    case 0:
                                        window.shareToPlatform(SHARE_MEDIA.SINA);
                                        MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_WEIBO_SHARE");
                                        break;
                                    case 1:
                                        window.shareToPlatform(SHARE_MEDIA.WEIXIN);
                                        MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_WEIXIN_FRIEND_SHARE");
                                        break;
                                    case 2:
                                        window.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_WEIXIN_CIRCLE_SHARE");
                                        break;
                                    case 3:
                                        window.shareToPlatform(SHARE_MEDIA.QQ);
                                        MobclickAgent.onEvent(NewsDetailActivity.this, "NEWS_DETAIL_QQ_SHARE");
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

            //更多推荐点击跳转
            @JavascriptInterface
            public void onClickTuijian(final String destUrl) {
                // Empty or null URLs from the page are ignored; others open in the shared web page
                // route.
                if (!TextUtils.isEmpty(destUrl)) {
                    ARouter.getInstance().build("/common/web").withString("url", destUrl).navigation();
                }
            }

            //点击栏目名称跳转到栏目列表
            @JavascriptInterface
            public void onClickColumn() {
                // ParentID values 2736 and 2637 open their own routes, and every other column
                // opens the generic column list. Each route receives ParentName and ParentID as
                // strings.
                if (news.ParentID == 2736) {
                    //投诉
                    ARouter.getInstance().build("/complaint/web")
                            .withString("ParentName", news.ParentName)
                            .withString("ParentID", news.ParentID + "").navigation();
                } else if (news.ParentID == 2637) {
                    ARouter.getInstance().build("/news/xiangzheng")
                            .withString("ParentName", news.ParentName)
                            .withString("ParentID", news.ParentID + "")
                            .withBoolean("goTop", false)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/news/cloumn")
                            .withString("ParentName", news.ParentName)
                            .withString("ParentID", news.ParentID + "")
                            .navigation();
                }
            }

            //启动播报
            @JavascriptInterface
            public synchronized void onClickAudio() {
                // The decision runs on the web view's thread, and taps cycle the speech state.
                // While speaking, a tap pauses. Before the first start or after a stop, it starts,
                // first asking for a voice if none is set. After a pause, it resumes. Example: the
                // first tap picks a voice and plays, the second pauses, the third resumes.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (speechHelper == null) {
                            ToastUtil.show(NewsDetailActivity.this, "无法播报\n未初始化播放器");
                        } else if (isSpeaking) {
                            pauseAudio();
                        } else if (canStartAudio) {
                            if (!audioReady) {
                                // Once a voice is chosen, audioReady stays true for the life of
                                // this activity, so later starts skip this step.
                                VoicerSettings.chooseVoicerIfUnset(NewsDetailActivity.this,
                                        new VoicerCallback() {
                                            @Override
                                            public void onVoicerSelected(String label, String value) {
                                                speechHelper.configureVoice(value);
                                                audioReady = true;
                                                playAudio();
                                            }
                                        });
                            } else {
                                playAudio();
                            }
                        } else {
                            speechHelper.resume();
                        }
                    }
                });
            }

            //jump to comment page
            @JavascriptInterface
            public synchronized void onClickToComment() {
                // Opens the full comment page; nothing happens before an article is loaded.
                openCommentPage();
            }

            //发布评论
            @JavascriptInterface
            public synchronized void onClickAddComment() {
                // Opens the input dialog, but only after the permission check in
                // showCommentDialog.
                showCommentDialog();
            }
        }, "jsCallback");
    }

    /**
     * Keeps the screen on in landscape and lets it sleep again in portrait; other orientation
     * values leave the flag as it is.
     */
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
     * 收藏/取消收藏新闻（存入收藏夹FavoritesActivity读取的NewsCacheItem表）
     */
    private void toggleFavorite(int rid, String token, int zt) {
        // The request chosen depends only on the local isFavorite flag. The flag and icon change
        // only when a handler reports success (arg1 1), so a failed request leaves both as they
        // were. The add request reads ClassCn, flag, IsPic, pic, PublishTime, title and Url from
        // news, and sends rid in two positions.
        if (isFavorite) {
            //如果是已经收藏过的，点击为取消收藏
            CancelFavoriteTask.cancelCollect(NewsDetailActivity.this, token, String.valueOf(rid)
                    , classId, String.valueOf(zt), new Messenger(new NewsDetailActivity.CancelFavoriteHandler(this)));
        } else {
            //新增收藏操作
            CollectHandler.sendCollectRequest(NewsDetailActivity.this, token, String.valueOf(rid), String.valueOf(rid), classId
                    , String.valueOf(zt), news.ClassCn, news.flag, isAtlas, news.IsPic, news.pic,
                    DateUtils2.formatSeconds(news.PublishTime, "MM月dd日 HH:mm"), "", news.title, news.Url, "", "", "", isBigPic, bigPicUrl,
                    new Messenger(new NewsDetailActivity.AddFavoriteHandler(this)));
        }
    }




    /**
     * 显示输入评论弹出Dialog
     */
    private void showCommentDialog() {
        // The dialog opens only after READ_PHONE_STATE is granted. It is created once and reused
        // with commentCallback, and the bottom bar is hidden while the dialog shows; onComplete
        // brings the bar back.
        PermissionUtils.requestPermission(mContext, Manifest.permission.READ_PHONE_STATE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                if (commentDialog == null) {
                    commentDialog = CommentDialog.newInstance(commentCallback);
                }
                commentDialog.show(getFragmentManager(), "commentDialog");
                hideBottomBar();
            }
        });
    }

    /**
     * Dismisses the dialog and then clears its input so the reused dialog opens empty next time.
     * Called after a successful submit and on destroy.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog.clearInput();
        }
    }

    //底部菜单栏动画
    private void showBottomBar() {
        // The bar becomes VISIBLE only when the slide-in animation ends. The isShown check stops a
        // call from restarting the animation while the bar is already visible.
        if (bottomBar != null && !bottomBar.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomBar.startAnimation(anim);
        }

    }

    /**
     * Unlike showBottomBar, this sets the bar GONE right after the slide-out animation starts.
     */
    private void hideBottomBar() {
        if (bottomBar != null && bottomBar.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            bottomBar.startAnimation(anim);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until an article is loaded; passes the title, the article ID as rid, classId
     * and ztId to the comment page.
     */
    private void openCommentPage() {
        if (news != null) {
            ARouter.getInstance().build("/comment/act")
                    .withString("title", news.title)
                    .withString("rid", String.valueOf(news.ID))
                    .withString("classid", classId)
                    .withInt("zt", ztId)
                    .navigation();
        }
    }

    /**
     * 根据数据库设置新闻收藏状态
     */
    private void refreshFavState() {
        // Reads the stored favorite state for this article ID, classId and ztId, and keeps
        // news.isStore, isFavorite and both icons in step. Only a stored value of 1 counts as
        // favorited. When not favorited, the player gets a white icon while the button gets the
        // normal one.
        news.isStore = CollectHandler.isCollected(this, String.valueOf(news.ID)
                , classId, String.valueOf(ztId), "");
        if (news.isStore == 1) {
            isFavorite = true;
            favButton.setImageResource(R.mipmap.btn_shoucang_ok);
            if (videoView != null) {
                videoView.setFavImage(R.mipmap.btn_shoucang_ok);
            }
        } else {
            isFavorite = false;
            favButton.setImageResource(R.mipmap.btn_shoucang_no);
            if (videoView != null) {
                videoView.setFavImage(R.mipmap.btn_shoucang_white_no);
            }
        }
    }

    private void sendFavBroadcast() {
        // The action string must match the receiver registered for the favorites list; both
        // favorite handlers send it after a successful change.
        Intent intent = new Intent("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Reads the user's oauth_token from stored user info and toggles the current article. The
     * analytics event is logged even when there is no article.
     */
    private void onFavoriteClicked() {
        if (news != null) {
            toggleFavorite(news.ID, PreferenceHelper.getUserInfoValue(this, "oauth_token"), ztId);
        } else {
            ToastUtil.show(this, "无内容收藏");
        }
        MobclickAgent.onEvent(this, "NEWS_DETAIL_SC");
    }

    @Override
    public void onClick(View view) {
        // The font-size dialog is built anew on every tap; the user's choice comes back through
        // onFontSizeSelected.
        int vid = view.getId();
        if (vid == R.id.title_back || vid == R.id.title_back_layout) {
            finish();
        } else if (vid == R.id.btn_hx_shoucang) {
            onFavoriteClicked();
        } else if (vid == R.id.iv_share) {
            share();
        } else if (vid == R.id.iv_size) {
            fontSizeDialog = new FontSizeDialog(NewsDetailActivity.this, NewsDetailActivity.this);
            fontSizeDialog.show();
        } else if (vid == R.id.btn_pinglun) {
            showCommentDialog();
        } else if (vid == R.id.iv_comment) {
            openCommentPage();
        }
    }

    /**
     * Shares the loaded article's title, trimmed plain-text excerpt, URL and picture. The event is
     * logged even when nothing was shared.
     */
    private void share() {
        if (news != null) {
            SharePopupWindow.share(this, news.title, shareText.trim(), news.Url,
                    news.pic);
        } else {
            ToastUtil.show(this, "无数据分享");
        }
        MobclickAgent.onEvent(this, "NEWS_DETAIL_SHARE");
    }

    /**
     * 加载新闻详情
     */
    private void loadNews() {
        // The request returns a record and also reports later through NewsDetailHandler. When the
        // network is unavailable, a non-null returned record is rendered at once, so cached
        // articles can show offline; when online, rendering waits for the handler.
        tipsView.showLoading(true);
        final ArticleRecord art = NewsDetailTask.requestNewsContent(this,
                newsId, classId, String.valueOf(ztId), new Messenger(new NewsDetailHandler(this)), 0);
        //无网络情况下读取本地缓存
        if (!CommonUtils.isNetworkAvailable(this)) {
            if (art != null) {
                news = art;
                renderNews();
            }
        }
    }

    /**
     * 根据新闻数据库数据，获取新闻其他外键关联数据，如相关推荐，关联图片等
     * 最后根据预定义HTML代码，将上述内容拼接成为一段HTML代码，进行渲染
     */
    private void renderNews() {
        // Everything below assumes news is set. The whole document is rebuilt and reloaded on
        // every call, including after a retry or onActivityResult.
        if (webView != null) {

            if (isAtlas == 14) {
                initVideo();
            }

            // contentLoaded marks that a full article is shown; initToBackGuide does work only on
            // its first call.
            contentLoaded = true;
            initToBackGuide();

            //显示分享、字体、收藏按钮
            shareButton.setVisibility(View.VISIBLE);
            fontSizeButton.setVisibility(View.VISIBLE);
            favButton.setVisibility(View.VISIBLE);
            //加载本地数据库中的相关信息
            relatedList = NewsDetailTask
                    .queryRelatedNewsByForId(this, newsId);

            // These fields are overwritten from the article, so the intent values matter only
            // until the first render.
            title = news.title;
            ztId = news.zt;
            flag = news.flag;

            // 处理图片
            imageList = NewsDetailTask
                    .queryImagesByForId(this,
                            String.valueOf(news.ID));

            // Each image's placeholder ref in the body is replaced with a tag carrying its index.
            // Example: with two images, the first ref becomes an img calling onClickImage(0), the
            // second onClickImage(1), and imageUrls holds their URLs at 0 and 1. A ref absent from
            // the body changes nothing, but its URL is still listed.
            imageUrls = new String[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                ImageRecord image = imageList.get(i);
                String replaceString = String.format("<img src=\"%s\" onclick=\"jsCallback" +
                        ".onClickImage(%d)\"/>", image.url, i);

                LogUtils.logInfoMessage("ref=" + image.ref);
                LogUtils.logInfoMessage("refimg=" + replaceString);

                // Only logs whether the ref occurs; the replace below runs either way.
                if (news.Content.contains(image.ref)) {
                    LogUtils.logInfoMessage("iscontains " + image.ref);
                }

                news.Content = news.Content.replace(image.ref, replaceString);
                imageUrls[i] = image.url;
            }
            LogUtils.logInfoMessage("newsContent=" + news.Content);

            // Builds the head: the title inside the h1, then the column label, then the publish
            // time formatted from PublishTime by DateUtils2 with the pattern MM月dd日 HH:mm.
            String headHtml = htmlHead + title + htmlTitleClose
                    + htmlAudioBox + "新湖南 • " + news.ClassCn + htmlTimeOpen
                    + DateUtils2.formatSeconds(news.PublishTime,
                    "MM月dd日 HH:mm") + htmlAudioClose;

            // The clickable channel span is added only when the article has a parent name and that
            // parent differs from the channel the page was opened from. Example: opened from
            // channel "12" for an article with ParentID 12, there is no span; opened with channel
            // "", the span shows.
            if (!TextUtils.isEmpty(news.ParentName)
                    && !channelId.equals(String.valueOf(news.ParentID))) {
                headHtml += htmlChannelOpen + news.ParentName
                        + htmlChannelClose;
            }

            // htmlBoxClose ends the audio box, then the body goes into the main div;
            // htmlShareSection closes that div and the content section before the share icons.
            String htmlContent = headHtml + htmlBoxClose
                    + htmlMainOpen + news.Content + htmlShareSection;

            //相关推荐
            for (int i = 0; i < relatedList.size(); i++) {
                if (i == 0) {
                    htmlContent += htmlRecommendHeader;
                }
                NewsSnapshot item = relatedList.get(i);
                htmlContent += String.format(htmlRelatedItemOpen, i) + TextUtils.htmlEncode(String.valueOf(item.pic))
                        + htmlRelatedImgClose + TextUtils.htmlEncode(String.valueOf(item.title)) + htmlParagraphClose
                        + (TextUtils.isEmpty(item.ClassCn) ? "" : (htmlAdOpen + TextUtils.htmlEncode(item.ClassCn) + htmlSpanClose))
                        + htmlRelatedItemEnd;
                if (i == relatedList.size() - 1) {
                    htmlContent += htmlDivClose;
                }
            }

            //更多推荐
            if (!TextUtils.isEmpty(news.relatad)) {
                // news.relatad is parsed only when non-empty. The header comes before the first
                // entry and htmlWppBlock after the last, so an empty parse result also adds
                // nothing. Each URL goes through jsStringInAttr because it sits inside
                // jsCallback.onClickTuijian('...').
                List<AdEntity> list = NewsDetailTask.parseTrackingList(news.relatad);
                for (int i = 0; i < list.size(); i++) {
                    AdEntity entity = list.get(i);
                    if (i == 0) {
                        htmlContent += htmlGuessHeader;
                    }
                    htmlContent += htmlGuessItemOpen.replace("%s", jsStringInAttr(entity.url))
                            + TextUtils.htmlEncode(String.valueOf(entity.img)) + htmlGuessImgClose
                            + TextUtils.htmlEncode(String.valueOf(entity.title)) + htmlGuessTitleClose
                            + ((entity.isAD == 1) ? htmlGuessAd : "")
                            + htmlGuessItemEnd;
                    if (i == list.size() - 1) {
                        htmlContent += htmlWppBlock;
                    }
                }
            }

            // Only articles whose isreply equals 1 get the bottom bar and a comment section.
            // Otherwise no comment div exists, and reloadComments has nothing to replace.
            if (news.isreply == 1) {
                bottomBar.setVisibility(View.VISIBLE);
                htmlContent += htmlCommentOpen + buildCommentsHtml(false);
                htmlContent += htmlCommentClose;
            } else {
                bottomBar.setVisibility(View.GONE);
            }

            htmlContent += htmlPageEnd;

            webView.loadDataWithBaseURL("file:///android_asset", htmlContent, "text/html", "utf-8", null);

            //设置收藏状态
            refreshFavState();

            // Derives the share excerpt from the body after image substitution. Line breaks are
            // removed; if a comment end "-->" occurs after the first character, only the text
            // after the first one is kept, minus its final character. Tags are then stripped and
            // three entities replaced. Example: "<!--x-->Hi!" becomes "Hi".
            String content = news.Content.replaceAll("\r|\n", "");
            int start = content.indexOf("-->");
            if (start > 0) {
                content = content.substring(start + 3, content.length() - 1).replaceAll("\r|\n", "");
            }
            shareText = CommonUtils.stripHtmlTags(content).replaceAll("&nbsp;", "")
                    .replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”");
        }
    }

    /**
     * 将文本转为可放入HTML属性内JS单引号字符串的形式
     */
    private static String jsStringInAttr(String s) {
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not doubled again; the result is then HTML-encoded for the attribute. Example: a'b
        // becomes a\'b, then a\&#39;b, which the attribute decodes back to a\'b inside the JS
        // string. A null input becomes the text "null".
        return TextUtils.htmlEncode(String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r"));
    }

    /**
     * 获取评论
     * @param reload 是否刷新评论内容，false 为初始化评论，true为重新获取评论数据
     * @return String
     */ 
    public String buildCommentsHtml(boolean reload) {
        // Reads comments for news.ID from the local store, so a reload shows whatever the latest
        // content request stored. With reload true, the first comment whose username equals the
        // stored username gets id='mycomment' and display:none, and later matches render normally.
        // CommentListHandler then asks the page to scroll to that id.
        String result = htmlCommentHeader;
        List<Comment> comments = NewsDetailTask
                .queryCommentsByForId(this, news.ID);
        if (comments != null && comments.size() > 0) {
            //刷新时只标记本人的第一条评论
            boolean commented = false;
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                if (reload && !commented && comment.username.equals(PreferenceHelper.getUserInfoValue(this, "username"))) {
                    result += htmlCommentItemOpen.replace("dl", "dl id='mycomment' style='display:none;'");
                    commented = true;
                } else {
                    result += htmlCommentItemOpen;
                }
                result += TextUtils.htmlEncode(String.valueOf(comment.avator)) + htmlAvatarClose
                        + TextUtils.htmlEncode(String.valueOf(comment.username)) + htmlUsernameClose
                        + DateUtils3.formatRelativeTimestamp(comment.addtime) + htmlContentOpen
                        + TextUtils.htmlEncode(String.valueOf(comment.content))
                        + htmlCommentItemEnd;
            }
            // The more-comments link depends on news.reply and the counter text on
            // news.replynumber; CommentListHandler refreshes both before a reload.
            if (news.reply > 5) {
                result += htmlMoreComments;
            }
            //更新评论按钮数据
            commentCountView.setText(news.replynumber);
        } else {
            result += htmlNoComment;
        }
        return result;
    }

    /**
     * 重新渲染评论
     */
    public void reloadComments() {
        //转义后作为JS字符串参数传入
        String commentsHtml = buildCommentsHtml(true).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The fragment is escaped for a double-quoted JS string, backslashes first, and passed to
        // jQuery's html() on the comment div. That replaces the header and items in place without
        // reloading the page. Example: a newline becomes \n in the URL and a real newline again in
        // the page.
        webView.loadUrl("javascript:$(\".comment\").html(\"" +
                commentsHtml + "\")");
    }


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onFontSizeSelected(int newWidth) {
        // The value comes from FontSizeDialog, or from the stored text size in onPageFinished.
        // Example: 66 applies scale 1.3. Any value other than 0, 33, 66 or 100 falls back to 1.1,
        // the same as 33.
        switch (newWidth) {
            case 0:
                applyFontScale("0.9");
                break;
            case 33:
                applyFontScale("1.1");
                break;
            case 66:
                applyFontScale("1.3");
                break;
            case 100:
                applyFontScale("1.5");
                break;
            default:
                applyFontScale("1.1");
                break;
        }
    }

    /**
     * Calls the page's fontSize function, passing the scale as a quoted string.
     */
    private void applyFontScale(String scale) {
        webView.loadUrl("javascript:fontSize('" + scale + "')");
    }



    /**
     * Posts an EmptyEvent on RxBus first, on every call. Without audioNews it only requests the
     * text; AudioNewsHandler stores the result and calls back here, so the second pass speaks.
     * Speech needs both a title and Content; if either is empty, nothing happens and no message is
     * shown.
     */
    private void playAudio() {
        RxBus.getInstance().post(new EmptyEvent());
        if (audioNews != null) {
            if (!TextUtils.isEmpty(audioNews.title)
                    && !TextUtils.isEmpty(audioNews.Content)) {
                // The spoken text is the title and body joined by a comma; speakNextChunk starts
                // it after the listener and playback callback are attached.
                String mText = audioNews.title + "," + audioNews.Content;
                speechHelper.setSpeakContent(mText, speechListener);
                // Keeps the flags read by onClickAudio in step with the player and tells the page
                // to switch its audio icon. Start and resume call startAudio and block a restart.
                // Pause only clears isSpeaking, so the next tap resumes. Stop clears both, so the
                // next tap starts over.
                speechHelper.setPlaybackCallback(new PlaybackCallback() {
                    @Override
                    public void onStart() {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:startAudio()");
                            }
                        });
                        isSpeaking = true;
                        canStartAudio = false;
                    }

                    @Override
                    public void onPause() {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:endAudio()");
                            }
                        });

                        isSpeaking = false;
                    }

                    @Override
                    public void onResume() {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:startAudio()");
                            }
                        });
                        //语音通知H5 改变图标
                        isSpeaking = true;
                        canStartAudio = false;
                    }

                    @Override
                    public void onStop() {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:endAudio()");
                            }
                        });
                        //语音通知H5 改变图标
                        isSpeaking = false;
                        canStartAudio = true;
                    }
                });
                speechHelper.speakNextChunk();
            }
        } else {
            ToastUtil.show(this, "正在获取播报内容...");
            NewsTextFetcher.requestNewsText(this, newsId, classId, String.valueOf(ztId), new Messenger(new AudioNewsHandler(this)));
        }
    }


    /**
     * 暂停播放文字
     */
    private void pauseAudio() {
        // Does nothing unless speaking. It updates the page icon and isSpeaking directly and
        // leaves canStartAudio false, so the next tap resumes.
        if (isSpeaking) {
            speechHelper.pause();
            webView.loadUrl("javascript:endAudio()");
            isSpeaking = false;
        }

    }


    /**
     * Progress dialog shared by comment submission, reloads after activity results and the network
     * handlers; kept until dismissCustomDialog clears the reference.
     */
    public SweetAlertDialog sweetAlertDialog = null;

    @Override
    public void showCustomDialog(int message) {
        // The title is set only when the dialog is created, so a second call before dismissal
        // reuses the existing dialog and its first message.
        if (sweetAlertDialog == null) {
            //进度样式
            sweetAlertDialog = new SweetAlertDialog(NewsDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);

            sweetAlertDialog.setTitleText(getString(message));
            sweetAlertDialog.setCancelable(true);
        }
        sweetAlertDialog.show();
    }

    @Override
    public void dismissCustomDialog() {
        // Clears the reference only after dismissing a showing dialog; the next show then builds a
        // new dialog with its own message.
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismiss();
            sweetAlertDialog = null;
        }
    }

    /**
     * Any CheckedFlag event whose value is true pauses speech; playAudio itself posts an
     * EmptyEvent on the same bus.
     */
    private void subscribeEvents() {
        disposables = new CompositeDisposable();
        disposables.addAll(
                RxBus.getInstance().observe(CheckedFlag.class)
                        .subscribe(new Consumer<CheckedFlag>() {
                            @Override
                            public void accept(@NonNull CheckedFlag checkedFlag) throws Exception {
                                if (checkedFlag.value) {
                                    pauseAudio();
                                }
                            }
                        })
        );
    }

    private void unsubscribeEvents() {
        // A second call finds the container already disposed and does nothing.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the image taps that onClickImage disabled when it opened the gallery.
        canClickImage = true;
        if (webView != null) {
            webView.onResume();
        }
        // The floating video manager follows this activity's resume, pause and destroy.
        FloatVideoManager.resume();
        MobclickAgent.onPageStart("新闻-详情");
        MobclickAgent.onResume(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        FloatVideoManager.pause();
        MobclickAgent.onPageEnd("新闻-详情");
        MobclickAgent.onPause(this);
    }


    /**
     * The scroll offset is saved before the web view is destroyed and nulled further down; that
     * block sets webView to null, so the save must stay ahead of it. The value is the current
     * scrollY as a string, which onPageFinished restores for the same newsId.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissCustomDialog();
        dismissCommentDialog();
        //离开页面，记录新闻阅读位置
        PreferenceHelper.setNewsReadWithLocation(this, newsId, webView.getView().getScrollY() + "");


        if (speechHelper != null) {
            speechHelper.release();
        }

        FloatVideoManager.destroy();

        if (webView != null) {
            webContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }

        unsubscribeEvents();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first closes a visible back guide, then lets the floating video consume the key,
        // and only then finishes; the first and last cases return false. Other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toBackGuide != null && toBackGuide.isShown()) {
                //如果正在显示引导，返回时关闭
                toBackGuide.setVisibility(View.GONE);
            } else {
                // 判断浮动视频空间是否需要处理返回事件
                // 返回true表明Activity不需要再出来返回事件
                if (FloatVideoManager.handleBackPressed()) {
                    return true;
                }

                //退出当前页面
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1001 and 10040 with RESULT_OK both show the progress dialog and fetch the
        // article again for NewsDetailHandler to render. Other results change nothing here.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    showCustomDialog(R.string.please_wait);
                    NewsDetailTask.requestNewsContent(this,
                            newsId, classId, String.valueOf(ztId), new Messenger(new NewsDetailHandler(this)), 0);
                }
                break;
            default: {
                if (requestCode == 10040 && resultCode == RESULT_OK) {
                    showCustomDialog(R.string.please_wait);
                    NewsDetailTask.requestNewsContent(this,
                            newsId, classId, String.valueOf(ztId), new Messenger(new NewsDetailHandler(this)), 0);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static with a weak reference so pending replies do not hold the activity; replies that
     * arrive after it is collected are dropped. For arg1 1 or 0, the bundle's "list" entry holds
     * the record list as its first element. The first record becomes audioNews, and playAudio runs
     * again. -1 and -99 report failure.
     */
    private static class AudioNewsHandler extends Handler {
        WeakReference<NewsDetailActivity> activityRef;

        AudioNewsHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().dismissCustomDialog();
                switch (msg.arg1) {
                    case 1:
                    case 0: {
                        Bundle data = msg.getData();
                        List<ArticleRecord> list = (List<ArticleRecord>) data.getParcelableArrayList("list").get(0);
                        activityRef.get().audioNews = list.get(0);
                        if (activityRef.get().audioNews != null) {
                            activityRef.get().playAudio();
                        } else {
                            ToastUtil.show(activityRef.get(), "语音播报获取失败");
                        }
                        break;
                    }
                    case -1:
                    case -99:
                        ToastUtil.show(activityRef.get(), "语音播报获取失败");
                        break;
                }
            }
        }
    }

    /**
     * Uses the same message layout as AudioNewsHandler: the first record replaces news and the
     * page is rendered. On -1 or -99, the error tips receive whether no article is loaded yet and
     * the message text.
     */
    private static class NewsDetailHandler extends Handler {
        WeakReference<NewsDetailActivity> activityRef;

        NewsDetailHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().dismissCustomDialog();
                switch (msg.arg1) {
                    //更新成功或 没有更新 返回
                    case 1:
                    case 0: {
                        Bundle data = msg.getData();
                        List<ArticleRecord> list = (List<ArticleRecord>) data.getParcelableArrayList("list").get(0);
                        activityRef.get().news = list.get(0);
                        if (activityRef.get().news != null) {
                            activityRef.get().renderNews();
                        } else {
                            activityRef.get().tipsView.showError(true, (String) msg.obj);
                        }
                        break;
                    }
                    case -1:
                    case -99:
                        activityRef.get().tipsView.showError(activityRef.get().news == null, (String) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * Only arg1 1 counts as success. The favorite flag and both icons switch to the unfavorited
     * state, the message is shown, and the favorites list is told to refresh. -1 and -99 show the
     * message only; other codes are ignored.
     */
    private static class CancelFavoriteHandler extends Handler {
        WeakReference<NewsDetailActivity> activityRef;

        CancelFavoriteHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case 1: {
                        activityRef.get().isFavorite = false;
                        activityRef.get().favButton.setImageResource(R.mipmap.btn_shoucang_no);
                        if (activityRef.get().videoView != null) {
                            activityRef.get().videoView.setFavImage(R.mipmap.btn_shoucang_white_no);
                        }
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        //发送刷新收藏列表广播
                        activityRef.get().sendFavBroadcast();
                        break;
                    }
                    case -1:
                    case -99:
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * Does for adding what CancelFavoriteHandler does for cancelling: success sets isFavorite and
     * the favorited icon on both the button and the player.
     */
    private static class AddFavoriteHandler extends Handler {
        WeakReference<NewsDetailActivity> activityRef;

        AddFavoriteHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case 1: {
                        activityRef.get().isFavorite = true;
                        activityRef.get().favButton.setImageResource(R.mipmap.btn_shoucang_ok);
                        if (activityRef.get().videoView != null) {
                            activityRef.get().videoView.setFavImage(R.mipmap.btn_shoucang_ok);
                        }
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        //发送刷新收藏列表广播
                        activityRef.get().sendFavBroadcast();
                        break;
                    }
                    case -1:
                    case -99:
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        break;
                }
            }
        }
    }


    /**
     * Handles the article request made after a successful comment. It copies only replynumber and
     * reply into the current news, rebuilds the comment section from the store with reload true,
     * and asks the page to scroll to the mycomment element. An empty list changes nothing.
     */
    private static class CommentListHandler extends Handler {
        WeakReference<NewsDetailActivity> activityRef;

        CommentListHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().dismissCustomDialog();
                switch (msg.arg1) {
                    case 1: {
                        Bundle data = msg.getData();
                        List<ArticleRecord> list = (List<ArticleRecord>) data.getParcelableArrayList("list").get(0);
                        if (list.size() > 0) {
                            ArticleRecord tempRecord = list.get(0);
                            activityRef.get().news.replynumber = tempRecord.replynumber;
                            activityRef.get().news.reply = tempRecord.reply;

                            activityRef.get().reloadComments();
                            activityRef.get().webView.loadUrl("javascript:scrollToElement(\"mycomment\")");
                        }
                        break;
                    }
                    case -1:
                    case -99:
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * On success, the input dialog closes and the article is requested again for
     * CommentListHandler; the progress dialog stays up until that handler dismisses it. Any other
     * code only dismisses the progress dialog. Every reply, success or not, shows msg.obj as a
     * toast.
     */
    private static class CommentSubmitHandler extends Handler {
        WeakReference<NewsDetailActivity> activityRef;

        CommentSubmitHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case 1: {
                        activityRef.get().dismissCommentDialog();
                        NewsDetailTask.requestNewsContent(activityRef.get(), activityRef.get().newsId,
                                activityRef.get().classId, String.valueOf(activityRef.get().ztId),
                                new Messenger(new CommentListHandler(activityRef.get())), 0);
                        break;
                    }
                    default:
                        activityRef.get().dismissCustomDialog();
                        break;
                }
                ToastUtil.show(activityRef.get(), msg.obj.toString());
            }
        }
    }

}
