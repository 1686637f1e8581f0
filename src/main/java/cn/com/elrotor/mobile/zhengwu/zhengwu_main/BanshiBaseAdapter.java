/*
 * Backs a list whose rows each show a title above a nested GridView, leaving what goes into those
 * views to subclasses. getView inflates the row layout only when no recycled view is offered. It
 * caches the two child views in a BanshiViewHolder stored as the view's tag, then passes the item
 * at that position and the holder to bindItem. setItems swaps in a new list and calls
 * notifyDataSetChanged so the attached view reloads.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.R;

import java.util.List;

public abstract class BanshiBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private LayoutInflater inflater;

    public BanshiBaseAdapter(Context context, List<T> items) {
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
        // A null list and an empty list both count as zero rows, so the host view asks for no rows
        // at all.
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
        BanshiViewHolder holder;
        // A null convertView means no recycled row is available, so only then is the layout
        // inflated and its children looked up. The holder set as the tag lets a reused row skip
        // findViewById.
        if (convertView == null) {
            holder = new BanshiViewHolder();
            convertView = inflater.inflate(R.layout.wenzheng_banshi_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.zhengwu_banshi_title);
            holder.gridView = (GridView) convertView.findViewById(R.id.zhengwu_banshi_gridview);
            convertView.setTag(holder);
        } else {
            holder = (BanshiViewHolder) convertView.getTag();
        }
        // Keeps bindItem from reading a null list. The position is below getCount, so get stays in
        // range.
        if (items != null && items.size() > 0) {
            bindItem(items.get(position), holder);
        }
        return convertView;
    }

    /**
     * Subclasses fill holder.titleView and holder.gridView from item. This runs on every getView,
     * for new and recycled rows alike, so it must set every view state it relies on.
     */
    protected abstract void bindItem(T item, BanshiViewHolder holder);

    public class BanshiViewHolder {
        public TextView titleView;
        public GridView gridView;
    }
}
