/*
 * Base fragment that stores the host activity in mContext during onCreate and can build a list
 * header holding an ad banner. createHeadView inflates that header, makes its content area as wide
 * as the screen with a height from CommonUtils.getScaled420, and stores the banner, location row,
 * city label and placeholder image in public fields. The paging and pull-direction fields only
 * hold their starting values; nothing in this class reads or changes them.
 */
package cn.com.elrotor.mobile.wxhn.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseFragment extends Fragment {

    // fragment与父容器activity的关联引用
    public Context mContext;
    public ListView adListView = null;
    public int totalPages = -1;
    public int pageId = 0;
    public int maxId = 10;
    public boolean isShangla = false;
    public boolean isXiala = false;

    public View contentView;

    public PullToRefreshListView mPullRefreshListView;
    public View adView = null;
    public RelativeLayout adLayout;
    public BGABanner bgaBanner;
    public LinearLayout locationLayout;
    public TextView tvCity;
    public ImageView ivNull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so mContext is null before the fragment is created and afterwards
        // refers to the activity it was attached to at that moment.
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View createHeadView() {
        adView = LayoutInflater.from(getActivity()).inflate(
                R.layout.news_head_layout_cloud, null);
        // The width comes from the screen rather than from the parent; the WRAP_CONTENT height
        // given here is replaced on the next line by the scaled value.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                CommonUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.height = CommonUtils.getScaled420(getActivity());
        adLayout = (RelativeLayout) adView.findViewById(R.id.head_content_layout);
        adLayout.setLayoutParams(linearParams);
        bgaBanner = (BGABanner) adView.findViewById(R.id.ad_auto_viewpager);
        locationLayout = (LinearLayout) adView.findViewById(R.id.ad_location_layout);
        tvCity = (TextView) adView.findViewById(R.id.ad_location_city);
        ivNull = (ImageView) adView.findViewById(R.id.banner_null);
        return adView;
    }

}
