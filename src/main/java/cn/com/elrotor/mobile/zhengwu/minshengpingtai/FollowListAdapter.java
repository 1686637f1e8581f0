/*
 * Binds a list of followed-question records to rows of item_zhengwu_huifu_list. Each row shows the
 * title, the update time, the asker's nickname followed by "提问:" and the content, plus an image
 * that Glide loads only when the record has pictures. The adapter keeps the very list object it is
 * given, so its owner updates the rows by changing that list and calling notifyDataSetChanged.
 */
package cn.com.elrotor.mobile.zhengwu.minshengpingtai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.My_wenzheng_follow;
import cn.finalteam.toolsfinal.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class FollowListAdapter extends BaseAdapter {

    private Context context;
    private List<My_wenzheng_follow> follows;

    public FollowListAdapter(Context context, List<My_wenzheng_follow> follows) {
        this.context = context;
        this.follows = follows;
    }


    @Override
    public int getCount() {
        return follows.size();
    }

    @Override
    public Object getItem(int position) {
        return follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id belongs to a slot in the list and not to a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FollowViewHolder holder = null;
        // A new row is inflated and its child views are looked up once, then kept in a holder
        // stored as the view's tag. Recycled rows take the holder back from the tag instead of
        // calling findViewById again.
        if (convertView == null) {

            holder = new FollowViewHolder();
            convertView = View.inflate(context, R.layout.item_zhengwu_huifu_list, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.list_item_text_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.list_item_text_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.fragment_zhengwu_huifu_list_name); //用户名
            holder.questionView = (TextView) convertView.findViewById(R.id.fragment_zhengwu_huifu_list_question_tv); //内容
            holder.imageView = (ImageView) convertView.findViewById(R.id.fragment_zhengwu_huifu_list_iv);

            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }

        holder.titleView.setText(follows.get(position).getTitle());
        holder.timeView.setText(follows.get(position).getUpdate_time());
        holder.nameView.setText(follows.get(position).getNickname() + "提问:");
        holder.questionView.setText(follows.get(position).getContent());

        // Visibility is set in both branches because a recycled row may still carry the state of
        // an earlier item. An empty pics string hides the image. Otherwise the image is shown and
        // loaded center-cropped without animation, with the same default icon as placeholder and
        // error image.
        if (StringUtils.isEmpty(follows.get(position).getPics())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(follows.get(position).getPics())
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_zmt_news_defult)
                    .error(R.mipmap.icon_zmt_news_defult)
                    .into(holder.imageView);
        }


        return convertView;
    }

    private class FollowViewHolder {
        private TextView titleView; //标题
        private TextView timeView; //时间
        private TextView nameView; //用户名
        private TextView questionView; //内容
        private ImageView imageView;
    }
}
