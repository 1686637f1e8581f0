package cn.com.elrotor.mobile.wxhn.app;

import android.support.v4.content.LocalBroadcastManager;

import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;

import com.karumi.dexter.Dexter;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Backend;

/**
 * Robolectric runs each test in a new Application but one JVM, and takes this class (its
 * "Test" + application name rule) in place of XApplication. The singletons a fresh process would
 * not have are dropped first, then XApplication's own start runs.
 */
public class TestXApplication extends XApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(NewsDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        ShadowChoreographer.setPaused(false);
        super.onCreate();
        // ARouter is initialised once per JVM; its navigation context is this test's application
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(), "com.alibaba.android.arouter.launcher._ARouter"), "mContext", this);
    }

    /** Robolectric ends each test's Application here: the services it started finish first. */
    @Override
    public void onTerminate() {
        Backend.stopServices();
        super.onTerminate();
    }
}
