/*
 * Binds department reply items to rows showing the title, the update time, the asker's nickname
 * with a fixed suffix, the question content and an optional picture. The picture view is hidden
 * when the item's pics string is empty and otherwise loaded by Glide with one drawable used as
 * both placeholder and error image. Rows reuse a holder stored in the view's tag.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_reply_item;
import cn.finalteam.toolsfinal.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {
    private Context context;
    private List<Wenzheng_department_reply_item> items;

    public ReplyListAdapter(Context context, List<Wenzheng_department_reply_item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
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
        ReplyViewHolder holder;
        // Child views are looked up once per inflated row and cached in the holder, so recycled
        // rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ReplyViewHolder();
            convertView = View.inflate(context, R.layout.item_zhengwu_huifu_list, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.list_item_text_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.list_item_text_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.fragment_zhengwu_huifu_list_name);
            holder.questionView = (TextView) convertView.findViewById(R.id.fragment_zhengwu_huifu_list_question_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.fragment_zhengwu_huifu_list_iv);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getTitle());
        // The update time is shown exactly as stored, with no parsing or relative formatting.
        holder.timeView.setText(items.get(position).getUpdate_time());
        // String concatenation turns a null nickname into the literal text null before the suffix.
        holder.nameView.setText(items.get(position).getNickname() + "提问:");
        holder.questionView.setText(items.get(position).getContent());
        // Visibility is set in both branches because a recycled row may carry the image state of a
        // previous item.
        if (StringUtils.isEmpty(items.get(position).getPics())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // The whole pics string is the load source; centerCrop fills the view by cropping,
            // dontAnimate skips the transition, and into replaces any earlier load still pending
            // on this recycled ImageView.
            Glide.with(context).load(items.get(position).getPics())
                    .centerCrop().dontAnimate()
                    .placeholder(R.mipmap.icon_zmt_news_defult)
                    .error(R.mipmap.icon_zmt_news_defult)
                    .into(holder.imageView);
        }
        return convertView;
    }

    private class ReplyViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView nameView;
        private TextView questionView;
        private ImageView imageView;
    }

}
