/*
 * Builds the header of the news list. inflateHead inflates the header layout and sets the content
 * area to full width, with a height scaled by CommonUtils.getScaled420. It then binds the banner,
 * the location row, the city label and the empty-banner image to public fields. Those fields stay
 * null until inflateHead has run, so callers must call it before touching them.
 */
package cn.com.elrotor.mobile.wxhn.news.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.xhncloud.R;

public class NewsHeadView {

	public View headView = null;
	public Context context;

	public NewsHeadView(Context context) {
		this.context = context;
	}
	public RelativeLayout  headContentLayout; 
	private RelativeLayout placeholderLayout;
	/**
	 * 头文件 ViewPager 图像
	 */
	public BGABanner adBanner;
	public LinearLayout adLocationLayout;
	public TextView adLocationCity;
	public ImageView bannerNull;
	
	
	/**
	 * Each call inflates a new view and rebinds every field to it, so references from an earlier
	 * call no longer match headView.
	 */
	public View inflateHead() {
		headView = LayoutInflater.from(context).inflate(R.layout.news_head_layout_cloud, null);
		int height =  CommonUtils.getScaled420(context);
		LinearLayout.LayoutParams  mLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,height);
		headContentLayout = (RelativeLayout) headView
				.findViewById(R.id.head_content_layout);
		headContentLayout.setLayoutParams(mLayoutParams);
		
		adBanner = (BGABanner) headView.findViewById(R.id.ad_auto_viewpager);
		adLocationLayout = (LinearLayout) headView.findViewById(R.id.ad_location_layout);
		adLocationCity = (TextView) headView.findViewById(R.id.ad_location_city);
		bannerNull = (ImageView) headView.findViewById(R.id.banner_null);
		return headView;
	}
}
