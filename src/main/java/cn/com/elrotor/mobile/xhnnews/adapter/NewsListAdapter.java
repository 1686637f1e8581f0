/*
 * Feeds a ListView of news rows from a shared List of NewsItem. Each item's getItemType value is
 * used as the Android view type, so every row kind inflates its own layout and keeps a matching
 * holder in the view's tag. getView first creates or recovers that holder, then binds the title,
 * class name, tag label, hit count with read icon, and images that Glide loads with placeholder
 * and error drawables. incrementHits raises one item's hit string in the list and, when given that
 * row's view, rewrites the on-screen count directly. Row actions go out through
 * OnItemActionListener.
 */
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

public class NewsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied: the caller may change it, and getCount, getItem and getView
	 * read it again on every call.
	 */
	public List<NewsItem> items;
	private int screenWidth = 0;
	private int screenHeight = 0;
	public RelativeLayout rootView;
	private OnItemActionListener listener;

	/**
	 * context must be an Activity, since it is cast to Activity for the screen size lookups and
	 * any other Context throws ClassCastException; items is stored as a raw List and read back as
	 * NewsItem.
	 */
	public NewsListAdapter(Context context, List items,
			OnItemActionListener listener) {
		super();
		this.context = context;
		this.items = items;
		this.listener = listener;
		inflater = LayoutInflater.from(this.context);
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
		// Long.valueOf parses the old count and adds one, so "41" becomes "42"; the new string
		// replaces the item's hits, so later getView calls show it too.
		hits = String.valueOf(Long.valueOf(hits) + 1);
		items.get(position).hits = hits;
		// view must be the row currently showing this position, because its tag is cast to the
		// holder for the item's type and a view of another type throws ClassCastException. Only
		// text, thumb, sub, atlas and big-image rows get the label rewritten; ad and video rows
		// keep just the change to the item.
		int type = getItemViewType(position);
		if(type == ArticleType.TYPE_TEXT.ordinal()){
			TextHolder holder = (TextHolder)view.getTag();
			if(holder != null){
				holder.hits.setText(hits);
			}
		}else if(type == ArticleType.TYPE_THUMB.ordinal()){
			ThumbHolder holder = (ThumbHolder)view.getTag();
			if(holder != null){
				holder.hits.setText(hits);
			}
		}else if(type == ArticleType.TYPE_SUB.ordinal()){
			SubHolder holder = (SubHolder)view.getTag();
			if(holder != null){
				holder.hits.setText(hits);
			}
		}else if(type == ArticleType.TYPE_ATLAS.ordinal()){
			AtlasHolder holder = (AtlasHolder)view.getTag();
			if(holder != null){
				holder.hits.setText(hits);
			}
		}else if(type == ArticleType.TYPE_BIGIMG.ordinal()){
			BigImgHolder holder = (BigImgHolder)view.getTag();
			if(holder != null){
				holder.hits.setText(hits);
			}
		}
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (items != null && items.size() > 0) {
			return items.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must lie inside the list or
		// List.get throws IndexOutOfBoundsException.
		if (items != null && items.size() > 0) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed above a
		// row.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per ArticleType constant. ListView only recycles a view into rows of the
		// same type, which is what lets getView cast a recycled view's tag to the holder of the
		// current type.
		return ArticleType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		if (items != null && items.size() > 0) {
			// getItemType must return an ArticleType ordinal, from 0 up to getViewTypeCount() - 1,
			// because getView compares it against ordinals and ListView requires view types in
			// that range; an empty list falls back to BaseAdapter's type 0.
			return items.get(position).getItemType();
		} else {
			return super.getItemViewType(position);
		}
	}

	/**
	 * Forwards a click to the adapter's listener with the position and flag fixed when this
	 * listener was built; with no listener the click is dropped.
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
		// Nothing is built for a null or empty list, and null is returned instead of a row view.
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

			// A fresh view: inflate the layout for this type, look up its child views once and
			// keep them in a holder stored as the view's tag, so recycled views can skip
			// findViewById.
			if (convertView == null) {
				if (type == ArticleType.TYPE_TEXT.ordinal()) {
					textHolder = new TextHolder();
					convertView = inflater.inflate(
							R.layout.list_item_text_cloud, null);
					textHolder.title = (TextView) convertView
							.findViewById(R.id.list_item_text_title);
					textHolder.tag = (TextView) convertView
							.findViewById(R.id.list_item_text_tag);
					textHolder.className = (TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					textHolder.readIcon = (ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					textHolder.hits = (TextView) convertView
							.findViewById(R.id.list_item_text_time);
					convertView.setTag(textHolder);
				} else if (type == ArticleType.TYPE_THUMB.ordinal()) {
					thumbHolder = new ThumbHolder();
					convertView = inflater.inflate(
							R.layout.list_item_thumb_cloud, null);
					thumbHolder.thumb = (ImageView) convertView
							.findViewById(R.id.list_item_thumb_img);
					thumbHolder.title = (TextView) convertView
							.findViewById(R.id.list_item_thumb_title);
					thumbHolder.tag = (TextView) convertView
							.findViewById(R.id.list_item_thumb_tag);
					thumbHolder.className = (TextView) convertView
							.findViewById(R.id.list_item_thumb_class_name);
					thumbHolder.readIcon = (ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					thumbHolder.hits = (TextView) convertView
							.findViewById(R.id.list_item_thumb_time);
					thumbHolder.videoIcon = (ImageView) convertView.findViewById(
							R.id.list_item_thumb_video);
					thumbHolder.wppLabel = (TextView) convertView.findViewById(
							R.id.iv_wpp);
					thumbHolder.playIcon = (ImageView) convertView.findViewById(
							R.id.iv_video_play);

					convertView.setTag(thumbHolder);
				} else if (type == ArticleType.TYPE_SUB.ordinal()) {
					// Sub rows inflate the thumbnail layout but keep a SubHolder, which has no
					// video icon, wppLabel or play icon.
					subHolder = new SubHolder();
					convertView = inflater.inflate(
							R.layout.list_item_thumb_cloud, null);
					subHolder.thumb = (ImageView) convertView
							.findViewById(R.id.list_item_thumb_img);
					subHolder.title = (TextView) convertView
							.findViewById(R.id.list_item_thumb_title);
					subHolder.tag = (TextView) convertView
							.findViewById(R.id.list_item_thumb_tag);
					subHolder.className = (TextView) convertView
							.findViewById(R.id.list_item_thumb_class_name);
					subHolder.readIcon = (ImageView) convertView.findViewById(
							R.id.list_item_read_iv);
					subHolder.hits = (TextView) convertView.findViewById(
							R.id.list_item_thumb_time);

					convertView.setTag(subHolder);
				} else if (type == ArticleType.TYPE_ATLAS.ordinal()) {
					atlasHolder = new AtlasHolder();
					convertView = inflater.inflate(
							R.layout.list_item_atlas_cloud, null);
					atlasHolder.title = (TextView) convertView
							.findViewById(R.id.list_item_atlas_title);
					atlasHolder.image1 = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_img1);
					atlasHolder.image2 = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_img2);
					atlasHolder.image3 = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_img3);
					atlasHolder.className = (TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					atlasHolder.hits = (TextView) convertView
							.findViewById(R.id.atlas_item_time);
					atlasHolder.imageCount = (TextView) convertView
							.findViewById(R.id.atlas_item_tv_count);
					atlasHolder.readIcon = (ImageView) convertView.findViewById(
							R.id.list_item_read_iv);
					convertView.setTag(atlasHolder);
				} else if (type == ArticleType.TYPE_AD.ordinal()) {
					adHolder = new AdHolder();
					convertView = inflater.inflate(R.layout.list_item_ad_cloud,
							null);
					adHolder.background = (ImageView) convertView
							.findViewById(R.id.list_item_ad_bg);
					adHolder.deleteButton = (ImageView) convertView
							.findViewById(R.id.list_item_ad_del);
					adHolder.title = (TextView) convertView
							.findViewById(R.id.list_item_atlas_title);
					adHolder.tag = (TextView) convertView
							.findViewById(R.id.list_item_thumb_tag);

					convertView.setTag(adHolder);
				} else if (type == ArticleType.TYPE_BIGIMG.ordinal()) {
					bigImgHolder = new BigImgHolder();
					convertView = inflater.inflate(
							R.layout.list_item_bigimg_cloud, null);

					bigImgHolder.image = (ImageView) convertView
							.findViewById(R.id.list_item_atlas_image);
					bigImgHolder.title = (TextView) convertView
							.findViewById(R.id.list_item_atlas_title);
					bigImgHolder.className = (TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					bigImgHolder.readIcon = (ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					bigImgHolder.hits = (TextView) convertView
							.findViewById(R.id.atlas_item_time);
					bigImgHolder.playIcon = (ImageView) convertView
							.findViewById(R.id.iv_video_play);

					convertView.setTag(bigImgHolder);

				} else if (type == ArticleType.TYPE_VIDEO.ordinal()) {
					   // Video rows keep the container, play button and cover image in addition to
					   // the title, class name, read icon and hits.
					   vh = new VideoHolder();
					convertView = inflater.inflate(
							R.layout.list_item_video_cloud, null);
				    vh.videoContainer=	(RelativeLayout) convertView
							.findViewById(R.id.videocontainer_layout);
					vh.title=	(TextView) convertView
							.findViewById(R.id.list_item_title);
					vh.playButton=	(ImageView) convertView
							.findViewById(R.id.list_item_play_btn);
					vh.videoImage=	(ImageView) convertView
							.findViewById(R.id.video_image);
					vh.className=	(TextView) convertView
							.findViewById(R.id.atlas_item_class_name);
					vh.readIcon=	(ImageView) convertView
							.findViewById(R.id.list_item_read_iv);
					vh.hits=	(TextView) convertView
							.findViewById(R.id.atlas_item_time);
					convertView.setTag(vh);
				}
			} else {
				// A recycled view: ListView passes back only a view made for the same type, so its
				// tag already holds the matching holder.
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
			// Each branch binds only when item.isShow is true; otherwise the view is returned as
			// it was inflated or recycled, with no data from this item written into it.
			if (type == ArticleType.TYPE_TEXT.ordinal() && item.isShow) {
				textHolder.title.setText(item.Title);

				textHolder.className.setText(item.ClassName);

				// The tag label is set to GONE when biaoqian is null or empty, so a recycled row
				// doesn't keep the previous item's label.
				if (!TextUtils.isEmpty(item.biaoqian)) {
					textHolder.tag.setVisibility(View.VISIBLE);
					textHolder.tag.setText(item.biaoqian);
				} else {
					textHolder.tag.setVisibility(View.GONE);
				}
				// An empty hits string hides both the count and its read icon. Both are set back
				// to VISIBLE otherwise, because a recycled row may have hidden them.
				if (TextUtils.isEmpty(item.hits)) {
					textHolder.readIcon.setVisibility(View.GONE);
					textHolder.hits.setVisibility(View.GONE);
				} else {
					textHolder.readIcon.setVisibility(View.VISIBLE);
					// With an empty icon the default read icon is loaded instead.
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(textHolder.readIcon);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(textHolder.readIcon);
					}
					textHolder.hits.setVisibility(View.VISIBLE);
					textHolder.hits.setText(item.hits);
				}
			} else if (type == ArticleType.TYPE_THUMB.ordinal()
					&& item.isShow) {
				thumbHolder.title.setText(item.Title);
				thumbHolder.className.setText(item.ClassName);
				    // Thumb rows always hide the video icon, whatever the item holds.
				    thumbHolder.videoIcon.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(item.biaoqian)) {
					thumbHolder.tag.setVisibility(View.VISIBLE);
					thumbHolder.tag.setText(item.biaoqian);
				} else {
					thumbHolder.tag.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(item.hits)) {
					thumbHolder.readIcon.setVisibility(View.GONE);
					thumbHolder.hits.setVisibility(View.GONE);
				} else {
					thumbHolder.readIcon.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(thumbHolder.readIcon);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(thumbHolder.readIcon);
					}
					thumbHolder.hits.setVisibility(View.VISIBLE);
					thumbHolder.hits.setText(item.hits);
				}
				// Only iswpp == 1 shows wppLabel; any other value hides it.
				if(item.iswpp == 1){
					thumbHolder.wppLabel.setVisibility(View.VISIBLE);
				}else{
					thumbHolder.wppLabel.setVisibility(View.GONE);
				}

				// IsAtlas 14, the same value as Article.ATLAS_MARK, shows the play icon over the
				// thumbnail; any other value hides it.
				if(item.IsAtlas == 14){
					thumbHolder.playIcon.setVisibility(View.VISIBLE);
				}else{
					thumbHolder.playIcon.setVisibility(View.GONE);
				}
				// The placeholder and error drawables fill the ImageView while loading or on
				// failure, so a recycled row doesn't keep the last item's picture; Glide replaces
				// any earlier request made into the same view.
				Glide.with(context)
						.load(item.SmallPicUrl)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic)
						.error(R.mipmap.default_pic)
						.into(thumbHolder.thumb);
			} else if (type == ArticleType.TYPE_SUB.ordinal() && item.isShow) {
				subHolder.title.setText(item.Title);
				subHolder.className.setText(item.ClassName);
				if (!TextUtils.isEmpty(item.biaoqian)) {
					subHolder.tag.setVisibility(View.VISIBLE);
					subHolder.tag.setText(item.biaoqian);
				} else {
					subHolder.tag.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(item.hits)) {
					subHolder.readIcon.setVisibility(View.GONE);
					subHolder.hits.setVisibility(View.GONE);
				} else {
					subHolder.readIcon.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(subHolder.readIcon);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(subHolder.readIcon);
					}
					subHolder.hits.setVisibility(View.VISIBLE);
					subHolder.hits.setText(item.hits);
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
				atlasHolder.title.setText(item.Title);
				atlasHolder.className.setText(item.ClassName);

				if (TextUtils.isEmpty(item.hits)) {
					atlasHolder.readIcon.setVisibility(View.GONE);
					atlasHolder.hits.setVisibility(View.GONE);
				} else {
					atlasHolder.readIcon.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(atlasHolder.readIcon);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(atlasHolder.readIcon);
					}
					atlasHolder.hits.setVisibility(View.VISIBLE);
					atlasHolder.hits.setText(item.hits);
				}

				// The three ImageUrl fields fill the three atlas slots in order, and each slot
				// falls back to the default picture on its own.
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
				// tnum drives the image count label: tnum 5 shows "5张", while zero or a negative
				// value hides the label.
				int num = item.tnum;
				if(num > 0){
					atlasHolder.imageCount.setVisibility(View.VISIBLE);
					atlasHolder.imageCount.setText(num + "张");
				}else{
					atlasHolder.imageCount.setVisibility(View.GONE);
				}
			} else if (type == ArticleType.TYPE_AD.ordinal() && item.isShow) {
				// Ad rows load SmallPicUrl into the full background with the big-image
				// placeholder, and bind no class name or hits.
				Glide.with(context)
						.load(item.SmallPicUrl)
						.centerCrop()
						.dontAnimate()
						.placeholder(R.mipmap.default_pic_bigimg).error(R.mipmap.default_pic_bigimg) // 主图
						.into(adHolder.background);
				adHolder.title.setText(item.Title);
				if (!TextUtils.isEmpty(item.biaoqian)) {
					adHolder.tag.setVisibility(View.VISIBLE);
					adHolder.tag.setText(item.biaoqian);
				} else {
					adHolder.tag.setVisibility(View.GONE);
				}
			} else if (type == ArticleType.TYPE_BIGIMG.ordinal()
					&& item.isShow) {
				bigImgHolder.title.setText(item.Title);
				bigImgHolder.className.setText(item.ClassName);
				if (TextUtils.isEmpty(item.hits)) {
					bigImgHolder.readIcon.setVisibility(View.GONE);
					bigImgHolder.hits.setVisibility(View.GONE);
				} else {
					bigImgHolder.readIcon.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(item.icon)) {
						Glide.with(context)
								.load(item.icon)
								.centerCrop()
								.dontAnimate()
								.placeholder(R.mipmap.icon_item_read)
								.error(R.mipmap.icon_item_read)
								.into(bigImgHolder.readIcon);
					} else {
						Glide.with(context).load(R.mipmap.icon_item_read).into(bigImgHolder.readIcon);
					}
					bigImgHolder.hits.setVisibility(View.VISIBLE);
					bigImgHolder.hits.setText(item.hits);
				}

				// As in thumb rows, IsAtlas 14 shows the play icon, here over the large picture.
				if(item.IsAtlas == 14){
					bigImgHolder.playIcon.setVisibility(View.VISIBLE);
				}else{
					bigImgHolder.playIcon.setVisibility(View.GONE);
				}
				// Big-image rows load BigPic rather than SmallPicUrl, with the big-image
				// placeholder.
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
	 * Child views of a video row, looked up once when its layout is inflated.
	 */
	public class VideoHolder{

		public RelativeLayout videoContainer;
		public TextView title;
		public TextView className;
		public TextView hits;
		public ImageView playButton;
		public ImageView videoImage;
		public ImageView readIcon;
	}

	/**
	 * The holders' private fields are still read and written by the adapter, because Java lets an
	 * outer class reach the private members of its inner classes.
	 */
	public class TextHolder {
		public ImageView readIcon;
		private TextView title;
		private TextView tag;
		private TextView className;
		private TextView hits;
	}

	public class ThumbHolder {
		public ImageView thumb;
		public ImageView videoIcon;
		public ImageView readIcon;
		public ImageView playIcon;
		private TextView title;
		private TextView tag;
		private TextView className;
		private TextView hits;
		private TextView wppLabel;
	}

	public class AtlasHolder {
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView readIcon;
		private TextView title;
		private TextView className;
		private TextView hits;
		private TextView imageCount;
	}

	public class SubHolder {
		public ImageView thumb;
		public ImageView readIcon;
		private TextView title;
		private TextView tag;
		private TextView className;
		private TextView hits;
	}

	/**
	 * In the ad layout, title is found by the atlas title id and tag by the thumb tag id.
	 */
	public class AdHolder {
		public ImageView background;
		public ImageView deleteButton;
		private TextView title;
		private TextView tag;
	}

	public class BigImgHolder {
		public ImageView image;
		public ImageView readIcon;
		public ImageView playIcon;

		private TextView title;
		private TextView className;
		private TextView hits;

	}

	/**
	 * Callback for row actions: it receives the row position and a boolean, which
	 * PositionClickListener fills from its checked value.
	 */
	public interface OnItemActionListener {
		void onItemAction(int position, boolean favored);
	}
}
