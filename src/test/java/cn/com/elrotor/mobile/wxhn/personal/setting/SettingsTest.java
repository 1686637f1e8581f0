package cn.com.elrotor.mobile.wxhn.personal.setting;

import static cn.com.elrotor.loginutil.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CacheCleaner;
import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.xhncloud.R;

import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;

/** 设置, opened from the main screen's 我的 tab: cache, update check, web pages, font size and the auto-update switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity settings;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // 40 * 1024 bytes make the cache at least 40K, the lower bound the first test asserts.
        Files.write(new File(app.getCacheDir(), "page_cache.bin").toPath(), new byte[40 * 1024]);
        View mine = Screens.tabView(Screens.mineTab());
        // the main screen's requests fill the cache in the background: the size is read once it holds still
        int[] unchanged = {0};
        String[] size = {""};
        // Counts consecutive polls that return the same size string; any change resets the count
        // to 0, and the wait ends after 10 equal readings in a row.
        Backend.waitFor(() -> {
            String now = CacheCleaner.getCacheSize(app);
            // For example, readings "", 52K, 52K, 60K give counts 0 (the first reading differs
            // from the empty start value), 1, then 0 again.
            unchanged[0] = now.equals(size[0]) ? unchanged[0] + 1 : 0;
            size[0] = now;
            return unchanged[0] >= 10;
        });
        mine.findViewById(R.id.top_right_btn).performClick();
        settings = opened(SettingActivity.class).get();
        list = settings.findViewById(R.id.setting_list);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so its text
     * reflects the adapter's current data on each call.
     */
    private TextView row(int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private void click(int position) {
        // The position doubles as the item id, and the listener receives a newly built row view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void clearCacheShowsTheNewSizeAndTheSwitchTurnsAutoUpdateOnAndOff() {
        String shown = row(0, R.id.setting_item_cache).getText().toString();
        assertEquals(CacheCleaner.getCacheSize(app), shown); // the page file (40K) and what the app cached
        // Strips the K suffix; parseInt throws and fails the test if the size is shown in any
        // other form.
        assertTrue(shown, Integer.parseInt(shown.replace("K", "")) >= 40);
        click(0);
        // The positive button confirms the clearing dialog that the row click opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing completes asynchronously, so this polls until a rebuilt row 0 reads 0K.
        Backend.waitFor(() -> "0K".equals(row(0, R.id.setting_item_cache).getText().toString()));
        assertFalse(new File(app.getCacheDir(), "page_cache.bin").exists());

        SwitchButton autoUpdate = settings.findViewById(R.id.push_switch_btn);
        autoUpdate.performClick();
        // Each check's default is the opposite of the expected value, so a missing key fails the
        // assert just as a wrong value would.
        assertTrue(app.getSharedPreferences("update", 0).getBoolean("auto_update", false));
        autoUpdate.performClick();
        assertFalse(app.getSharedPreferences("update", 0).getBoolean("auto_update", true));
        // the switch is auto update's alone: push stays on
        assertTrue(PreferenceHelper.isPushEnabled(app));
    }

    @Test
    public void updateCheckFontSizeAndWebPages() throws Exception {
        click(1); // 当前版本: the backend has 1.1 (code 2) for "xhncloud"
        // The version check answers asynchronously and the result replaces row 1's title.
        Backend.waitFor(() -> row(1, R.id.setting_item_title).getText().toString().equals("发现新版本：V1.1"));
        // The second element of getNewVersion holds the version code.
        assertEquals("2", PreferenceHelper.getNewVersion(app)[1]);
        // Dismissed so the next row click does not find this dialog as the latest.
        ShadowDialog.getLatestDialog().dismiss();

        click(4); // 正文字号
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.font_size_seekbar);
        bar.setProgress(70);
        // setProgress does not reach the stop-tracking callback, and the row's label and stored
        // size are asserted only after it runs, so the test calls it through the shadow's
        // listener.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("大", row(4, R.id.setting_item_cache).getText().toString());
        // Progress 70 shows as 大 on row 4 and stores text size 66.
        assertEquals(66, PreferenceHelper.getTextSize(app));

        click(3); // 版权声明
        Intent copyright = Screens.next(WebPageActivity.class);
        assertEquals("版权声明", copyright.getStringExtra("title"));
        try (InputStream page = new URL(NetConfig.redirect(copyright.getStringExtra("url"))).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>版权声明</h1>"));
        }
        click(2); // 应用推荐
        assertEquals("应用推荐", Screens.next(WebPageActivity.class).getStringExtra("title"));
    }
}
