/*
 * Shows a list of Main_left records as rows inflated from hot_act_item. Each new row keeps its
 * text views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. The list
 * is held by reference and replaced through setItems, which redraws the view. A null list counts
 * as zero rows, and so does an empty one.
 */
package cn.com.elrotor.mobile.wxhn.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.main.db.Main_left;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

/**
 * 
 * @ClassName: HotActAdapter 
 * @Description: 热点/活动adpater
 */
public class HotActAdapter extends BaseAdapter {

	private Context context;
	private List<Main_left> items;
	private LayoutInflater inflater;

	public HotActAdapter(Context context, List<Main_left> items) {
		this.context = context;
		this.items = items;
		// The inflater is built once from the context, so getView does not fetch it again for
		// every row.
		inflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<Main_left> items) {
		this.items = items;
		// notifyDataSetChanged makes the attached view call getCount and getView again; without it
		// the new list would not show until the next layout pass.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows, so getView is not asked for rows when
		// there is no data.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no data; otherwise the call goes to List.get, which throws
		// for a position outside 0..size-1.
		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id points at a different record after setItems
		// swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items!=null&&items.size()>0) {
			ViewHolder holder;
			// A null convertView means the row is built for the first time: the three text views
			// are found once and cached through setTag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.hot_act_item, null);
				holder.titleView=(TextView) convertView.findViewById(R.id.tv_title);
				holder.stateView=(TextView) convertView.findViewById(R.id.tv_state);
				holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the title text is written for each position; a recycled row keeps whatever else
			// its earlier position left in its views.
			holder.titleView.setText(items.get(position).getName());
			} else {
				// With no items the method returns null instead of a row.
				convertView=null;
			}

		return convertView;
	}
	
	public class ViewHolder {
		/**标题*/
		private TextView titleView;
		/**状态*/
		private TextView stateView;
		/**时间*/
		private TextView timeView;
		/**图片*/
		public ImageView imageView;

	}
	
	public void onItemAction(int position, String action, View view){
		
	}

}
