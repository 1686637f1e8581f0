/*
 * Supplies one news-list page per video tab to a ViewPager. Each page gets the tab's classId and
 * title, the host's tab tag and its position as arguments. The page class is loaded by name at
 * runtime. Created pages go into a cache of weak references keyed by position, filled in
 * instantiateItem and emptied in destroyItem, so the host can reach the live page for a position.
 */
package cn.com.elrotor.mobile.xhnmedia.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import cn.com.elrotor.mobile.xhnmedia.video.entity.VideoTab;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoTabLayoutAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<VideoTab> tabs;
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentCache;
    private final String tabTag;
    private final Context context;

    public VideoTabLayoutAdapter(Context context, FragmentManager fm, ArrayList<VideoTab> tabs, String tag) {
        super(fm);
        this.tabs = tabs;
        // The tabs list must not be null, because its size sets the cache capacity here; getCount
        // and getPageTitle read the list directly.
        fragmentCache = new SparseArrayCompat<>(tabs.size());
        tabTag = tag;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (tabs != null && tabs.size() > 0) {
            Bundle args = new Bundle();
            VideoTab tab = tabs.get(position);
            args.putString("classId", tab.classid);
            args.putString("title", tab.title);
            args.putString("tabTag", tabTag);
            args.putInt("position", position);
            // The loader may return null, and then getItem returns null with no arguments set.
            fragment = instantiateNewsListFragment();
            if (fragment != null) {
                fragment.setArguments(args);
            }
        }
        return fragment;
    }

    private Fragment instantiateNewsListFragment() {
        ClassLoader pathClassLoader = context.getApplicationContext().getClassLoader();
        try {
            Class<?> fragmentClass = pathClassLoader.loadClass("cn.com.elrotor.mobile.xhnnews.list.NewsListFragment");
            // The class is instantiated once for the type check and again for the returned page.
            // Any failure, such as the class not being found, is printed and yields null.
            if (fragmentClass != null && fragmentClass.newInstance() instanceof Fragment) {
                return (Fragment) fragmentClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof Fragment) {
            // Weak references let a page be collected once the pager drops it, without the cache
            // keeping it alive.
            fragmentCache.put(position, new WeakReference<>((Fragment) fragment));
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> f = fragmentCache.get(position);
        return f != null ? f.get() : null;
    }
}
