/*
 * These tests check that UpdateManager asks the backend about an app key, reports its progress to
 * Observers, and on a newer version offers, downloads and installs the APK. check() records each
 * notified argument, starts the manager, and waits for two states: "autoupdate_checking" first,
 * then the outcome. The install Intent must carry a content URI with read permission, so the
 * installer can open the file.
 */
package cn.com.elrotor.mobile.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.network.http.HttpHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        Backend.start();
        // The request queue is set up on this test's application before any check is made.
        HttpHelper.initRequestQueue(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<Object> check(UpdateManager manager) {
        List<Object> states = new ArrayList<>();
        manager.addObserver((o, arg) -> states.add(arg));
        manager.start();
        // Waiting for two states means the second notification, the result, has arrived.
        Backend.waitFor(() -> states.size() == 2);
        return states;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // the app is versionCode 1; the backend's newest "xhncloud" is 1.1 (code 2)
        UpdateManager manager = new UpdateManager(activity, "xhncloud");
        assertEquals(List.of("autoupdate_checking", "autoupdate_got_update"), check(manager));
        assertEquals("1.1", manager.getUpdateInfo().getVersionName());
        // The version code is reported as the string "2".
        assertEquals("2", manager.getUpdateInfo().getVersionCode());

        // The right to request package installs is granted before the dialog is confirmed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        manager.showDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        // The download runs in the background. peekNextStartedActivity waits without taking the
        // Intent, so getNextStartedActivity below still returns it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // handed over as content://, readable by the installer
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte shows the content URI resolves to a non-empty file.
        try (InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
            assertTrue(apk.read() >= 0);
        }
    }

    @Test
    public void sameVersionIsNoUpdateAndUnknownKeyIsAnError() {
        // When the backend version equals the installed one, the result is "autoupdate_no_update"
        // and no update info is kept.
        UpdateManager same = new UpdateManager(activity, "xhnnews");
        assertEquals("autoupdate_no_update", check(same).get(1));
        assertNull(same.getUpdateInfo());

        // A key the backend does not know yields "autoupdate_checked_error".
        assertEquals("autoupdate_checked_error", check(new UpdateManager(activity, "nosuchapp")).get(1));
    }
}
