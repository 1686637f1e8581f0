/*
 * Pages the channel list the fragment passes in, reading it on every call, so the owner's changes
 * show once notifyDataSetChanged runs. getItem picks the page fragment by channel classid.
 * instantiateItem and destroyItem keep weak references keyed by position for getCachedFragment.
 */
package cn.com.elrotor.mobile.wxhn.news.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.list.NewsListFragment;
import cn.com.elrotor.mobile.wxhn.news.xiangwen.XiangWenMainFragment;
import cn.com.elrotor.mobile.wxhn.news.xiangying.XiangYingFragment;
import cn.com.elrotor.mobile.wxhn.news.xiangzheng.XiangzhengFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewsTabLayoutAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Dingyue_list> dingyueList;
    /**
     * Weak references keyed by position, so this lookup never keeps a page the state adapter has
     * released.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentRefs;


    public NewsTabLayoutAdapter(FragmentManager fm, ArrayList<Dingyue_list> dingyuelist) {
        super(fm);
        this.dingyueList = dingyuelist;

        // The list size sets only the initial capacity; the map grows as pages are created.
        fragmentRefs = new SparseArrayCompat<>(dingyuelist.size());
    }


    @Override
    public int getCount() {
        return dingyueList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (dingyueList != null && dingyueList.size() > 0) {
            Dingyue_list indicator = dingyueList.get(position);
            int classid = indicator.getClassid();
            if (classid == 2638) {
                fragment = new XiangWenMainFragment();
            } else if (classid == ApiConstants.XIANGYING_CLASS_ID) {
                fragment = new XiangYingFragment();
            } else if (classid == ApiConstants.XIANGZHENG_CLASS_ID) {
                fragment = new XiangzhengFragment();
            } else {
                fragment = new NewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dingyue_indicator", dingyueList.get(position));
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the existing page fragment or creates one through getItem; either
        // way its reference is recorded.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragmentRefs.put(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the superclass removes the fragment, so getCachedFragment
        // stops returning it.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dingyueList.get(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    /**
     * Returns null for a position never created, already destroyed, or whose fragment has been
     * collected.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        return ref != null ? ref.get() : null;
    }
}
