/*
 * Runs the app's main tabbed screen, which hosts six fragments in a FragmentTabHost and wires up
 * the background work that starts with it. onCreate builds the tabs, asks for permissions on first
 * launch, refreshes the administrative area tree at most once per six hours, starts a Baidu
 * location client that stops after its first fix, starts an update check whose results return
 * through the Observer callback, and registers a local broadcast receiver. On every resume the
 * clipboard is scanned for a short code; ShortCodeTask answers through codeHandler, which shows a
 * blurred-background dialog. Third-party login runs thirdPartyLogin, then authListener,
 * thirdPartyLoginCallback, LoginRequester and finally loginHandler. The static currentTab and
 * instance fields are shared with the handlers and the back-key logic.
 */
package cn.com.elrotor.mobile.wxhn.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.ClipboardUtil;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.SharedInstance;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.FragmentTabHost;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.versionupdate.UpdateInfo;
import cn.com.elrotor.mobile.versionupdate.UpdateManager;
import cn.com.elrotor.mobile.wxhn.base.BaseFragmentActivity;
import cn.com.elrotor.mobile.wxhn.browser.NewspaperFragment;
import cn.com.elrotor.mobile.wxhn.browser.ServiceFragment;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.main.db.CodeXhn;
import cn.com.elrotor.mobile.wxhn.main.task.ShortCodeTask;
import cn.com.elrotor.mobile.wxhn.news.main.NewsIndicatorFragment;
import cn.com.elrotor.mobile.wxhn.personal.PersonalCenterFragment;
import cn.com.elrotor.mobile.wxhn.personal.event.LoginEvent;
import cn.com.elrotor.loginutil.login.LoginRequester;
import cn.com.elrotor.mobile.xhnmedia.main.MediaFragment;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaTreeSyncService;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ZhengwuMainFragment;
import cn.com.elrotor.xhncloud.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.blurry.Blurry;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.LoginInfoCallback;
import com.elrotor.xhn.social_sdk_library.OauthHelper;
import com.elrotor.xhn.social_sdk_library.ShareConfig;
import com.elrotor.xhn.social_sdk_library.ThirdPartyLoginHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that the UpdateManager created in checkUpdate can report its check states
 * to update().
 */
public class MainActivity extends BaseFragmentActivity implements Observer {

    /**
     * Each tab is registered under its display name from tabNames, so fragments and indicator
     * views are looked up by that name.
     */
    private FragmentTabHost tabHost;

    //inflater
    private LayoutInflater inflater;

    /**
     * tab名称
     */
    private String[] tabNames;

    /**
     * 是否展示对应的Tab
     */
    private boolean[] tabVisibility;

    /**
     * tab对应的类名
     */
    private Class[] tabFragments = {NewsIndicatorFragment.class,
            MediaFragment.class,
            NewspaperFragment.class,
            ZhengwuMainFragment.class,
            ServiceFragment.class,
            PersonalCenterFragment.class};

    /**
     * tab对应的图片id
     */
    private int[] tabIcons = {R.drawable.news_tab_selector,
            R.drawable.video_tab_selector,
            R.drawable.paper_tab_selector,
            R.drawable.zhengwu_tab_selector,
            R.drawable.service_tab_selector,
            R.drawable.my_tab_selector
    };

    /**
     * current tabs
     */
    public static final int TAB_NEWS = 0;
    /**
     * These indices are positions in tabFragments, tabIcons, tabNames and tabVisibility, so all
     * four arrays must keep the same order.
     */
    public static final int TAB_VIDEO = 1;
    public static final int TAB_PAPER = 2;
    public static final int TAB_ZHENGWU = 3;
    public static final int TAB_SERVICE = 4;
    public static final int TAB_MINE = 5;
    /**
     * Static, so its value outlives a single activity instance; setupTabs resets it to TAB_NEWS,
     * onTabChanged updates it, and onKeyDown and showGuide read it.
     */
    public static int currentTab = TAB_NEWS;

    //退出判断
    private long lastBackPressTime = 0;

    //user locate
    public LocationClient locationClient = null;
    /**
     * Created with the activity but only registered with a client inside startLocation.
     */
    public BDLocationListener locationListener = new MyLocationListener();
    /**
     * Set in onCreate; ZhengwuMessageHandler uses it as the context for its retry request, since
     * that static handler holds no strong activity reference.
     */
    public static Context instance;
    /**
     * Filled by MyLocationListener from each fix and then persisted through
     * PreferenceHelper.saveCurrentCity.
     */
    private String province;
    private String city;
    private String locatedCity;
    private String address;
    private String district;

    /**
     * drawerLayout is both the blur target for the short-code dialog and the parent that the guide
     * overlay is added to; videoContainerLayout is only checked by the back key.
     */
    private RelativeLayout drawerLayout, videoContainerLayout;
    private View guideView;

    /**
     * activity用于接收标题显示隐藏的广播接收器
     */
    private BroadcastReceiver showHideReceiver;
    /**
     * Obtained in onCreate and fetched again in registerShowHideReceiver; onDestroy unregisters
     * through its own getInstance call.
     */
    private LocalBroadcastManager localBroadcastManager;

    //更新组件
    private UpdateManager updateManager;
    /**
     * onActivityResult triggers installUpdate only when a result arrives with this request code.
     */
    private static final int REQUEST_CODE_UPDATE = 10086;
    /**
     * Gates the toasts in update(); the terminal results (got update, no update, error, no wifi)
     * reset it to false so later automatic checks stay silent.
     */
    private boolean manualUpdateCheck = false;

    //分享及第三方登录组件
    private UMShareAPI shareApi;
    /**
     * Fetches the user profile after OAuth completes and returns it through
     * thirdPartyLoginCallback.
     */
    private ThirdPartyLoginHelper socialHelper;
    /**
     * Message codes sent to LocationStopHandler to mark a failed or a successful city lookup; the
     * handler ignores msg.what and stops the client in both cases.
     */
    private static final int FLAG_ZERO = 0x0;
    private static final int FLAG_ONE = 0x1;

    /**
     * dialog
     */
    private SweetAlertDialog alertDialog;
    /**
     * Blocks overlapping short-code lookups: set before a request is sent, and cleared when the
     * code is rejected locally or when codeHandler receives any reply.
     */
    private boolean isCheckingCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The order below matters: setContentView must run before initViews and the findViewById
        // calls, and tabs must exist before location or update callbacks can touch the UI.
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < 24) {
            // On API levels below 24 the X5 web kernel is pre-initialised here, before any browser
            // fragment is created.
            QbSdk.preInit(this);// 预初始化X5浏览器内核
        }

        // Published before the area-tree request is sent, so a failure reply can already use it
        // for the retry.
        instance = this;

        SwipeBackHelper.onCreate(this);

        // Swipe-to-go-back is turned off because this is the root screen.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);


        socialHelper = new ThirdPartyLoginHelper();

        shareApi = UMShareAPI.get(this);

        setContentView(R.layout.activity_main);

        StatusBarUtils.setTransparentStatusBar(this, true);

        inflater = LayoutInflater.from(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);

        //首次启动时
        if (PreferenceHelper.isFirstOpen(this)) {
            // Marked done before the request is made, so the permission batch is only requested on
            // the first launch, even if the user leaves the dialog open and the app is killed.
            PreferenceHelper.markFirstOpenDone(this);
            // May start a Dexter request that is still running when the location block below runs;
            // the isRequestOngoing check there then skips its own request.
            requestPermissions();

        }

        //初始化Tab
        initViews();
        //获取行政区域树，距上次刷新满6小时才重新请求
        long currentTimes = System.currentTimeMillis() / 1000 / 60 / 60;
        // Both values are whole hours since the epoch, from milliseconds divided by 1000, 60 and
        // 60 with integer division. If the stored value is 95 and now is 100, 5 < 6 and the
        // request is skipped; at 101 it is sent. A stored 0 means no successful refresh was ever
        // recorded.
        long prevTimes = PreferenceHelper.getAreaRefreshTime(MainActivity.this);
        // The Messenger routes the sync service's reply to ZhengwuMessageHandler, which stores the
        // new refresh hour or retries.
        if (prevTimes == 0 || currentTimes - prevTimes >= 6)
            AreaTreeSyncService.requestAreaTrees(this, new Messenger(new ZhengwuMessageHandler(this)));

        //定位
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the coarse location permission is checked at runtime; below that it is
            // granted at install, so location starts at once.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                // Dexter handles one request at a time; during the first-launch batch this is
                // skipped, and the batch callback starts location if that permission is granted.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            startLocation();
                        }

                        // A denial leaves location off until the next activity start.
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues straight to the system dialog without showing a rationale.
                            token.continuePermissionRequest();
                        }
                    }), Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        } else {
            // Below API 23 no runtime check is needed.
            startLocation();
        }

        //更新
        checkUpdate();

        // Looked up after initViews; onKeyDown checks its visibility to decide whether the back
        // key may exit.
        videoContainerLayout = findViewById(R.id.main_videocontainer_layout);

        //注册广播
        registerShowHideReceiver();
    }

    /**
     * 首次启动,申请手机权限
     */
    public void requestPermissions() {
        // Returns quietly if another Dexter request is in progress, so the first-launch batch can
        // be lost in that case.
        if (Dexter.isRequestOngoing()) {
            return;
        }

        // Requests camera, external storage write, phone state and coarse location together;
        // onPermissionsChecked only acts on coarse location.
        Dexter.checkPermissions(new CompositeMultiplePermissionsListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                List<PermissionGrantedResponse> permissions = report.getGrantedPermissionResponses();
                for (PermissionGrantedResponse permission : permissions) {
                    if (permission.getPermissionName().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // startLocation returns early once a client exists, so a second grant path
                        // starting it again does no harm.
                        startLocation();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // No rationale UI; the request simply continues.
                token.continuePermissionRequest();
            }
        }), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 检查剪贴板中的短码
     */
    public void checkClipboardCode() {

        // Does nothing while a lookup is in flight or the previous code dialog is still showing,
        // because onResume fires again when the dialog's target page returns.
        if (!isCheckingCode && (alertDialog == null || !alertDialog.isShowing())) {

            isCheckingCode = true;

            // Trimmed text; an empty clipboard goes to the else branch and clears the flag.
            String clipString = ClipboardUtil.getText(this).trim();

            if (!TextUtils.isEmpty(clipString)) {

                // Takes the text between the first and second ￥ marks. For "abc￥K12￥xyz" the first
                // cut gives "K12￥xyz" and the second gives "K12". With a single mark, "abc￥K12"
                // yields "K12". Text with no mark is used whole.
                if (clipString.contains("￥")) {

                    clipString = clipString.substring(clipString.indexOf("￥") + 1, clipString.length()); //截取前面的代码
                    if (clipString.contains("￥")) {
                        clipString = clipString.substring(0, clipString.indexOf("￥")); //截取后面的代码
                    }
                }

                // Only codes of 1 to 8 characters are sent. For example "￥￥" becomes "￥" after the
                // first cut and "" after the second, and is rejected for its zero length.
                if (clipString.contains("￥") || (clipString.length() <= 0 || clipString.length() > 8)) {
                    isCheckingCode = false;
                } else { //发送短码检索请求
                    // The reply is delivered to codeHandler through this Messenger; isCheckingCode
                    // stays true until then.
                    ShortCodeTask.requestShortCode(MainActivity.this, clipString, new Messenger(codeHandler));
                }
            } else {
                // Empty clipboard text: release the guard so the next resume can check again.
                isCheckingCode = false;
            }
        }
    }

    /**
     * 处理短码检索结果
     */
    private Handler codeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Cleared first, for every reply, so a failed or unknown reply never leaves the guard
            // stuck.
            isCheckingCode = false;

            // arg1 of 1 carries a result and -1 only clears the clipboard; any other value leaves
            // the clipboard alone, so the same text is sent again on the next resume.
            switch (msg.arg1) {

                case 1: {
                    // The result travels as a parcelable list whose first element is itself the
                    // list of matched codes.
                    List codeList = (List) msg.getData().getParcelableArrayList("list").get(0);

                    if (codeList != null && codeList.size() > 0) {

                        // Only the first matched code is shown, even if the lookup returned
                        // several.
                        CodeXhn code = (CodeXhn) codeList.get(0);

                        // Kept in a field so that checkClipboardCode can see it is still showing
                        // and skip new lookups.
                        alertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                .setTitleText(code.getTitle())
                                .setContentText(code.getDesc())
                                .setCustomImage(R.mipmap.icon_key)
                                .showCancelButton(true)
                                .setCancelText("取消")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .setConfirmText("进入")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                        // Only type 1 opens the web page with the code's URL and
                                        // title; any other type just closes the dialog.
                                        if (code.getType() == 1) {
                                            Intent intent = new Intent(MainActivity.this, WebPageActivity.class);
                                            intent.putExtra("url", code.getUrl());
                                            intent.putExtra("title", code.getTitle());

                                            startActivity(intent);
                                        }
                                    }
                                });
                        //关闭对话框时取消模糊，显示actionbar
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Every way of closing the dialog, cancel, confirm or back, goes
                                // through this listener, so the blur and action bar are always
                                // restored.
                                showActionBarAndUnblur();
                            }
                        });
                        // The blur is applied after show so it covers the activity content under
                        // the dialog.
                        alertDialog.show();

                        //模糊背景，隐藏actionbar
                        hideActionBarWithBlur();
                    }
                    // Cleared whether or not the list had entries, so the same clipboard text is
                    // not looked up again on the next resume.
                    ClipboardUtil.clear(MainActivity.this);
                }
                break;

                case -1:
                    // The server rejected the code, so it is dropped to stop repeated lookups.
                    ClipboardUtil.clear(MainActivity.this);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 模糊背景，隐藏Actionbar
     */
    private void hideActionBarWithBlur() {
        //模糊背景
        Blurry.with(this)
                .radius(25)
                .sampling(2)
                .onto(drawerLayout);

        //隐藏actionbar
        ActionBar actionBar = getSupportActionBar();
        // Hides only a visible action bar, which keeps it paired with the isShowing check in
        // showActionBarAndUnblur.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    /**
     * 取消模糊，显示Actionbar
     */
    private void showActionBarAndUnblur() {

        //显示actionbar
        ActionBar actionBar = getSupportActionBar();
        // Shows it again only if it is hidden, mirroring hideActionBarWithBlur.
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }

        //取消模糊
        Blurry.delete(drawerLayout);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Umeng session tracking; it is paired with onPause.
        MobclickAgent.onResume(this);

        //检查剪贴板中的短码
        checkClipboardCode();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The swipe-back helper needs both the onCreate and onPostCreate calls.
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {

        // Must be found before setupTabs, since the blur and guide code use it as their parent
        // view.
        drawerLayout = findViewById(R.id.main_drawerlayout);

        setupTabs();
        // Must run after setupTabs, because it finds the indicator views through the tags set at
        // the end of that method.
        applyTabVisibility();
    }

    /**
     * 设置Tabs
     */
    private void setupTabs() {

        // Order must match tabFragments and the TAB_ constants; the names double as tab tags and
        // fragment tags.
        tabNames = new String[]{getResources().getString(R.string.tabs_news_name),
                getResources().getString(R.string.tabs_shipin_name),
                getResources().getString(R.string.tabs_dubao_name),
                getResources().getString(R.string.tabs_zhengwu_name),
                getResources().getString(R.string.tabs_fuwu_name),
                getResources().getString(R.string.tabs_mine_name)
        };

        // Per-build resource flags, one per tab, in the same order as tabNames.
        tabVisibility = new boolean[]{getResources().getBoolean(R.bool.tabs_news_show),
                getResources().getBoolean(R.bool.tabs_shipin_show),
                getResources().getBoolean(R.bool.tabs_dubao_show),
                getResources().getBoolean(R.bool.tabs_zhengwu_show),
                getResources().getBoolean(R.bool.tabs_fuwu_show),
                getResources().getBoolean(R.bool.tabs_mine_show)
        };

        tabHost = findViewById(android.R.id.tabhost);
        // Fragments are placed into the standard tabcontent container and managed by the support
        // fragment manager.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // Set before the tabs are added, so adding the first tab and the setCurrentTab call below
        // can already fire it.
        tabHost.setOnTabChangedListener(tabChangeListener);

        for (int i = 0; i < tabFragments.length; i++) {
            // The tab id is its display name, so two tabs with the same name would share a
            // fragment tag and break lookups.
            TabHost.TabSpec spec = tabHost.newTabSpec(tabNames[i])
                    .setIndicator(createTabIndicator(i));
            Bundle bundle = new Bundle();

            //设置报纸传参
            if (tabNames[i].equals(getResources().getString(R.string.tabs_dubao_name))) {
                //url根据appid设置
                if (getResources().getString(R.string.appid).equals("7")) {
                    // The newspaper page URL depends on the build's appid resource; any other
                    // appid gets the default page.
                    bundle.putString("url", "https://cloud.newsportal.example/portal/news/getguiyang");
                } else {
                    bundle.putString("url", "http://cms.newsportal.example/epaper/");
                }
                // The paper, service and video tabs also receive their display name as the title
                // argument.
                bundle.putString("title", tabNames[i]);
            } else if (tabNames[i].equals(getResources().getString(R.string.tabs_fuwu_name))) {
                //设置服务传参
                bundle.putString("url", CloudConstants.CLOUD_SERVICE_URL + CloudConstants.APP_ID_VALUE);
                // The service page URL is the cloud service base joined with this app's id.
                bundle.putString("title", tabNames[i]);
            } else if (tabNames[i].equals(getResources().getString(R.string.tabs_shipin_name))) {
                //是否显示短视频tts
                bundle.putBoolean("isShowTts", getResources().getBoolean(R.bool.isShowTts));
                // The video tab gets its TTS switch from a resource flag instead of a URL.
                bundle.putString("title", tabNames[i]);
            }
            // News and personal center get an empty bundle.
            tabHost.addTab(spec, tabFragments[i], bundle);
        }

        currentTab = TAB_NEWS;
        // Starts on the news tab, and also matches the reset of the static currentTab.
        tabHost.setCurrentTab(currentTab);

        //给每个tab设置tag，供设置可见性时查找
        for (int i = 0; i < tabNames.length; i++) {
            // Child index i is the indicator of tab i, because tabs were added in array order
            // above.
            tabHost.getTabWidget().getChildTabViewAt(i).setTag(tabNames[i]);
        }
    }

    /**
     * 设置tab可见性
     */
    private void applyTabVisibility() {
        // When the tabs flag is false the whole tab bar is hidden and only the current tab, news,
        // is reachable.
        if (getResources().getBoolean(R.bool.tabs)) {
            for (int i = 0; i < tabNames.length; i++) {
                // Hidden tabs stay registered; only their indicator is gone, so setCurrentTab with
                // their index still works.
                if (!tabVisibility[i] && tabHost.getTabWidget().findViewWithTag(tabNames[i]) != null)
                    tabHost.getTabWidget().findViewWithTag(tabNames[i]).setVisibility(View.GONE);
            }
        } else {
            tabHost.getTabWidget().setVisibility(View.GONE);
        }
    }

    /**
     * tab切换监听器
     */
    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {

            // Matches the tab id against tabNames by position, ignoring case, then updates
            // currentTab and sends a Umeng event named after the tab.
            if (tabId.equalsIgnoreCase(tabNames[0])) {
                currentTab = TAB_NEWS;
                // The fragment lookup here only serves a log line.
                Fragment fragment = tabHost.getFragmentByTag(tabId);

                if (fragment instanceof NewsIndicatorFragment) {
                    LogUtils.logInfoMessage(fragment.toString());
                }

                MobclickAgent.onEvent(MainActivity.this, "TAB_NEWS");

            } else if (tabId.equalsIgnoreCase(tabNames[1])) {
                // The video tab: same steps as the news branch.
                currentTab = TAB_VIDEO;
                Fragment fragment = tabHost.getFragmentByTag(tabId);
                if (fragment instanceof MediaFragment) {
                    LogUtils.logInfoMessage(fragment.toString());
                }

                MobclickAgent.onEvent(MainActivity.this, "TAB_VIDEO");

            } else if (tabId.equalsIgnoreCase(tabNames[2])) {
                // The newspaper tab.
                currentTab = TAB_PAPER;
                Fragment fragment = tabHost.getFragmentByTag(tabId);

                if (fragment instanceof NewspaperFragment) {
                    LogUtils.logInfoMessage(fragment.toString());
                }

                MobclickAgent.onEvent(MainActivity.this, "TAB_PAPER");

            } else if (tabId.equalsIgnoreCase(tabNames[3])) {
                // The government affairs tab, the fourth entry in tabNames.
                currentTab = TAB_ZHENGWU;
                Fragment fragment = tabHost.getFragmentByTag(tabId);
                if (fragment instanceof ZhengwuMainFragment) {
                    LogUtils.logInfoMessage(fragment.toString());
                }
                MobclickAgent.onEvent(MainActivity.this, "TAB_ZHENGWU");

            } else if (tabId.equalsIgnoreCase(tabNames[4])) {
                // The service tab, which shows the cloud service page.
                currentTab = TAB_SERVICE;

                Fragment fragment = tabHost.getFragmentByTag(tabId);

                if (fragment instanceof ServiceFragment) {
                    LogUtils.logInfoMessage(fragment.toString());
                }

                MobclickAgent.onEvent(MainActivity.this, "TAB_SERVICE");

            } else if (tabId.equalsIgnoreCase(tabNames[5])) {
                // The personal center tab.
                currentTab = TAB_MINE;
                Fragment fragment = tabHost.getFragmentByTag(tabId);
                if (fragment instanceof PersonalCenterFragment) {
                    LogUtils.logInfoMessage(fragment.toString());
                }

                MobclickAgent.onEvent(MainActivity.this, "TAB_MINE");
            }
        }
    };

    /**
     * 创建tab的布局
     */
    private View createTabIndicator(int index) {
        // Inflated with no parent; the tab host attaches it when the spec is added.
        View indicatorView = inflater.inflate(R.layout.tab_indicator, null);
        ImageView iv_tab = indicatorView.findViewById(R.id.tab_iv);
        iv_tab.setImageResource(tabIcons[index]);
        TextView tv_tab = indicatorView.findViewById(R.id.tab_tv);
        tv_tab.setText(tabNames[index]);

        return indicatorView;
    }

    /**
     * startLocation
     */
    private void startLocation() {

        // One client at a time; it is nulled when stopped, so a later call creates a fresh one.
        if (locationClient != null) {
            return;
        }

        // The application context keeps the client from holding this activity.
        locationClient = new LocationClient(getApplicationContext());

        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        // High accuracy mode lets the SDK combine GPS and network sources.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setAddrType("all");//返回地址信息
        option.setCoorType("bd09ll");//返回国测局经纬度坐标系 ：gcj02 返回百度墨卡托坐标系 ：bd09 返回百度经纬度坐标系 ：bd09ll
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(5000);

        // Options must be applied before start for them to take effect.
        locationClient.setLocOption(option); //设置locationClientOption

        // With the five-second scan span set above, fixes would repeat, but the listener stops the
        // client after the first non-null fix.
        locationClient.start();
    }

    /**
     * Inner, non-static listener, so it writes the location fields of the enclosing activity
     * directly.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null fixes are ignored and the client keeps running until a non-null fix or
            // onDestroy.
            if (location != null) {
                // The built text is only used for the info log.
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());

                // Speed, satellites and direction are only added for GPS fixes; the operator is
                // only added for network fixes.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());// 单位：公里每小时
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    //运营商信息
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                }

                LogUtils.logInfoMessage(sb.toString());

                // locatedCity and city get the same value; both are passed on to saveCurrentCity.
                province = location.getProvince();
                city = location.getCity();
                locatedCity = location.getCity();
                address = location.getAddrStr();
                district = location.getDistrict();

                // Both branches post a stop message, so one non-null fix ends location updates
                // even when no city was resolved.
                if (TextUtils.isEmpty(city)) {
                    LogUtils.logInfoMessage("Main 定位城市失败！");
                    new LocationStopHandler(MainActivity.this).sendEmptyMessage(FLAG_ZERO);
                } else {
                    LogUtils.logInfoMessage("Main 定位城市成功，当前城市：" + city);
                    new LocationStopHandler(MainActivity.this).sendEmptyMessage(FLAG_ONE);
                }
                //保存最新的地址信息
                PreferenceHelper.saveCurrentCity(MainActivity.this, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), province, locatedCity, city, district, address);
            }
        }

    }

    /**
     * Static and holding the activity weakly, so a pending stop message cannot keep a finished
     * activity alive.
     */
    private static class LocationStopHandler extends Handler {

        WeakReference<MainActivity> activityRef;

        LocationStopHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity is gone, nothing happens; onDestroy has already stopped the client
            // in that case.
            if (activityRef.get() != null) {
                if (activityRef.get().locationClient != null && activityRef.get().locationClient.isStarted()) {
                    activityRef.get().locationClient.stop();
                    // Nulling the field lets startLocation create a new client later.
                    activityRef.get().locationClient = null;
                }
            }
        }
    }

    /**
     * 行政区域树请求Handler
     */
    private static class ZhengwuMessageHandler extends Handler {

        /**
         * Weak reference, so a slow area-tree reply does not keep the activity alive.
         */
        WeakReference<MainActivity> activityRef;

        ZhengwuMessageHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // 0 and 1 count as success and store the current hour; -99, -1 and 3 trigger one
            // retry, and other codes are ignored.
            switch (msg.arg1) {

                case 0:
                case 1: {
                    //请求完成后，更新当前时间到偏好设置中
                    long refreshTimes = System.currentTimeMillis() / 1000 / 60 / 60;
                    // With the activity gone the hour is not stored, so the next onCreate requests
                    // again.
                    if (activityRef.get() != null)
                        PreferenceHelper.setAreaRefreshTime(activityRef.get(), refreshTimes);
                }
                break;

                case -99:
                case -1:
                // The retry passes no Messenger, so its result is never stored and it is not
                // retried again; the old stored hour makes the next onCreate request again.
                case 3: {
                    //请求失败后，不带回调再次请求
                    AreaTreeSyncService.requestAreaTrees(MainActivity.instance, null);
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * 检查新版本
     */
    private void checkUpdate() {

        //获取用户设置
        SharedPreferences sp = getSharedPreferences("update", MODE_PRIVATE);

        // Auto update follows the stored auto_update flag from the update preferences, which
        // defaults to false.
        updateManager = new UpdateManager(MainActivity.this, getResources().getString(R.string.UpdateKey), false, sp.getBoolean("auto_update", false));
        // Added before start, so no early status notification is missed.
        updateManager.addObserver(this);
        updateManager.start();
    }

    @Override
    public void update(Observable o, Object arg) {

        // Every status arrives as a String argument; values not listed below are ignored.
        if ("autoupdate_got_update".equalsIgnoreCase((String) arg)) {
            UpdateInfo updateInfo = ((UpdateManager) o).getUpdateInfo();
            if (updateInfo != null) {
                // Records that a newer version exists, and its name and code, before showing the
                // dialog.
                PreferenceHelper.setLatestVersion(MainActivity.this, false);
                PreferenceHelper.setNewVersion(MainActivity.this, updateInfo.getVersionName(), updateInfo.getVersionCode());
                showUpdateDialog(updateInfo);
            } else {
                if (manualUpdateCheck)
                    ToastUtil.show(MainActivity.this, "对不起，更新失败！");
            }
            // Reset whether or not update info came back.
            manualUpdateCheck = false;
        } else if ("autoupdate_no_update".equalsIgnoreCase((String) arg)) {
            if (manualUpdateCheck) {
                ToastUtil.show(MainActivity.this, "已是最新版本");
                manualUpdateCheck = false;
            }

            // Stored on every no-update result, manual or automatic.
            PreferenceHelper.setLatestVersion(MainActivity.this, true);

        } else if ("autoupdate_checking".equalsIgnoreCase((String) arg)) {
            if (manualUpdateCheck)
                ToastUtil.show(MainActivity.this, "正在检测新版本,请稍候...");
        } else if ("autoupdate_checked_error".equalsIgnoreCase((String) arg)) {
            if (manualUpdateCheck) {
                ToastUtil.show(MainActivity.this, "对不起，检查更新失败！");
                manualUpdateCheck = false;
            }
        } else if ("autoupdate_no_wifi".equalsIgnoreCase((String) arg)) {
            if (manualUpdateCheck) {
                ToastUtil.show(MainActivity.this, "请在wifi下更新！");
                manualUpdateCheck = false;
            }
        }
    }

    /**
     * 导航页
     */
    public void showGuide() {

        // guideView is assigned even when the guide is not added, so only the first call per
        // activity does anything.
        if (guideView == null && drawerLayout != null) {

            guideView = inflater.inflate(R.layout.main_guide, null);

            // Shown only once per install and only while the news tab is current.
            if (!PreferenceHelper.isMainGuideShown(this) && currentTab == TAB_NEWS) {
                drawerLayout.addView(guideView);
                // Marked as shown when it is added, not when it is dismissed.
                PreferenceHelper.markMainGuideShown(this);

                Fragment fragment = tabHost.getFragmentByTag(tabNames[0]);

                if (fragment instanceof NewsIndicatorFragment) {
                    LogUtils.logInfoMessage(fragment.toString());
                }
            }

            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the overlay removes it.
                    drawerLayout.removeView(guideView);

                    Fragment fragment = tabHost.getFragmentByTag(tabNames[0]);

                    if (fragment instanceof NewsIndicatorFragment) {
                        LogUtils.logInfoMessage(fragment.toString());
                    }
                }
            });
        }
    }

    /**
     * 提示更新升级
     */
    private void showUpdateDialog(final UpdateInfo updateInfo) {
        // Skips the dialog while the activity is finishing, since it needs a live window.
        if (!isFinishing()) {
            if (updateManager != null)
                updateManager.showDialog(this);
        }
    }

    private void registerShowHideReceiver() {
        // Re-fetches the same singleton obtained in onCreate.
        localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
        IntentFilter filter = new IntentFilter();
        // Three actions are registered, but only show/hide changes the UI; the share begin and end
        // actions are received and ignored.
        filter.addAction("cn.com.elrotor.mobile.wxhn.action.show.hide");
        filter.addAction(ShareConfig.beginAction);
        filter.addAction(ShareConfig.endAction);
        showHideReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.action.show.hide")) {
                    // A missing extra counts as show.
                    if (intent.getBooleanExtra("show", true)) {
                        if (!getSupportActionBar().isShowing()) {
                            getSupportActionBar().show();
                        }
                    } else {
                        if (getSupportActionBar().isShowing()) {
                            getSupportActionBar().hide();
                        }
                    }
                } else if (intent.getAction().equals(ShareConfig.beginAction)) {

                } else if (intent.getAction().equals(ShareConfig.endAction)) {

                }
            }
        };
        // Paired with the unregister in onDestroy, which uses the same receiver field.
        localBroadcastManager.registerReceiver(showHideReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the Umeng session opened in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the client before super.onDestroy so no further fixes reach the listener.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();

        SwipeBackHelper.onDestroy(this);

        // Null only if onCreate never reached registration.
        if (showHideReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(showHideReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不在屏幕的首页则不退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back from any other tab first returns to the news tab.
            if (currentTab != TAB_NEWS) {
                currentTab = TAB_NEWS;
                tabHost.setCurrentTab(currentTab);
            } else if (videoContainerLayout == null || videoContainerLayout.getVisibility() != View.VISIBLE) {
                // Two presses within 2000 ms exit. A press at 0 shows the toast and records it, a
                // second at 1500 finishes the activity, and one at 2500 only shows the toast
                // again.
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {

                    ToastUtil.show(MainActivity.this, "再按一次退出" + getResources().getString(R.string.application_name));
                    lastBackPressTime = System.currentTimeMillis();
                } else
                    finish();
            }
            // Every back press is consumed here, so the default back handling never runs.
            return true;
        }
        // Other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Remembered until loginHandler reports success, then saved as the last login username.
     */
    String loginAccount = "";

    public void thirdPartyLogin(SHARE_MEDIA platform, String account) {
        loginAccount = account;

        // The result comes back through authListener; some platforms also need the forwarding done
        // in onActivityResult.
        OauthHelper.authorize(this, platform, authListener);
    }

    /**
     * Public, so other screens can pass it as the OAuth callback.
     */
    public UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // 只记录返回的字段名，不记录授权凭据
            LogUtils.logInfoMessage(map.keySet().toString());

            // Only field names are logged above; the profile fetch then continues the login in
            // thirdPartyLoginCallback.
            socialHelper.fetchLoginInfo(MainActivity.this, share_media, thirdPartyLoginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Errors and cancels both close the progress dialog, so it never stays up after a
            // failed authorization.
            LogUtils.logInfoMessage(throwable.toString());
            ToastUtil.show(MainActivity.this, throwable.toString());
            dismissCustomDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtils.logInfoMessage("取消授权");
            ToastUtil.show(MainActivity.this, "取消授权");
            dismissCustomDialog();
        }
    };

    /**
     * Proceeds to LoginRequester only when user id, nickname and access token are all non-empty;
     * avatar may be empty.
     */
    private LoginInfoCallback thirdPartyLoginCallback = new LoginInfoCallback() {
        @Override
        public void onUserInfo(String userId, String nickname, String accessToken, String avatar) {

            // Below API 23 phone state needs no runtime grant, so login starts at once.
            if (Build.VERSION.SDK_INT < 23) {
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(accessToken)) {
                    LoginRequester.startLogin(MainActivity.this, userId, accessToken, nickname, avatar, new Messenger(loginHandler));
                } else {
                    ToastUtil.show(MainActivity.this, "获取第三方账号信息失败！");
                    dismissCustomDialog();
                }
            } else {

                // Gives up if another Dexter request is running, and closes the dialog so the UI
                // is not left waiting.
                if (Dexter.isRequestOngoing()) {
                    dismissCustomDialog();
                    return;
                }

                // Phone state permission is requested before login on API 23 and later; only a
                // grant continues the login.
                Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(accessToken)) {
                            LoginRequester.startLogin(MainActivity.this, userId, accessToken, nickname, avatar, new Messenger(loginHandler));
                        } else {
                            // token只记录是否为空
                            Log.e("test", userId + "," + nickname + "," + (TextUtils.isEmpty(accessToken) ? "" : "***"));
                            ToastUtil.show(MainActivity.this, "获取第三方账号信息失败！");
                            dismissCustomDialog();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        ToastUtil.show(MainActivity.this, "没有获得权限,授权后才能使用该功能");
                        dismissCustomDialog();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues to the system dialog without a rationale.
                        token.continuePermissionRequest();
                    }
                }), Manifest.permission.READ_PHONE_STATE);
            }
        }
    };

    /**
     * Receives LoginRequester's reply through the Messenger created in thirdPartyLoginCallback.
     */
    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The progress dialog closes on every reply, whatever its code.
            dismissCustomDialog();

            switch (msg.arg1) {

                // Error codes carry the message to show in msg.obj.
                case -99:
                case -1:
                    String message = (String) msg.obj;
                    ToastUtil.show(MainActivity.this, message);
                    break;

                case 1001: // logged in, no phone bound yet
                // Both codes are handled as a successful login.
                case 1:
                    //第三方登录最新信息保存到本地文件
                    PreferenceHelper.setLastLoginUsername(MainActivity.this, loginAccount);
                    //写入成功以后发送广播
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("cn.com.elrotor.mobile.wxhn.login.success"));

                    // Besides the local broadcast, a login event is posted through SharedInstance
                    // for other listeners.
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.setLoggedIn(true);
                    SharedInstance.INSTANCE.post(loginEvent);

                    // Other codes close the dialog and show nothing.
                    ToastUtil.show(MainActivity.this, "登陆成功！");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the share API so that OAuth and share flows it started
        // can finish.
        shareApi.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        //更新下载返回
        if (requestCode == REQUEST_CODE_UPDATE && updateManager != null) {
            // Installs the downloaded update once the activity started with REQUEST_CODE_UPDATE
            // returns, whatever its result code.
            updateManager.installUpdate();
        }
    }
}
