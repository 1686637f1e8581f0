package cn.com.elrotor.mobile.wxhn.news.list;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.xhnnews.ui.NewsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsListExploreTest {
    @Test
    public void list() {
        Backend.start();
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HttpClient2.init(a.getApplication(), false, "xhncloud", "1");
        HttpHelper.initRequestQueue(a.getApplication());
        FrameLayout root = new FrameLayout(a);
        root.setId(0x7f7f0001);
        a.setContentView(root);
        NewsListFragment f = new NewsListFragment();
        Dingyue_list d = new Dingyue_list();
        d.setClassid(3601);
        d.setTitle("推荐");
        d.setLbo("9001");
        Bundle b = new Bundle();
        b.putSerializable("dingyue_indicator", d);
        f.setArguments(b);
        a.getSupportFragmentManager().beginTransaction().add(0x7f7f0001, f).commitNow();
        NewsListView v = f.getListPresenter();
        Backend.waitFor(() -> v.adapter.getData().size() >= 10);
        RecyclerView rv = (RecyclerView) f.rootView.findViewById(cn.com.elrotor.xhncloud.R.id.newslist_recyclerview);
        System.out.println("items " + v.adapter.getData().size() + " headers " + v.adapter.getHeaderLayoutCount() + " children " + rv.getChildCount());
        v.onLoadMoreRequested();
        Backend.waitFor(() -> v.adapter.getData().size() >= 12);
        assertEquals(12, v.adapter.getData().size());
        final boolean[] done = {false};
        cn.com.elrotor.mobile.commonutil.util.CircularRevealAnimations.scaleReveal(a, rv.getChildAt(1)).setDuration(400L)
                .setImageRes(android.R.color.white).start(() -> done[0] = true);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 100 && !done[0]; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        System.out.println("reveal done " + done[0]);
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.view.View c = rv.getChildAt(i);
            System.out.println("child " + i + " " + c.getClass().getSimpleName() + " type " + rv.getChildViewHolder(c).getItemViewType());
        }
    }
}
