/*
 * Adapts a FragmentPagerItems list for a ViewPager. getItem creates each page's fragment from its
 * item, and the page titles come from the same items. instantiateItem and destroyItem keep a map
 * from position to weak references of live fragments. Through it, getCachedFragment returns the
 * fragment now at a position without keeping it alive.
 */
package cn.com.elrotor.mobile.xhnmedia.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

public class MediaPagerAdapter extends FragmentPagerAdapter {

	private final FragmentPagerItems pages;
	private final SparseArrayCompat<WeakReference<Fragment>> fragmentRefs;

	public MediaPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
		super(fm);
		this.pages = pages;
		this.fragmentRefs = new SparseArrayCompat<>(this.pages.size());
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The base class calls this only when the FragmentManager holds no fragment for the
		// position yet; the item builds one with the pages' context and the position.
		return getPageItem(position).instantiate(pages.getContext(), position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class may hand back a fragment the FragmentManager already holds without
		// calling getItem, so recording here also covers restored pages.
		Object fragment = super.instantiateItem(container, position);
		if (fragment instanceof Fragment) {
			fragmentRefs.put(position, new WeakReference<>((Fragment) fragment));
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The entry is dropped when the pager releases the page, so the cache holds no positions
		// the pager no longer shows.
		fragmentRefs.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getPageItem(position).getTitle();
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	public Fragment getCachedFragment(int position) {
		WeakReference<Fragment> ref = fragmentRefs.get(position);
		// Returns null when the position was never instantiated, has been destroyed, or its
		// fragment has been garbage collected.
		return ref != null ? ref.get() : null;
	}

	protected FragmentPagerItem getPageItem(int position) {
		return pages.get(position);
	}

}
