/*
 * Supplies the two pages of the leader detail pager. Each page is a fragment built with the same
 * leader under "dingyue_indicator" and with the search button turned off.
 * FragmentStatePagerAdapter calls getItem only when a page needs a new fragment, so the arguments
 * are set on each new instance.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.wxhn.news.list.NewsListFragment;

public class LeaderDetailAdapter extends FragmentStatePagerAdapter {
    private XZ_leader leader;

    public LeaderDetailAdapter(FragmentManager fm, XZ_leader leader) {
        super(fm);
        this.leader = leader;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle;
        // Any position other than 0 gives an LLJSFragment; with getCount at 2, that is only
        // position 1.
        if (position == 0) {
            fragment = new NewsListFragment();
            bundle = new Bundle();
            bundle.putSerializable("dingyue_indicator",leader);
            //不显示搜索按键
            bundle.putBoolean("show_search",false);
            fragment.setArguments(bundle);
        } else {
            fragment = new LLJSFragment();
            bundle = new Bundle();
            bundle.putSerializable("dingyue_indicator",leader);
            //不显示搜索按键
            bundle.putBoolean("show_search", false);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
