/*
 * Fills each WenzhengBaseAdapter row from a Wenzheng_item. The row gets a centre-cropped thumbnail
 * that Glide loads from pics, the title and the type name. It also gets an optional area name with
 * its icon, and a status tag whose colors depend on the action text. Each optional part is shown
 * or hidden on every bind, because rows are recycled and a view hidden for one item would
 * otherwise stay hidden for the next.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;

import com.bumptech.glide.Glide;

import java.util.List;

public class WenzhengListAdapter extends WenzhengBaseAdapter {
    private Context context;

    public WenzhengListAdapter(Context context, List<Wenzheng_item> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    protected void bindItem(Object item, WenzhengViewHolder holder) {
        // Elements of any other type are ignored, leaving the row as its last bind set it.
        if (item != null && holder != null && item instanceof Wenzheng_item) {
            Wenzheng_item wenzheng_item = (Wenzheng_item) item;

            /*读取图片*/
            String pics = wenzheng_item.getPics();
            // A null or empty pics string hides both the image and its card, so no blank frame
            // takes up space. Otherwise both are made visible again in case a recycled row had
            // hidden them.
            if (TextUtils.isEmpty(pics)) {
                holder.thumbView.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            } else {
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.VISIBLE);
                // dontAnimate skips the transition when a recycled row's image is swapped.
                // default_pic shows while loading and also if the load fails.
                Glide.with(context)
                        .load(pics)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .into(holder.thumbView);
            }
            /*设置标题*/
            holder.titleView.setText(wenzheng_item.getTitle());
            /*设置问政类型*/
            holder.typeView.setText(wenzheng_item.getType_name());
            /*设置位置*/
            String area_name = wenzheng_item.getArea_name();
            // The location text and its icon are always shown or hidden together, and the text is
            // only set when there is one.
            if (TextUtils.isEmpty(area_name)) {
                holder.locationView.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
            } else {
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationIcon.setVisibility(View.VISIBLE);
                holder.locationView.setText(area_name);
            }
            /*设置状态*/
            String action = wenzheng_item.getAction();
            // A null or empty action hides the status tag entirely.
            if (TextUtils.isEmpty(action)) {
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.VISIBLE);
                // Only an exact match of this literal gets appColor text on the tiwen_tag_bg_on
                // background. Any other non-empty action gets xiangzheng3 text on
                // tiwen_tag_bg_off. For example, a null action hides the tag, this literal shows
                // it in the on style, and any other text shows it in the off style.
                if (action.equals("已回复")) {
                    holder.statusView.setText(action);
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.appColor));
                    holder.statusView.setBackgroundResource(R.drawable.tiwen_tag_bg_on);
                } else {
                    holder.statusView.setText(action);
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.xiangzheng3));
                    holder.statusView.setBackgroundResource(R.drawable.tiwen_tag_bg_off);
                }

            }
        }
    }
}
