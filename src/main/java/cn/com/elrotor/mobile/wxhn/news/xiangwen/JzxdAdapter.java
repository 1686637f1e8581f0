/*
 * Adds no behavior to XiangWenItemAdapter; it only passes XW_jzxd items and the listener along
 * with the hot_list_jzxd_item row layout and the id of the hot_list_jzxd_item_write view inside
 * it.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;

import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_jzxd;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

/**
 * 热门话题：乡村笔记列表（XW_jzxd）
 */
public class JzxdAdapter extends XiangWenItemAdapter<XW_jzxd> {

    public JzxdAdapter(Context context, List<XW_jzxd> items, ItemClickListener clickListener) {
        super(context, items, clickListener, R.layout.hot_list_jzxd_item, R.id.hot_list_jzxd_item_write);
    }
}
