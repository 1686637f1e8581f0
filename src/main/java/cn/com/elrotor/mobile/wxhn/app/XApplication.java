/*
 * Sets up process-wide services once, when the application process starts. onCreate configures the
 * SDKs in turn: runtime permissions, push, analytics, sharing and the X5 web core. It then stores
 * this object as the shared app context, initialises the HTTP client and speech settings, hands
 * the generated route tables to ARouter before initialising it, and installs default
 * pull-to-refresh header and footer factories. onLowMemory releases the in-memory image caches of
 * Glide and AQuery.
 */
package cn.com.elrotor.mobile.wxhn.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;

import cn.com.elrotor.mobile.commonutil.constants.AppConstants;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.speech.VoicerSettings;
import cn.com.elrotor.xhncloud.R;
import cn.jpush.android.api.JPushInterface;

import com.androidquery.callback.BitmapAjaxCallback;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.umeng.analytics.MobclickAgent;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.elrotor.xhn.social_sdk_library.ShareConfig;

import java.util.HashMap;
import java.util.Map;

public class XApplication extends Application {

    public boolean appReady = false;

    private int sessionCounter = 0;


    @Override
    public void onCreate() {
        super.onCreate();

        //清空VM策略，允许使用file://类型的Uri
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dexter has to be initialised before any Dexter.checkPermission call, such as the
        // READ_PHONE_STATE checks JsBridge makes.
        Dexter.initialize(this);
        //设置Debug模式
        JPushInterface.setDebugMode(false);
        //初始化Push推送服务
        JPushInterface.init(this);
        HttpHelper.initRequestQueue(this);
        MobclickAgent.setDebugMode(false);

        //分享配置
        ShareConfig.configure(
                getResources().getString(R.string.WX_APPID),
                getResources().getString(R.string.WX_APPSECRET),
                getResources().getString(R.string.SINA_APPID),
                getResources().getString(R.string.SINA_APPSECRET),
                "http://sns.whalecloud.com",
                getResources().getString(R.string.QQ_APPID),
                getResources().getString(R.string.QQ_APPSECRET),
                getResources().getString(R.string.DOWNLOAD_URL)
        );
        // The four isShow flags come from boolean resources and are passed in the order Sina,
        // WeiXin, QQ, copy.
        ShareConfig.setVisibleButtons(
                getResources().getBoolean(R.bool.isShowSina),
                getResources().getBoolean(R.bool.isShowWeiXin),
                getResources().getBoolean(R.bool.isShowQQ),
                getResources().getBoolean(R.bool.isShowCopy)
        );


        // x5内核初始化接口
        if (Build.VERSION.SDK_INT >= 24) {
            // The X5 core is only set up on API 24 and above; the callback does nothing but log
            // whether the view-level load succeeded.
            QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                    LogUtils.logDebug("X5 --- onViewInitFinished is " + b);
                }
            });
        }

        // Stores this Application in a static field of CommonUtils, where everything after this
        // line can read it.
        CommonUtils.appContext = this;
        HttpClient2.init(this,false, getResources().getString(R.string.app_ua_key),getResources().getString(R.string.appid));
        VoicerSettings.init(this);

        // app_type is kept as a string resource and parsed here; a non-numeric value throws
        // NumberFormatException and stops onCreate.
        AppConstants.APP_TYPE = Integer.parseInt(getResources().getString(R.string.app_type));

        registerRoutes();
        ARouter.init(this);
        // Runs last; the creators it sets are static on SmartRefreshLayout, so they apply to every
        // layout created from here on.
        initSmartRefresh();
    }

    /**
     * ARouter finds the route tables the build generates (its own and the app's) by scanning the
     * APK's dex files; where there are none to scan (this host), they are handed to it before init.
     */
    private void registerRoutes() {
        // Each named module has a generated root class whose loadInto fills a map from group name
        // to group class; every group class found is then instantiated and added one by one.
        for (String module : new String[]{"arouterapi", "xhncloud"}) {
            try {
                // A fresh map per module collects only that module's groups; the root class name
                // is the fixed prefix plus the module name, e.g. module xhncloud gives
                // ARouter$$Root$$xhncloud.
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$" + module).newInstance()).loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                    // Groups are registered as instances, so each group class needs a public
                    // no-argument constructor; a failing newInstance lands in the catch below.
                    LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
                }
            } catch (Exception e) {
                // A module whose root class is absent or fails to load is only logged, and the
                // loop moves on, so one failing module does not block the other.
                LogUtils.logDebug("ARouter --- route tables of " + module + " not registered: " + e);
            }
        }
    }

    /**
     * Drops in-memory bitmaps held by Glide and by AQuery's BitmapAjaxCallback before the
     * framework's own low-memory handling runs.
     */
    @Override
    public void onLowMemory() {
        Glide.get(this).clearMemory();
        BitmapAjaxCallback.clearCache();
        super.onLowMemory();
    }

    /**
     * Sets global default creators on SmartRefreshLayout; a layout given no header or footer of
     * its own asks these for one, passing its own Context.
     */
    public void initSmartRefresh() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // setPrimaryColors takes the primary (background) color first and the accent color
                // second: here a white background with appThemeText as accent.
                ClassicsHeader header = new ClassicsHeader(context);
                header.setPrimaryColors(context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.appThemeText));
                return header;
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The footer gets a white background and a single color, appThemeText, passed to
                // setPrimaryColors.
                BallPulseFooter footer = new BallPulseFooter(context);
                footer.setBackgroundColor(context.getResources().getColor(R.color.white));
                footer.setPrimaryColors(context.getResources().getColor(R.color.appThemeText));
                return footer;
            }
        });
    }


}
