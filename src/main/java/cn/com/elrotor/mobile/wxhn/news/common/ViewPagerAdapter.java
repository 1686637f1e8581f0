/*
 * Feeds News_ad items to the auto-scrolling banner. The base adapter calls displayImage to fill
 * each page and onItemClick when a page is tapped; this class loads the ad picture through Glide
 * and opens the tapped ad with ItemNavigator. One Glide RequestManager, bound to the constructor's
 * context, serves every page.
 */
package cn.com.elrotor.mobile.wxhn.news.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.widget.viewpager.AutoScrollBaseAdapter;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.db.News_ad;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;

import java.util.List;

public class ViewPagerAdapter extends AutoScrollBaseAdapter<News_ad> {

	private Context context;
	private RequestManager requestManager;
	public ViewPagerAdapter(Context context, List<News_ad> dataList) {
		super(context, dataList);
		this.context = context;
		this.requestManager = Glide.with(context);
	}

	@Override
	protected void displayImage(int position, View view,
			ImageView imageView, News_ad item) {
		// Glide requests are made only on the main thread; called from any other thread, this
		// leaves the image view as it is.
		if (imageView != null && Util.isOnMainThread()) {
			CommonUtils.loadImage(requestManager, item.ImgUrl, imageView,
					R.mipmap.default_pic_bigimg, R.mipmap.default_pic_bigimg);
		}

	}

	@Override
	protected void onItemClick(List<News_ad> mList,
			int position, ImageView iv_bg) {
		News_ad item ;
		if (context != null && mList != null && mList.size() > 0) {
			item = mList.get(position);
			ItemNavigator.openItem(context, item);
		} 
	}
}
