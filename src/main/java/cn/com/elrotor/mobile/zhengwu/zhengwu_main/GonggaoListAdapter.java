/*
 * Binds ZhengwuGonggao_list_item rows into GonggaoBaseAdapter's layout, placing the item's own
 * adapter in the nested list and its title above it. An optional OnItemClickListener, passed
 * through the three-argument constructor, is shared by every nested list.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.widget.AdapterView;

import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuGonggao_list_item;

import java.util.List;

public class GonggaoListAdapter extends GonggaoBaseAdapter {
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    public GonggaoListAdapter(Context context, List<ZhengwuGonggao_list_item> items) {
        super(context, items);
        this.context = context;
    }
    public GonggaoListAdapter(Context context, List<ZhengwuGonggao_list_item> items, AdapterView.OnItemClickListener itemClickListener) {
        super(context, items);
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void bindItem(Object item, GonggaoViewHolder holder) {
        if (item != null && holder != null && item instanceof ZhengwuGonggao_list_item) {
            holder.listView.setAdapter(((ZhengwuGonggao_list_item) item).getAdapter());
            // With no listener, the nested list keeps whatever click handler it already had. With
            // one, the same listener goes on every row's list, and it can tell rows apart by the
            // AdapterView and position it receives.
            if (itemClickListener != null) {
                holder.listView.setOnItemClickListener(itemClickListener);
            }
            holder.titleView.setText(((ZhengwuGonggao_list_item) item).getTitle());
        }
    }
}
