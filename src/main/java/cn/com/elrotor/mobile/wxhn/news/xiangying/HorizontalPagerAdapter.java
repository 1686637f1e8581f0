/*
 * Builds one banner page per XY_home_head entry for a ViewPager, showing the entry's title,
 * abstract and picture. A tap on a page opens XiangYingShowActivity, ItemNavigator, or both,
 * depending on the entry's isNews, DID and channel. The adapter holds the caller's list itself
 * rather than a copy, so its count and pages follow whatever the owner puts into that list.
 * Because getItemPosition returns POSITION_NONE, every page is rebuilt whenever the pager is told
 * the data changed.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_head;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class HorizontalPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context context;
	private RequestManager glideManager;
	/**
	 * Same list object the owner passed in, so refilling it in place and notifying the pager is
	 * enough to change the pages.
	 */
	private List<XY_home_head> items;

	public HorizontalPagerAdapter(Context context, List<XY_home_head> items) {
		this.items = items;
		this.context = context;
		this.glideManager = Glide.with(context);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as gone, so notifyDataSetChanged destroys and reinstantiates all
		// pages instead of keeping views bound to old entries.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// attachToRoot is false so the item view itself is returned; it is added to the container
		// explicitly below.
		View view = inflater.inflate(R.layout.fragment_xiangying_header_item,
				container, false);
		TextView s = (TextView) view
				.findViewById(R.id.fragment_xiangying_banner_title);
		TextView t = (TextView) view
				.findViewById(R.id.fragment_xiangying_banner_content);
		ImageView i = (ImageView) view.findViewById(R.id.head_main_img);
		s.setText(items.get(position).getTitle());
		t.setText(items.get(position).getAbsContent());
		CommonUtils.loadImage(glideManager, items.get(position).getPicUrl(), i, R.mipmap.default_pic_bigimg,
				R.mipmap.default_pic_bigimg);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is looked up again at click time from the captured position, so it
				// reflects the list as it is then.
				XY_home_head map = items.get(position);
				// isNews 0 always opens the show screen. isNews 1 with a non-empty DID opens the
				// show screen only when channel is set and not "0", and then also calls
				// ItemNavigator. Any other value does nothing. Example: isNews 1, DID set, channel
				// "0" opens only ItemNavigator.
				if (map.getIsNews() == 0) {
					Intent intent = new Intent(context,
							XiangYingShowActivity.class);
					intent.putExtra("head_map", map);
					context.startActivity(intent);
				} else if (map.getIsNews() == 1
						&& !TextUtils.isEmpty(map.getDID())) {
					if (!TextUtils.isEmpty(map.getChannel())
							&& !map.getChannel().equals("0")) {
						Intent intent = new Intent(context,
								XiangYingShowActivity.class);
						intent.putExtra("head_map", map);
						context.startActivity(intent);
					}
					// Casts the constructor's context, so this branch needs that context to be an
					// Activity.
					ItemNavigator.openItem((Activity)context, map);
				}

			}

		});
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
