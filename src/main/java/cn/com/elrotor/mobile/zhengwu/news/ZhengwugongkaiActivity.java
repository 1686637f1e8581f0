/*
 * Shows the open-government columns as swipeable tabs, one news list page per column. onCreate
 * asks OpenColumnRequest for the cached columns and, in the same call, starts a server refresh
 * whose reply comes back through ColumnHandler. Both paths end in showColumns, which builds the
 * pages only once. If the cache already had columns, the server reply in the same visit does not
 * rebuild the tabs; it only refreshes the database for the next visit.
 */
package cn.com.elrotor.mobile.zhengwu.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.news.list.NewsListFragment;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuOpenColumn;
import cn.com.elrotor.mobile.zhengwu.request.main.OpenColumnRequest;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 政务公开：每个公开栏目一页新闻列表（NewsListFragment按ZhengwuOpenColumn取民生栏目新闻）
 */
public class ZhengwugongkaiActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set after the first successful build; any later call to showColumns returns without
     * replacing the adapter.
     */
    private boolean pagesBuilt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengwugongkai);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
        // Title bar clicks go to onClick, where only the left button does anything: it closes the
        // screen.
        initCommonTitleBar("政务公开", 0, 0, 0, View.INVISIBLE, this);
        tabLayout = (SmartTabLayout) findViewById(R.id.fragment_indicaor_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_indicaor_viewpager);
        // 先显示缓存的栏目，没有缓存时等服务器返回
        showColumns(OpenColumnRequest.getOpenColumns(this, new Messenger(new ColumnHandler(this))));
    }

    private void showColumns(List<ZhengwuOpenColumn> columns) {
        // A null or empty list, such as an empty cache on first launch, leaves the screen blank
        // until a non-empty reply arrives.
        if (pagesBuilt || columns == null || columns.size() == 0) {
            return;
        }
        FragmentPagerItems pages = new FragmentPagerItems(this);
        for (ZhengwuOpenColumn column : columns) {
            Bundle bundle = new Bundle();
            // Each page's fragment gets its whole column object as a Serializable under
            // dingyue_indicator; the tab label is the column's ClassCN.
            bundle.putSerializable("dingyue_indicator", column);
            pages.add(FragmentPagerItem.of(column.getClassCN(), NewsListFragment.class, bundle));
        }
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        tabLayout.setViewPager(viewPager);
        pagesBuilt = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_left) {
            finish();
        }
    }

    /**
     * Static and holding the activity weakly, so a reply arriving after the screen closed neither
     * keeps it alive nor touches it; the isFinishing check drops such replies.
     */
    private static class ColumnHandler extends Handler {
        WeakReference<ZhengwugongkaiActivity> activityRef;

        ColumnHandler(ZhengwugongkaiActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZhengwugongkaiActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    // arg1 1 means success. The data bundle's list entry holds, as its first
                    // element, the column list the request sent.
                    activity.showColumns((List<ZhengwuOpenColumn>) msg.getData().getParcelableArrayList("list").get(0));
                    break;
                case -1:
                // Failure codes -1 and -99 show the message carried in msg.obj. Code 3 (no
                // columns) falls to default and shows nothing.
                case -99:
                    ToastUtil.show(activity, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
