/*
 * This test checks that Robolectric's application is an XApplication, that
 * CloudConstants.APP_VERSION_VALUE is "1.0" and AppConstants.APP_TYPE is 0, and that ARouter
 * resolves "/user/login" to LoginActivity.
 */
package cn.com.elrotor.mobile.wxhn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.constants.AppConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;

@RunWith(RobolectricTestRunner.class)
public class XApplicationTest {

    @Test
    public void startsWithVersionTypeAndRoutes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XApplication);
        // the version is read once the context is set, not frozen at "0.0"
        assertEquals("1.0", CloudConstants.APP_VERSION_VALUE);
        assertEquals(0, AppConstants.APP_TYPE);
        // ARouter reaches the app's @Route classes by their paths
        ARouter.getInstance().build("/user/login").navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
