/*
 * Backs a list of card-style rows, leaving their values to subclasses. Each row shows a thumbnail
 * inside a CardView, a title, a type, a status tag, a location with its icon, and a view count.
 * getView inflates the row layout only when no recycled view is offered. It looks up all eight
 * children once into a WenzhengViewHolder kept as the view's tag, then calls bindItem with the
 * item at that position. setItems replaces the backing list and calls notifyDataSetChanged so the
 * host list redraws.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.R;

import java.util.List;

public abstract class WenzhengBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private LayoutInflater inflater;

    public WenzhengBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WenzhengViewHolder holder;
        // The findViewById lookups happen only here. A recycled row gets its holder back from the
        // tag, which is why the tag is set before returning.
        if (convertView == null) {
            holder = new WenzhengViewHolder();
            convertView = inflater.inflate(R.layout.wenzheng_list_item_base, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.xiangwen_list_item_thumb);
            holder.cardView = (CardView) convertView.findViewById(R.id.xiangwen_list_item_cardview);
            holder.titleView = (TextView) convertView.findViewById(R.id.xiangwen_list_item_title);
            holder.typeView = (TextView) convertView.findViewById(R.id.xiangwen_list_item_type);
            holder.statusView = (TextView) convertView.findViewById(R.id.fragment_wenzheng_status_txt);
            holder.locationView = (TextView) convertView.findViewById(R.id.xiangwen_list_item_location);
            holder.viewsView = (TextView) convertView.findViewById(R.id.xiangwen_list_item_views);
            holder.locationIcon = (ImageView) convertView.findViewById(R.id.xiangwen_list_item_location_img);
            convertView.setTag(holder);
        } else {
            holder = (WenzhengViewHolder) convertView.getTag();
        }
        // When the list is null or empty, bindItem is skipped and the row is returned with
        // whatever its views last held.
        if (items != null && items.size() > 0) {
            bindItem(items.get(position), holder);
        }
        return convertView;
    }

    /**
     * Runs for every row shown, so a subclass must set each view's text and visibility every time,
     * or a recycled row keeps the previous item's state.
     */
    protected abstract void bindItem(T item, WenzhengViewHolder holder);

    public class WenzhengViewHolder {
        public TextView titleView, typeView, locationView, viewsView, statusView;
        public ImageView thumbView, locationIcon;
        public CardView cardView;
    }
}
