package cn.com.elrotor.mobile.xhnnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.xhnnews.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter for the news list: each row's layout and holder depend on the ArticleType ordinal that
 * its NewsItem reports.
 */
public class NewsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<NewsItem> items;
	private int screenWidth = 0;
	private int screenHeight = 0;
	public RelativeLayout rootView;
	private OnItemActionListener listener;

	public NewsListAdapter(Context context, List items,
			OnItemActionListener listener) {
		super();
		this.context = context;
		this.items = items;
		this.listener = listener;
		inflater = LayoutInflater.from(this.context);
		// The context is cast to Activity, so any other Context type fails here with a
		// ClassCastException.
		screenWidth = CommonUtils.getScreenWidth((Activity) context);
		screenHeight = CommonUtils.getScreenHeight((Activity) context);
	}

	/**
	 * 点击率自增
	 * @param position
	 * @param hits    新增加之前的点击率
	 * @param view
     */
	public void incrementHits(int position, String hits, View view){
		if(!CommonUtils.isNumeric(hits) || view == null)
			return;
		hits = String.valueOf(Long.valueOf(hits) + 1);
		items.get(position).hits = hits;
		int type = getItemViewType(position);
		if(type == ArticleType.TYPE_TEXT.ordinal()){
			TextHolder holder = (TextHolder)view.getTag();
			if(holder != null){
				holder.f.setText(hits);
			}
		}else if(type == ArticleType.TYPE_THUMB.ordinal()){
			ThumbHolder holder = (ThumbHolder)view.getTag();
			if(holder != null){
				holder.i.setText(hits);
			}
		}else if(type == ArticleType.TYPE_SUB.ordinal()){
			SubHolder holder = (SubHolder)view.getTag();
			if(holder != null){
				holder.g.setText(hits);
			}
		}else if(type == ArticleType.TYPE_ATLAS.ordinal()){
			AtlasHolder holder = (AtlasHolder)view.getTag();
			if(holder != null){
				holder.h.setText(hits);
			}
		}else if(type == ArticleType.TYPE_BIGIMG.ordinal()){
			BigImgHolder holder = (BigImgHolder)view.getTag();
			if(holder != null){
				holder.g.setText(hits);
			}
		}
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		if (items != null && items.size() > 0) {
			return items.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list.
		if (items != null && items.size() > 0) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ArticleType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Falls back to the default type when the list is null or empty.
		if (items != null && items.size() > 0) {
			return items.get(position).getItemType();
		} else {
			return super.getItemViewType(position);
		}
	}

	/**
	 * Passes the position and flag fixed at construction to the listener. Nothing happens when no
	 * listener was given.
	 */
	private class PositionClickListener implements View.OnClickListener{
		private int position = 0;
		private boolean checked = true;
		private PositionClickListener(int position, boolean checked) {
			this.position = position;
			this.checked = checked;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemAction(position, checked);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (items != null && items.size() > 0) {
			int type = getItemViewType(position);
			TextHolder textHolder = null;
			ThumbHolder thumbHolder = null;
			SubHolder subHolder = null;
			AtlasHolder atlasHolder = null;
			AdHolder adHolder = null;
			BigImgHolder bigImgHolder = null;
			VideoHolder vh = null;
			NewsItem item = items.get(position);

			// A recycled convertView always has the same view type as this position, so casting
			// its tag to the matching holder is consistent. TYPE_SUB inflates the thumb layout but
			// stores a SubHolder; it is a separate type, so these rows never exchange views.
			if (convertView == null) {
				if (type == ArticleType.TYPE_TEXT.ordinal()) {
					textHolder = new TextHolder();
					convertView = inflater.inflate(
							R.layout.list_item_text_cloud, null);
					textHolder.c = (TextView) convertView
							.findViewById(R.id.list_item_text_title);
					textHolder.d = (TextView) convertView
							.findViewById(R.id.list_item_text_tag);
					textHolder.e = (TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					textHolder.a = (ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					textHolder.f = (TextView) convertView
							.findViewById(R.id.list_item_text_time);
					convertView.setTag(textHolder);
				} else if (type == ArticleType.TYPE_THUMB.ordinal()) {
					thumbHolder = new ThumbHolder();
					convertView = inflater.inflate(
							R.layout.list_item_thumb_cloud, null);
					thumbHolder.thumb = (ImageView) convertView
							.findViewById(R.id.list_item_thumb_img);
					thumbHolder.f = (TextView) convertView
							.findViewById(R.id.list_item_thumb_title);
					thumbHolder.g = (TextView) convertView
							.findViewById(R.id.list_item_thumb_tag);
					thumbHolder.h = (TextView) convertView
							.findViewById(R.id.list_item_thumb_class_name);
					thumbHolder.c = (ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					thumbHolder.i = (TextView) convertView
							.findViewById(R.id.list_item_thumb_time);
					thumbHolder.b = (ImageView) convertView.findViewById(
							R.id.list_item_thumb_video);
					thumbHolder.j = (TextView) convertView.findViewById(
							R.id.iv_wpp);
					thumbHolder.d = (ImageView) convertView.findViewById(
							R.id.iv_video_play);

					convertView.setTag(thumbHolder);
				} else if (type == ArticleType.TYPE_SUB.ordinal()) {
					subHolder = new SubHolder();
					convertView = inflater.inflate(
							R.layout.list_item_thumb_cloud, null);
					subHolder.thumb = (ImageView) convertView
							.findViewById(R.id.list_item_thumb_img);
					subHolder.d = (TextView) convertView
							.findViewById(R.id.list_item_thumb_title);
					subHolder.e = (TextView) convertView
							.findViewById(R.id.list_item_thumb_tag);
					subHolder.f = (TextView) convertView
							.findViewById(R.id.list_item_thumb_class_name);
					subHolder.b = (ImageView) convertView.findViewById(
							R.id.list_item_read_iv);
					subHolder.g = (TextView) convertView.findViewById(
							R.id.list_item_thumb_time);

					convertView.setTag(subHolder);
				} else if (type == ArticleType.TYPE_ATLAS.ordinal()) {
					atlasHolder = new AtlasHolder();
					convertView = inflater.inflate(
							R.layout.list_item_atlas_cloud, null);
					atlasHolder.f = (TextView) convertView
							.findViewById(R.id.list_item_atlas_title);
					atlasHolder.image1 = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_img1);
					atlasHolder.image2 = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_img2);
					atlasHolder.image3 = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_img3);
					atlasHolder.g = (TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					atlasHolder.h = (TextView) convertView
							.findViewById(R.id.atlas_item_time);
					atlasHolder.i = (TextView) convertView
							.findViewById(R.id.atlas_item_tv_count);
					atlasHolder.d = (ImageView) convertView.findViewById(
							R.id.list_item_read_iv);
					convertView.setTag(atlasHolder);
				} else if (type == ArticleType.TYPE_AD.ordinal()) {
					adHolder = new AdHolder();
					convertView = inflater.inflate(R.layout.list_item_ad_cloud,
							null);
					adHolder.background = (ImageView) convertView
							.findViewById(R.id.list_item_ad_bg);
					adHolder.b = (ImageView) convertView
							.findViewById(R.id.list_item_ad_del);
					adHolder.d = (TextView) convertView
							.findViewById(R.id.list_item_atlas_title);
					adHolder.e = (TextView) convertView
							.findViewById(R.id.list_item_thumb_tag);

					convertView.setTag(adHolder);
				} else if (type == ArticleType.TYPE_BIGIMG.ordinal()) {
					bigImgHolder = new BigImgHolder();
					convertView = inflater.inflate(
							R.layout.list_item_bigimg_cloud, null);

					bigImgHolder.image = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_image);
					bigImgHolder.e = (TextView) convertView
							.findViewById(R.id.list_item_atlas_title);
					bigImgHolder.f = (TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					bigImgHolder.b = (ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					bigImgHolder.g = (TextView) convertView
							.findViewById(R.id.atlas_item_time);
					bigImgHolder.c = (ImageView) convertView
							.findViewById(R.id.iv_video_play);

					convertView.setTag(bigImgHolder);

				} else if (type == ArticleType.TYPE_VIDEO.ordinal()) {
					   vh = new VideoHolder();
					convertView = inflater.inflate(
							R.layout.list_item_video_cloud, null);
				    vh.a=	(RelativeLayout) convertView
							.findViewById(R.id.videocontainer_layout);
					vh.b=	(TextView) convertView
							.findViewById(R.id.list_item_title);
					vh.e=	(ImageView) convertView
							.findViewById(R.id.list_item_play_btn);
					vh.videoImage=	(ImageView) convertView
							.findViewById(R.id.video_image);
					vh.c=	(TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					vh.g=	(ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					vh.d=	(TextView) convertView
							.findViewById(R.id.atlas_item_time);
					convertView.setTag(vh);
				}
			} else {
				if (type == ArticleType.TYPE_TEXT.ordinal()) {
					textHolder = (TextHolder) convertView.getTag();
				} else if (type == ArticleType.TYPE_THUMB.ordinal()) {
					thumbHolder = (ThumbHolder) convertView.getTag();
				} else if (type == ArticleType.TYPE_SUB.ordinal()) {
					subHolder = (SubHolder) convertView.getTag();
				} else if (type == ArticleType.TYPE_ATLAS.ordinal()) {
					atlasHolder = (AtlasHolder) convertView.getTag();
				} else if (type == ArticleType.TYPE_AD.ordinal()) {
					adHolder = (AdHolder) convertView.getTag();
				} else if (type == ArticleType.TYPE_BIGIMG.ordinal()) {
					bigImgHolder = (BigImgHolder) convertView.getTag();
				} else if (type == ArticleType.TYPE_VIDEO.ordinal()) {
					  vh = (VideoHolder) convertView.getTag();

				}
			}

			LogUtils.logInfoMessage("标题：" + item.Title + "\n标签：" + item.biaoqian
					+ "\nItem视图样式:" + type + "\nisAtlas:" + item.IsAtlas);
			// Rows are bound only when isShow is true; otherwise a recycled row keeps the previous
			// item's content.
			if (type == ArticleType.TYPE_TEXT.ordinal() && item.isShow) {
				textHolder.c.setText(item.Title);

				textHolder.e.setText(item.ClassName);

				// Each optional view is set to VISIBLE or GONE on both paths, because a recycled
				// row may carry the state of another item.
				if (!TextUtils.isEmpty(item.biaoqian)) {
					textHolder.d.setVisibility(View.VISIBLE);
					textHolder.d.setText(item.biaoqian);
				} else {
					textHolder.d.setVisibility(View.GONE);
				}
				// An empty hits value hides both the read icon and the count.
				if (TextUtils.isEmpty(item.hits)) {
					textHolder.a.setVisibility(View.GONE);
					textHolder.f.setVisibility(View.GONE);
				} else {
					textHolder.a.setVisibility(View.VISIBLE);
					// With an empty icon the default read icon is loaded instead.
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(textHolder.a);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(textHolder.a);
					}
					textHolder.f.setVisibility(View.VISIBLE);
					textHolder.f.setText(item.hits);
				}
			} else if (type == ArticleType.TYPE_THUMB.ordinal()
					&& item.isShow) {
				thumbHolder.f.setText(item.Title);
				thumbHolder.h.setText(item.ClassName);
				    // This view is hidden for every thumb row.
				    thumbHolder.b.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(item.biaoqian)) {
					thumbHolder.g.setVisibility(View.VISIBLE);
					thumbHolder.g.setText(item.biaoqian);
				} else {
					thumbHolder.g.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(item.hits)) {
					thumbHolder.c.setVisibility(View.GONE);
					thumbHolder.i.setVisibility(View.GONE);
				} else {
					thumbHolder.c.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(thumbHolder.c);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(thumbHolder.c);
					}
					thumbHolder.i.setVisibility(View.VISIBLE);
					thumbHolder.i.setText(item.hits);
				}
				// Only iswpp == 1 shows this view.
				if(item.iswpp == 1){
					thumbHolder.j.setVisibility(View.VISIBLE);
				}else{
					thumbHolder.j.setVisibility(View.GONE);
				}

				// The play icon shows only when IsAtlas is 14.
				if(item.IsAtlas == 14){
					thumbHolder.d.setVisibility(View.VISIBLE);
				}else{
					thumbHolder.d.setVisibility(View.GONE);
				}
				Glide.with(context)
						.load(item.SmallPicUrl)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic)
						.error(R.mipmap.default_pic)
						.into(thumbHolder.thumb);
			} else if (type == ArticleType.TYPE_SUB.ordinal() && item.isShow) {
				subHolder.d.setText(item.Title);
				subHolder.f.setText(item.ClassName);
				if (!TextUtils.isEmpty(item.biaoqian)) {
					subHolder.e.setVisibility(View.VISIBLE);
					subHolder.e.setText(item.biaoqian);
				} else {
					subHolder.e.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(item.hits)) {
					subHolder.b.setVisibility(View.GONE);
					subHolder.g.setVisibility(View.GONE);
				} else {
					subHolder.b.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(subHolder.b);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(subHolder.b);
					}
					subHolder.g.setVisibility(View.VISIBLE);
					subHolder.g.setText(item.hits);
				}
				Glide.with(context)
						.load(item.SmallPicUrl)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic)
						.error(R.mipmap.default_pic)
						.into(subHolder.thumb);
			} else if (type == ArticleType.TYPE_ATLAS.ordinal()
					&& item.isShow) {
				atlasHolder.f.setText(item.Title);
				atlasHolder.g.setText(item.ClassName);

				if (TextUtils.isEmpty(item.hits)) {
					atlasHolder.d.setVisibility(View.GONE);
					atlasHolder.h.setVisibility(View.GONE);
				} else {
					atlasHolder.d.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(atlasHolder.d);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(atlasHolder.d);
					}
					atlasHolder.h.setVisibility(View.VISIBLE);
					atlasHolder.h.setText(item.hits);
				}

				Glide.with(context)
						.load(item.ImageUrl1)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
						.into(atlasHolder.image1);
				Glide.with(context)
						.load(item.ImageUrl2)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
						.into(atlasHolder.image2);
				Glide.with(context)
						.load(item.ImageUrl3)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
						.into(atlasHolder.image3);
				// Example: tnum 5 shows "5张"; zero or a negative count hides the label.
				int num = item.tnum;
				if(num > 0){
					atlasHolder.i.setVisibility(View.VISIBLE);
					atlasHolder.i.setText(num + "张");
				}else{
					atlasHolder.i.setVisibility(View.GONE);
				}
			} else if (type == ArticleType.TYPE_AD.ordinal() && item.isShow) {
				Glide.with(context)
						.load(item.SmallPicUrl)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic_bigimg).error(R.mipmap.default_pic_bigimg) // 主图
						.into(adHolder.background);
				adHolder.d.setText(item.Title);
				if (!TextUtils.isEmpty(item.biaoqian)) {
					adHolder.e.setVisibility(View.VISIBLE);
					adHolder.e.setText(item.biaoqian);
				} else {
					adHolder.e.setVisibility(View.GONE);
				}
			} else if (type == ArticleType.TYPE_BIGIMG.ordinal()
					&& item.isShow) {
				bigImgHolder.e.setText(item.Title);
				bigImgHolder.f.setText(item.ClassName);
				if (TextUtils.isEmpty(item.hits)) {
					bigImgHolder.b.setVisibility(View.GONE);
					bigImgHolder.g.setVisibility(View.GONE);
				} else {
					bigImgHolder.b.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(bigImgHolder.b);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(bigImgHolder.b);
					}
					bigImgHolder.g.setVisibility(View.VISIBLE);
					bigImgHolder.g.setText(item.hits);
				}

				// The play icon shows only when IsAtlas is 14.
				if(item.IsAtlas == 14){
					bigImgHolder.c.setVisibility(View.VISIBLE);
				}else{
					bigImgHolder.c.setVisibility(View.GONE);
				}
				Glide.with(context)
						.load(item.BigPic)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic_bigimg).error(R.mipmap.default_pic_bigimg) // 主图
						.into(bigImgHolder.image);

			}
		} else {
			convertView = null;
		}
		return convertView;
	}

	/**
	 * Each holder keeps the views found once per inflated row and is stored as that row's tag, so
	 * rebinding skips findViewById.
	 */
	public class VideoHolder{

		public RelativeLayout a;
		public TextView b;
		public TextView c;
		public TextView d;
		public ImageView e;
		public ImageView videoImage;
		public ImageView g;
	}

	public class TextHolder {
		public ImageView a;
		private TextView c;
		private TextView d;
		private TextView e;
		private TextView f;
	}

	public class ThumbHolder {
		public ImageView thumb;
		public ImageView b;
		public ImageView c;
		public ImageView d;
		private TextView f;
		private TextView g;
		private TextView h;
		private TextView i;
		private TextView j;
	}

	public class AtlasHolder {
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView d;
		private TextView f;
		private TextView g;
		private TextView h;
		private TextView i;
	}

	public class SubHolder {
		public ImageView thumb;
		public ImageView b;
		private TextView d;
		private TextView e;
		private TextView f;
		private TextView g;
	}

	public class AdHolder {
		public ImageView background;
		public ImageView b;
		private TextView d;
		private TextView e;
	}

	public class BigImgHolder {
		public ImageView image;
		public ImageView b;
		public ImageView c;

		private TextView e;
		private TextView f;
		private TextView g;

	}

	/**
	 * Receives the position and the flag given to the click listener that fired.
	 */
	public interface OnItemActionListener {
		void onItemAction(int position, boolean favored);
	}
}
