/*
 * Feeds the department screen's pager. Page titles come from the FragmentPagerItems, while getItem
 * builds the fragment for each position and passes the department along. It also keeps weak
 * references to the fragments currently attached, keyed by position. This lets getCachedFragment
 * reach a live page without keeping it in memory.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

public class BumenPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pagerItems;
    /**
     * Filled in instantiateItem and cleared in destroyItem. An entry can also go empty on its own
     * once its fragment is garbage collected.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentRefs;
    private Wenzheng_department department;

    public BumenPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages, Wenzheng_department department) {
        super(fm);
        this.department = department;
        this.pagerItems = pages;
        this.fragmentRefs = new SparseArrayCompat<WeakReference<Fragment>>(pagerItems.size());
    }

    @Override
    public int getCount() {
        return pagerItems.size();
    }

    /**
     * FragmentPagerAdapter calls this only when the manager has no fragment for the position yet.
     * Position 0 yields ZhengwuFabuFragment and any other position yields ZhengwuHuifuFragment.
     * Each receives the same department under the "department" key, which may be null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new ZhengwuFabuFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("department", department);
            fragment.setArguments(bundle);
        } else {
            fragment = new ZhengwuHuifuFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("department", department);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent may return a fragment restored from the manager instead of calling getItem,
        // so the reference is recorded here to cover both cases.
        final Object val = super.instantiateItem(container, position);
        if (val instanceof Fragment) {
            final Fragment fragment = (Fragment) val;
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
        }
        return val;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    public Fragment getCachedFragment(int position) {
        final WeakReference<Fragment> ref = fragmentRefs.get(position);
        // Null when the page is not instantiated or its fragment has been collected.
        return ref != null ? ref.get() : null;
    }

    protected FragmentPagerItem getPagerItem(int position) {
        return pagerItems.get(position);
    }
}
