/*
 * Adds no behavior to XiangWenItemAdapter; it only passes XW_mzjb items and the listener along
 * with the hot_list_mzjb_item row layout and the id of the hot_list_mzjb_item_write view inside
 * it.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;

import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_mzjb;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

/**
 * 热门话题：民情简报列表（XW_mzjb）
 */
public class MzjbAdapter extends XiangWenItemAdapter<XW_mzjb> {

    public MzjbAdapter(Context context, List<XW_mzjb> items, ItemClickListener clickListener) {
        super(context, items, clickListener, R.layout.hot_list_mzjb_item, R.id.hot_list_mzjb_item_write);
    }
}
