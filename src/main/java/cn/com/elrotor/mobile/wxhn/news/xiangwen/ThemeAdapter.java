/*
 * Uses the same row layout and write view id as MainListAdapter, but for XW_my_zhuti items and
 * with no click listener.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;

import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_my_zhuti;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

/**
 * 我的主题列表（XW_my_zhuti）
 */
public class ThemeAdapter extends XiangWenItemAdapter<XW_my_zhuti> {

    public ThemeAdapter(Context context, List<XW_my_zhuti> items) {
        super(context, items, null, R.layout.xiangwen_list_item, R.id.xiangwen_list_item_write);
    }
}
