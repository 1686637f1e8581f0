/*
 * Shows a full-screen, transparent popup of share buttons over an Activity and sends the chosen
 * platform a web link built from the title, text, URL and a bundled logo. share checks the URL,
 * broadcasts ShareConfig.beginAction, builds the window with a ShareResultListener and shows it.
 * The constructor inflates the layout, wires one click handler per button that ShareConfig
 * enables, and posts staggered slide-in animations on a Handler. It then rewrites the title and
 * text. Every button, and any tap on the background, calls animateOut. animateOut slides the
 * buttons down, shrinks the cancel button, and dismisses the window 300 ms after that shrink ends.
 * Both setup and animateOut read the ShareConfig flags, so the two should not differ while a
 * window is open.
 */
package com.elrotor.xhn.social_sdk_library;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Method;

/**
 * Class SharePopupWindow
 * Desc 分享窗口
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    // View of Button
    private ImageView sinaButton;
    /**
     * A button field is assigned only when its ShareConfig flag was true during initViews.
     * Otherwise it stays null.
     */
    private ImageView wechatButton;
    private ImageView wechatMomentsButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private ImageView copyLinkButton;
    private Button cancelButton;
    private RelativeLayout contentLayout;

    // Popup Activity
    private Activity activity;

    // title
    public static String[] platformNames ={"新浪微博", "微信", "朋友圈", "腾讯QQ","QQ空间", "复制链接"};

    /**
     * Created in initViews on the thread that builds the window. Every delayed animation step and
     * the final dismiss is posted through it.
     */
    private Handler handler;

    private String shareText = "";
    /**
     * Keeps the caller's unchanged text, because prepareShareContent rewrites shareText in place.
     */
    private String shareTextBackup = "";
    private String shareTitle = "";
    private String shareUrl = "";
    private String shareSummary = "";
    /**
     * prepareShareContent sets this to the bundled logo, and shareToPlatform uses it as the link
     * thumbnail.
     */
    private UMImage shareMedia = null;

    /**
     * These keep their default of 0 when the constructor without sizes is used.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    /**
     * This refers to the static platformNames array itself, not to a copy of it.
     */
    private String[] platformList = null;

    /**
     * Passed as the callback of every ShareAction built by shareToPlatform.
     */
    private UMShareListener shareListener = null;

    /**
     * 构造函数
     * @param act 从哪一个Activity中启动的分享窗口
     * @param shareTitle 分享标题
     * @param shareText 分享文字描述
     * @param shareUrl 分享链接
     * @param shareSummary 分享摘要
     * @param width 分享按钮宽度
     * @param height 分享按钮高度
     * @param listener 分享回调
     */
    public SharePopupWindow(Activity act, String shareTitle, String shareText,
                            String shareUrl, String shareSummary, int width, int height,
                            UMShareListener listener){
        // The fields must all be assigned before initLayout runs. initLayout calls
        // prepareShareContent, which reads activity, shareTitle and shareText.
        super(act);
        this.activity = act;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.shareTextBackup = shareText;
        this.shareUrl = shareUrl;
        this.shareSummary = shareSummary;

        this.itemWidth = width;
        this.itemHeight = height;

        this.shareListener = listener;

        this.platformList = SharePopupWindow.platformNames;

        this.initLayout(this.activity);
    }

    /**
     * 构造函数，使用默认按钮尺寸
     * @param act 从哪一个Activity中启动的分享窗口
     * @param shareTitle 分享标题
     * @param shareText 分享文字描述
     * @param shareUrl 分享链接
     * @param shareSummary 分享摘要
     * @param listener 分享回调
     */
    public SharePopupWindow(Activity act, String shareTitle, String shareText,
                            String shareUrl, String shareSummary,
                            UMShareListener listener){
        // Same as the other constructor, except that itemWidth and itemHeight stay 0.
        super(act);
        this.activity = act;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.shareTextBackup = shareText;
        this.shareUrl = shareUrl;
        this.shareSummary = shareSummary;

        this.shareListener = listener;

        this.platformList = SharePopupWindow.platformNames;

        this.initLayout(this.activity);
    }

    /**
     * 静态方法，初始化并启动一个分享窗口
     * @param act 从哪一个Activity中启动的分享窗口
     * @param shareTitle 分享标题
     * @param shareText 分享文字
     * @param shareUrl 分享链接
     * @param shareSummary 分享摘要
     */
    public static void share(Activity act, String shareTitle, String shareText, String shareUrl, String shareSummary) {
        // 如果链接为空
        if (TextUtils.isEmpty(shareUrl)) {
            // An empty or null URL shows a toast and returns. No window is created and no begin
            // broadcast is sent.
            Toast.makeText(act, "无数据分享", Toast.LENGTH_LONG).show();
        } else {
            // The begin broadcast goes out before the window appears. The matching end broadcast
            // comes only from ShareResultListener after a platform share succeeds, fails or is
            // cancelled. Closing the window without sharing sends no end broadcast.
            LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(ShareConfig.beginAction));
            // 出现分享窗口
            int itemWidth = (int)act.getResources().getDimension(R.dimen.x55);
            // getDimension returns pixels as a float, and the cast truncates it to int.
            int itemHeight = (int)act.getResources().getDimension(R.dimen.x14);
            ShareResultListener resultListener = new ShareResultListener(act);
            SharePopupWindow popupWindow = new SharePopupWindow(act, shareTitle, shareText, shareUrl, shareSummary, itemWidth, itemHeight, resultListener);
            // The listener created above is passed to the window, so each share started from this
            // window reports to it.
            popupWindow.showAtBottom();
        }
    }

    /**
     * 初始化分享按钮
     * @param parentView 父级视图
     */
    private void initViews(View parentView) {
        // The handler must exist before the slideIn calls below, since they post through it.
        handler = new Handler();
        // Each enabled button starts INVISIBLE and shows when its delayed slide-in runs. The
        // delays are 0, 40, 80, 120, 160 and 220 ms, in the order Sina, WeChat, Moments, QQ,
        // Qzone, copy link.
        if(ShareConfig.showSina) {
            sinaButton = (ImageView) parentView.findViewById(R.id.share_sina);
            sinaButton.setVisibility(View.INVISIBLE);
            sinaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 4 of ShareItemAdapter.platforms is SINA.
                    SHARE_MEDIA share_media = ShareItemAdapter.platforms[4];
                    if (null != share_media) {
                        shareToPlatform(share_media);
                    }
                    // animateOut runs right after the share request is issued, so the window
                    // animates away while the share goes on.
                    animateOut();
                }
            });
            slideIn(sinaButton, 0);
        }
        if(ShareConfig.showWechat) {
            wechatButton = (ImageView) parentView.findViewById(R.id.share_wechat);
            wechatButton.setVisibility(View.INVISIBLE);
            wechatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 0 is WEIXIN. The moments button below uses index 1, WEIXIN_CIRCLE.
                    SHARE_MEDIA share_media = ShareItemAdapter.platforms[0];
                    if (null != share_media) {
                        shareToPlatform(share_media);
                    }
                    animateOut();
                }
            });
            wechatMomentsButton = (ImageView) parentView.findViewById(R.id.share_wechatmoments);
            wechatMomentsButton.setVisibility(View.INVISIBLE);
            wechatMomentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SHARE_MEDIA share_media = ShareItemAdapter.platforms[1];
                    if (null != share_media) {
                        shareToPlatform(share_media);
                    }
                    animateOut();
                }
            });
            slideIn(wechatButton, 40);
            slideIn(wechatMomentsButton, 80);
        }
        if(ShareConfig.showQq){
            qqButton = (ImageView) parentView.findViewById(R.id.share_qq);
            qqButton.setVisibility(View.INVISIBLE);
            qqButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 2 is QQ. The Qzone button below uses index 3, QZONE.
                    SHARE_MEDIA share_media = ShareItemAdapter.platforms[2];
                    if (null != share_media) {
                        shareToPlatform(share_media);
                    }
                    animateOut();
                }
            });
            qzoneButton = (ImageView) parentView.findViewById(R.id.share_qzone);
            qzoneButton.setVisibility(View.INVISIBLE);
            qzoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SHARE_MEDIA share_media = ShareItemAdapter.platforms[3];
                    if (null != share_media) {
                        shareToPlatform(share_media);
                    }
                    animateOut();
                }
            });
            slideIn(qqButton, 120);
            slideIn(qzoneButton, 160);
        }
        if(ShareConfig.showCopyLink){
            copyLinkButton = (ImageView) parentView.findViewById(R.id.share_copylink);
            copyLinkButton.setVisibility(View.INVISIBLE);
            copyLinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is copied as plain text with a null label. With an empty URL nothing
                    // is copied, but the window still animates out. Any exception is only printed,
                    // and no toast is shown then.
                    if(!TextUtils.isEmpty(shareUrl)) {
                        try {
                            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText(null, shareUrl);
                            cmb.setPrimaryClip(clipData);

                            Toast.makeText(activity, "复制链接成功，可以粘贴内容到您需要的地方了", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    animateOut();
                }
            });
            slideIn(copyLinkButton, 220);
        }

        // The cancel button appears 500 ms after setup, which is after the last slide-in at 220
        // ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_in));
            }
        }, 500);
    }

    /**
     * 执行升起动画
     * @param item 按钮
     * @param delay 动画延时
     */
    private void slideIn(final View item, int delay) {
        // Visibility is switched inside the runnable, so the view stays hidden until its own
        // animation starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.setVisibility(View.VISIBLE);
                item.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.mainactivity_push_bottom_in));
            }
        }, delay);
    }

    /**
     * 执行下降动画
     * @param item 按钮
     * @param delay 动画延时
     */
    private void slideOut(final View item, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is made visible so the slide-down plays. The listener is attached
                // through getAnimation after startAnimation and hides the view when the animation
                // ends. Without it, the view would show again at its resting place, because a view
                // animation does not move the view itself.
                item.setVisibility(View.VISIBLE);
                item.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.mainactivity_push_bottom_out));
                item.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        item.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, delay);
    }

    /**
     * 初始化布局，加载视图
     * @param context 上下文
     */
    private void initLayout(Context context) {
        // The layout is inflated with no parent and becomes the popup's content. The window is
        // sized MATCH_PARENT both ways, so it covers the Activity.
        LayoutInflater inflator = LayoutInflater.from(context);
        View view = inflator.inflate(R.layout.custom_share_layout, null);
        cancelButton = (Button) view.findViewById(R.id.share_cancel);
        cancelButton.setVisibility(View.INVISIBLE);
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        // The content layout fills the window, so a tap anywhere off the buttons runs animateOut,
        // just as the cancel button does.
        contentLayout.setOnClickListener(this);
        setContentView(view);

        // Popup default height and width
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

        // The transparent background drawable is set together with focus. PopupWindow then handles
        // the back key and touches outside the window by dismissing directly, and that path skips
        // animateOut.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);

        // The cancel button is looked up before initViews, because initViews posts a runnable that
        // uses it.
        initViews(view);

        cancelButton.setOnClickListener(this);

        // Runs once per window. Every later share from this window uses the rewritten title and
        // text.
        prepareShareContent();

        // Buttons of disabled platforms were never looked up, so they are hidden by id here.
        // INVISIBLE keeps their space in the layout, which GONE would not.
        if(!ShareConfig.showSina)view.findViewById(R.id.share_sina).setVisibility(View.INVISIBLE);
        if(!ShareConfig.showWechat){
            view.findViewById(R.id.share_wechat).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.share_wechatmoments).setVisibility(View.INVISIBLE);
        }
        if(!ShareConfig.showQq){
            view.findViewById(R.id.share_qq).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.share_qzone).setVisibility(View.INVISIBLE);
        }
        if(!ShareConfig.showCopyLink)view.findViewById(R.id.share_copylink).setVisibility(View.INVISIBLE);
    }

    /**
     * 执行分享结束动画
     */
    private void animateOut() {
        // The slide-out delays run in reverse of the slide-in: copy link at 20 ms, Qzone 40, QQ
        // 80, Moments 120, WeChat 160, Sina 220.
        if(ShareConfig.showSina)slideOut(sinaButton,220);
        if(ShareConfig.showWechat){
            slideOut(wechatButton,160);
            slideOut(wechatMomentsButton,120);
        }
        if(ShareConfig.showQq){
            slideOut(qqButton,80);
            slideOut(qzoneButton,40);
        }
        if(ShareConfig.showCopyLink)slideOut(copyLinkButton,20);

        // The cancel button shrinks at once. The dismiss is posted 300 ms after its scale-out
        // ends, whether or not the button slide-outs have finished.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_out));
        cancelButton.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cancelButton.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopup();
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 准备分享的内容
     */
    private void prepareShareContent(){
        // An empty title becomes "来自" plus application_name. Text over 120 characters is cut to
        // its first 120 and gets "...", then " 分享自@" and the app name are added. For example, a
        // 200-character text becomes 120 characters, "...", then the suffix. Empty text becomes
        // the suffix alone, without the leading space.
        if (TextUtils.isEmpty(this.shareTitle)) {
            this.shareTitle = "来自" + this.activity.getResources().getString(R.string.application_name);
        }
        this.shareMedia = new UMImage(this.activity,R.drawable.wxhn_logo);
        if (!TextUtils.isEmpty(this.shareText)) {
            if (this.shareText.length() > 120) {
                this.shareText = this.shareText.substring(0, 120) + "...";
            }
            this.shareText += " 分享自@" + this.activity.getResources().getString(R.string.application_name);
        } else {
            this.shareText = "分享自@" + this.activity.getResources().getString(R.string.application_name);
        }
    }

    /**
     * Handles taps on both contentLayout and cancelButton.
     */
    @Override
    public void onClick(View view) {
        animateOut();
    }

    /**
     * 关闭窗口
     */
    public void dismissPopup(){
        // The check makes the delayed call from animateOut do nothing if the window is already
        // closed, for example by the back key.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 获取导航栏的高度
     * @return 导航栏高度
     */
    public int getNavigationBarHeight() {
        // getRealMetrics is called through reflection to get the full display height, and the
        // usable height from getHeight is subtracted from it. For example, 1920 real minus 1794
        // usable gives 126. If reflection fails, it returns 0.
        WindowManager wm  = (WindowManager)this.activity.getSystemService( this.activity.WINDOW_SERVICE );
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int navigationBarHeight = 0;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display,metrics);
            navigationBarHeight = metrics.heightPixels - wm.getDefaultDisplay().getHeight();
        }catch (Exception e){
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * 显示分享窗口
     */
    public void showAtBottom() {
        // Does nothing without an activity or while already showing. Clipping is turned off, so
        // the full-size window may extend beyond the screen bounds. It is centered over the decor
        // view.
        if(activity != null) {
            if(!isShowing()) {
                this.setClippingEnabled(false);
                this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,0,0);
            }
        }
    }

    /**
     * 调起目标平台开始分享
     * @param platform 目标平台
     */
    public void shareToPlatform(SHARE_MEDIA platform){
        // The share uses the prepared title, logo and text. The outcome goes to shareListener,
        // which share sets to a ShareResultListener.
        UMWeb shareWeb = new UMWeb(this.shareUrl);
        // The title and text were finalized by prepareShareContent in the constructor, and the
        // thumbnail is the logo set there.
        shareWeb.setTitle(this.shareTitle);//标题
        shareWeb.setThumb(this.shareMedia);  //缩略图
        shareWeb.setDescription(this.shareText);//描述

        new ShareAction(activity)
                .setPlatform(platform)
                .setCallback(this.shareListener)
                .withMedia(shareWeb)
                .share();
    }



}
