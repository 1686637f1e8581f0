/*
 * Binds a list of department posts to rows, each showing the post title and its publish time
 * formatted as a relative timestamp by DateUtils3. Rows are recycled through a holder kept in the
 * view's tag, so child lookups happen once per inflated row.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.DateUtils3;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_post_item;

import java.util.List;

public class PostAdapter extends BaseAdapter {
    private Context context;
    private List<Wenzheng_department_post_item> items;

    public PostAdapter(Context context, List<Wenzheng_department_post_item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The constructor keeps the caller's list itself, so the count always reflects that list's
        // current size; a null list is not handled here.
        return items.size();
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
        PostViewHolder holder;
        if (convertView == null) {
            holder = new PostViewHolder();
            convertView = View.inflate(context, R.layout.item_zhengwu_fabu_list, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.list_item_text_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.list_item_text_time);
            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getTitle());
        // getPublishTime must hold a decimal long value; Long.parseLong throws
        // NumberFormatException for null, empty or non-numeric text, which would fail the bind.
        holder.timeView.setText(DateUtils3.formatRelativeTimestamp(Long.parseLong(items.get(position).getPublishTime())));
        return convertView;
    }

    private class PostViewHolder {
        private TextView titleView;
        private TextView timeView;
    }

}
