/*
 * Binds a list of Pinglun comments to list rows: each row shows the author, a relative time built
 * from dateline, the content and a round avatar loaded by Glide. The adapter keeps the caller's
 * list object, so changes made by its owner appear after notifyDataSetChanged.
 */
package cn.com.elrotor.mobile.wxhn.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.DateUtils3;
import cn.com.elrotor.mobile.wxhn.news.db.Pinglun;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 评论列表适配器
 *
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Pinglun> comments;

	public CommentAdapter(Context context, List<Pinglun> comments) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows.
		return (comments != null && comments.size() > 0) ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be within the list.
		return (comments != null && comments.size() > 0) ? comments
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemHolder holder;
		// Only a new row inflates the layout and caches its four child views in a holder; a
		// recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new CommentItemHolder();
			// Inflated with a null parent, so the item root's layout_ attributes are not applied.
			convertView = inflater.inflate(R.layout.item_pinglun, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.lv_Item_Img);
			holder.authorName = (TextView) convertView
					.findViewById(R.id.lv_Item_UserName);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.lv_Item_AddTime);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.lv_Item_Content);
			convertView.setTag(holder);
		} else {
			holder = (CommentItemHolder) convertView.getTag();
		}
		if (comments != null && comments.size() > 0) {
			Pinglun pl = comments.get(position);
			holder.authorName.setText(pl.author);
			holder.dateText.setText(DateUtils3.formatRelativeTimestamp(pl.dateline));
			holder.contentText.setText(pl.content);
			// Shows the default head icon while loading and on failure, skips the fade-in and
			// crops the image to a circle.
			Glide.with(context)
					.load(pl.avatar)
					.dontAnimate()
					.placeholder(R.mipmap.icon_user_head)
					.error(R.mipmap.icon_user_head)
					.transform(new CircleCropTransformation(context))
					.into(holder.avatar);

		}
		return convertView;
	}

	private class CommentItemHolder {
		private ImageView avatar;
		private TextView authorName;
		private TextView dateText;
		private TextView contentText;
	}
}
