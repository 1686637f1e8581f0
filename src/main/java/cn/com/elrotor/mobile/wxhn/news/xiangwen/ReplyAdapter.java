/*
 * Plain BaseAdapter over a list of XW_my_pinglun that binds three text fields per row, reusing
 * inflated rows through a view holder. updateData swaps the whole list and refreshes.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_my_pinglun;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

/**
 * 我的回复列表（XW_my_pinglun）：回复内容、时间和所回复的帖子标题。条目id即位置。
 */
public class ReplyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<XW_my_pinglun> items;

    public ReplyAdapter(Context context, List<XW_my_pinglun> items) {
        // The list is kept by reference, so changes the caller makes show up after
        // notifyDataSetChanged.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void updateData(List<XW_my_pinglun> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, which updateData accepts, shows zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Views are looked up once when a row is inflated and cached in the tag; recycled rows
        // reuse that holder.
        ReplyHolder holder;
        if (view == null) {
            holder = new ReplyHolder();
            view = inflater.inflate(R.layout.xiangwen_reply_item, parent, false);
            holder.contentView = (TextView) view.findViewById(R.id.xiangwen_reply_item_content);
            holder.timeView = (TextView) view.findViewById(R.id.xiangwen_reply_item_time);
            holder.titleView = (TextView) view.findViewById(R.id.xiangwen_reply_item_title);
            view.setTag(holder);
        } else {
            holder = (ReplyHolder) view.getTag();
        }
        // Each bind overwrites all three texts, so nothing from a recycled row's previous item
        // remains.
        XW_my_pinglun item = items.get(position);
        holder.contentView.setText(item.getContent());
        holder.timeView.setText(item.getFormat_time());
        holder.titleView.setText(item.getTitle());
        return view;
    }

    private static class ReplyHolder {
        private TextView contentView, timeView, titleView;
    }
}
