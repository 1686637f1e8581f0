/*
 * Binds ZhengwuBanshi_list_item rows into the title-and-grid rows laid out by BanshiBaseAdapter,
 * giving each row's GridView the adapter the item itself supplies, plus the item's title.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;

import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuBanshi_list_item;

import java.util.List;

public class BanshiListAdapter extends BanshiBaseAdapter {
    private Context context;

    public BanshiListAdapter(Context context, List<ZhengwuBanshi_list_item> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    protected void bindItem(Object item, BanshiViewHolder holder) {
        // The raw base type makes item an Object, so the instanceof check skips any other type and
        // leaves that row's views as its last bind set them.
        if (item != null && holder != null && (item instanceof ZhengwuBanshi_list_item)) {
            holder.gridView.setAdapter(((ZhengwuBanshi_list_item) item).getAdapter());
            holder.titleView.setText(((ZhengwuBanshi_list_item) item).getTitle());
        }
    }
}
