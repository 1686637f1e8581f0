/*
 * Post list with no ItemClickListener, so the base adapter hides the write view in every row of
 * xiangwen_list_item.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;

import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_list;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

/**
 * 湘问列表页（按类型、地区）的帖子列表
 */
public class XiangWenListAdapter extends XiangWenItemAdapter<XW_list> {

    public XiangWenListAdapter(Context context, List<XW_list> items) {
        super(context, items, null, R.layout.xiangwen_list_item, R.id.xiangwen_list_item_write);
    }
}
