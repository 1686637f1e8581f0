/*
 * Shows one department's screen with two swipeable tabs. onCreate reads the department passed as
 * the "department" intent extra and titles the bar with its gov name, or with an empty title when
 * the extra is absent. It then builds the pager, handing the department to BumenPagerItemAdapter,
 * which gives it to both tab fragments.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class BumenIndicatorActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerItems pagerItems;
    private BumenPagerItemAdapter pagerAdapter;
    private Wenzheng_department department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumen_indicator);
        // Null when the intent carries no extra under this key; the title and both tabs are still
        // built.
        department = (Wenzheng_department) getIntent().getSerializableExtra("department");
        if (department != null) {
            initCommonTitleBar(department.getGov_name(), 0, 0, 0, 4, this);
        } else {
            initCommonTitleBar("", 0, 0, 0, 4, this);
        }
        tabLayout = (SmartTabLayout) findViewById(R.id.fragment_indicaor_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_indicaor_viewpager);
        setupViewPager();
    }

    /**
     * The FragmentPagerItems supply only the tab titles. The fragments are built by position in
     * the adapter's getItem, not from the classes listed here, so the order of these two adds must
     * match that method.
     */
    private void setupViewPager() {
        pagerItems = new FragmentPagerItems(this);
        pagerItems.add(FragmentPagerItem.of("政务发布", ZhengwuFabuFragment.class));
        pagerItems.add(FragmentPagerItem.of("问政回复", ZhengwuHuifuFragment.class));
        pagerAdapter = new BumenPagerItemAdapter(getSupportFragmentManager(), pagerItems, department);
        // Must be set before setViewPager, which creates the tab views from this layout.
        tabLayout.setCustomTabView(R.layout.custom_tab_layout_bumen, R.id.custom_tab_title);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the left title-bar button is handled; it closes the screen.
        if (v.getId() == R.id.common_left) {
            finish();
        }
    }

}
