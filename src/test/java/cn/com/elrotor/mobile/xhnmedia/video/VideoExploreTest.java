package cn.com.elrotor.mobile.xhnmedia.video;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import cn.com.elrotor.mobile.network.HttpClient2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoExploreTest {
    @Test
    public void channels() {
        Backend.start();
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HttpClient2.init(a.getApplication(), false, "xhncloud", "1");
        FrameLayout root = new FrameLayout(a);
        root.setId(0x7f7f0001);
        a.setContentView(root);
        VideoFragment f = new VideoFragment();
        Bundle b = new Bundle();
        b.putString("title", "视听");
        f.setArguments(b);
        a.getSupportFragmentManager().beginTransaction().add(0x7f7f0001, f).commitNow();
        Backend.waitFor(() -> f.mViewPager.getAdapter() != null);
        assertEquals(3, f.mViewPager.getAdapter().getCount());
        assertEquals("湖南", f.mViewPager.getAdapter().getPageTitle(1));
    }
}
