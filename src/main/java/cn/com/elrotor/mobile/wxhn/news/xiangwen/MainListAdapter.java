/*
 * XiangWenItemAdapter for XW_main rows in the xiangwen_list_item layout, with an optional click
 * listener and a public hook for updating one row's like count.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;

import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.commonutil.widget.ListViewForScrollView;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_main;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

/**
 * 湘问首页列表（XW_main）
 */
public class MainListAdapter extends XiangWenItemAdapter<XW_main> {

    public MainListAdapter(Context context, List<XW_main> items) {
        // Without a listener the base adapter gets null.
        this(context, items, null);
    }

    public MainListAdapter(Context context, List<XW_main> items, ItemClickListener clickListener) {
        super(context, items, clickListener, R.layout.xiangwen_list_item, R.id.xiangwen_list_item_write);
    }

    public void updateZan(int position, int zanCount, ListViewForScrollView listView) {
        // Delegates to the inherited updateZanCount with the same arguments.
        updateZanCount(position, zanCount, listView);
    }
}
