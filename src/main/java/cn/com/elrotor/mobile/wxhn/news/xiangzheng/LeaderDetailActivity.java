/*
 * Shows one leader's detail screen from the leader object passed in the launching Intent. That
 * object fills a name, a scrollable description and a photo, and a two-page ViewPager below them
 * holds that leader's news list and a second page. A RadioGroup and the pager are kept in step
 * both ways: checking a tab moves the pager, and swiping the pager checks the matching tab.
 * onCreate reads the leader before calling initViews and then bindData, because bindData needs
 * both the views and the leader.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;

public class LeaderDetailActivity extends BaseSwipeBackActivity {

    private ImageView backButton;
    private TextView nameView;
    private TextView descView;
    private RadioGroup tabGroup;
    private RadioButton newsTab;
    private RadioButton lljsTab;
    private ViewPager pager;
    private LeaderDetailAdapter pagerAdapter;
    private ImageView ivLeader;

    private XZ_leader leader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_detail);
        // LeaderFragment puts the tapped leader under the "map" key. If the extra is missing,
        // leader stays null and bindData leaves the screen unfilled.
        leader=(XZ_leader) getIntent().getSerializableExtra("map");
        initViews();
        bindData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.common_left);
        ivLeader= (ImageView) findViewById(R.id.iv_leader);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        // Lets a long description scroll inside its own TextView instead of growing the layout.
        descView.setMovementMethod(new ScrollingMovementMethod());
        tabGroup = (RadioGroup) findViewById(R.id.rg_xz_detail);
        newsTab = (RadioButton) findViewById(R.id.rb_xgxw);
        lljsTab = (RadioButton) findViewById(R.id.rb_lljs);
        pager = (ViewPager) findViewById(R.id.vp_xz_detail);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_xgxw:
                        pager.setCurrentItem(0);
                        break;
                    case R.id.rb_lljs:
                        pager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // the second tab sits at child index 2 of the radio group
                int checkId;
                if(i==1){
                    checkId=i+1;
                }else{
                    checkId=i;
                }
                // Page 0 checks child 0 and page 1 checks child 2. Checking a button calls the
                // group's listener above, which sets the pager to the page it is already on.
                tabGroup.check(tabGroup.getChildAt(checkId).getId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void bindData() {
        // The pager gets an adapter only when the leader and both text fields are present;
        // otherwise the pager has no pages.
        if ( leader!=null&&leader.getKeyWords()!=null&&leader.getAbsContent()!=null) {
            nameView.setText(leader.getKeyWords());
            descView.setText(leader.getAbsContent());
            Glide.with(this).load(leader.getPicUrl()).centerCrop().dontAnimate().placeholder(R.mipmap.icon_defult_xw).error(R.mipmap.icon_defult_xw).into(ivLeader);
            pagerAdapter=new LeaderDetailAdapter(getSupportFragmentManager(),leader);
            pager.setAdapter(pagerAdapter);
        }
    }
}
