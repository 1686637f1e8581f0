/*
 * Backs a list whose rows each show a title above a nested ListViewForScrollView, leaving their
 * contents to subclasses through bindItem. It follows BanshiBaseAdapter step for step. Each
 * recycled row is inflated once, its children are cached in a GonggaoViewHolder kept as the view's
 * tag, and bindItem gets the item at that position. setItems replaces the list and calls
 * notifyDataSetChanged so the attached list reloads.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.widget.ListViewForScrollView;
import cn.com.elrotor.mobile.zhengwu.R;

import java.util.List;

public abstract class GonggaoBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private LayoutInflater inflater;

    public GonggaoBaseAdapter(Context context, List<T> items) {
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
        // Null and empty lists both give zero rows. Because getView only runs for positions below
        // this count, its own null check is a second guard.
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
        GonggaoViewHolder holder;
        // Children are inflated and looked up only when no recycled row is given. The tag then
        // lets later calls reuse the same holder.
        if (convertView == null) {
            holder = new GonggaoViewHolder();
            convertView = inflater.inflate(R.layout.wenzheng_gonggao_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.zhengwu_gonggao_title);
            holder.listView = (ListViewForScrollView) convertView.findViewById(R.id.zhengwu_gonggao_listview);
            convertView.setTag(holder);
        } else {
            holder = (GonggaoViewHolder) convertView.getTag();
        }
        if (items != null && items.size() > 0) {
            bindItem(items.get(position), holder);
        }
        return convertView;
    }

    /**
     * Called on every getView, recycled rows included, so implementations should reset each child
     * view they touch.
     */
    protected abstract void bindItem(T item, GonggaoViewHolder holder);

    public class GonggaoViewHolder {
        public TextView titleView;
        public ListViewForScrollView listView;
    }
}
