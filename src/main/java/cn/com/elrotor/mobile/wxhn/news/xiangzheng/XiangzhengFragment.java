/*
 * Hosts two child fragments in one container and swaps between them from a RadioGroup: a
 * LeaderFragment tagged TAG1 and a XiangzhengListFragment tagged TAG2. switchTab hides the other
 * tab's fragment, creates its own on first use and shows it, all in one transaction on the child
 * FragmentManager. initViews shows the leader tab first, then loads the subscription list that the
 * news tab's fragment receives when it is first created.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.fetch.DingyueManager;
import cn.com.elrotor.xhncloud.R;

public class XiangzhengFragment extends BaseFragment {

    private RadioGroup tabGroup;
    private RadioButton leaderTab;
    private RadioButton newsTab;
    private Fragment leaderFragment;
    private Fragment newsFragment;
    private Dingyue_list dingyueList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and set up once, then detached from any old parent before reuse, as in
        // LeaderFragment.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_xiangzheng, container, false);
            initViews();
        }
        ViewGroup vg = (ViewGroup) contentView.getParent();
        if (vg != null) {
            vg.removeView(contentView);
        }
        return contentView;
    }

    private void initViews() {
        tabGroup = (RadioGroup) contentView.findViewById(R.id.rg_xiangzheng);
        leaderTab = (RadioButton) contentView.findViewById(R.id.rb_leader);
        newsTab = (RadioButton) contentView.findViewById(R.id.rb_news);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_leader:
                        switchTab(0);
                        break;
                    case R.id.rb_news:
                        switchTab(1);
                        break;
                    default:
                        break;
                }
            }
        });

        // Opening tab 0 before loading dingyueList works because the news fragment is not created
        // until tab 1 is first chosen.
        switchTab(0);

        //新闻列表使用
        dingyueList= DingyueManager.loadSubscription(getActivity(),ApiConstants.XIANGZHENG_CLASS_ID);
    }

    public void switchTab(int position) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:

                // Fragments are found by tag in the child FragmentManager rather than taken from
                // the fields, so a fragment the manager already holds is reused instead of added
                // twice.
                newsFragment = fm.findFragmentByTag("TAG2");
                if (newsFragment != null) {
                    transaction.hide(newsFragment);
                }

                leaderFragment = fm.findFragmentByTag("TAG1");
                if (leaderFragment == null) {
                    leaderFragment = LeaderFragment.newInstance();
                    transaction.add(R.id.xiangzheng_child_fragment, leaderFragment, "TAG1");
                }

                transaction.show(leaderFragment);

                break;
            case 1:

                leaderFragment = fm.findFragmentByTag("TAG1");
                if (leaderFragment != null) {
                    transaction.hide(leaderFragment);
                }

                newsFragment = fm.findFragmentByTag("TAG2");
                if (newsFragment == null) {
                    newsFragment = new XiangzhengListFragment();
                    Bundle bundle = new Bundle();
                    // The Bundle is built only when the fragment is first created, so it carries
                    // the dingyueList value of that moment. It uses the same "dingyue_indicator"
                    // key as the leader detail pages.
                    bundle.putSerializable("dingyue_indicator", dingyueList);
                    //不显示搜索按键
                    bundle.putBoolean("show_search", false);
                    newsFragment.setArguments(bundle);
                    transaction.add(R.id.xiangzheng_child_fragment, newsFragment, "TAG2");
                }
                transaction.show(newsFragment);
                break;
            default:
                break;
        }
        // One commit applies the hide, add and show together; the transaction runs asynchronously
        // after commit.
        transaction.commit();
    }
}
