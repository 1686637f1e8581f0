/*
 * Support FragmentTabHost that remembers the FragmentManager passed to setup, so callers can look
 * up a tab's fragment by its tag.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

/**
 * 主页底部标签：support库的FragmentTabHost，另可按标签取得对应的Fragment
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    private FragmentManager fragmentManager;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        // The base setup runs first; the manager is kept only for later lookups.
        super.setup(context, manager, containerId);
        this.fragmentManager = manager;
    }

    /**
     * 标签对应的Fragment；该标签还没有显示过时为null
     */
    public Fragment getFragmentByTag(String tag) {
        // Before setup has run there is no manager, so the lookup returns null instead of failing.
        if (fragmentManager == null) {
            return null;
        }
        return fragmentManager.findFragmentByTag(tag);
    }
}
