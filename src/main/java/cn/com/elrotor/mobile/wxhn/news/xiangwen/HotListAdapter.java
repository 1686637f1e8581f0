/*
 * Fills a list of main entries into rows showing title, category name, view count and an optional
 * picture. updateData swaps in a new list and redraws, and getCount treats a null list as empty.
 * getView reuses rows through a tagged holder before binding the item at the given position.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_main;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class HotListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<XW_main> items;

    public HotListAdapter(Context context, List<XW_main> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given reference as it is and triggers a redraw.
     */
    public void updateData(List<XW_main> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell items apart by id and must use the
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HotViewHolder holder;
        if (view == null) {
            holder = new HotViewHolder();
            view = inflater.inflate(R.layout.hot_list_item, null);
            holder.picView = (ImageView) view.findViewById(R.id.hot_list_item_pic);
            holder.titleView = (TextView) view.findViewById(R.id.hot_list_item_title);
            holder.typeView = (TextView) view.findViewById(R.id.hot_list_item_type);
            holder.viewsView = (TextView) view.findViewById(R.id.hot_list_item_views);
            view.setTag(holder);
        } else {
            holder = (HotViewHolder) view.getTag();
        }

        // A null or empty list leaves a reused row showing whatever it was last bound to.
        if (items != null && items.size() > 0) {
            XW_main item = items.get(position);

            holder.titleView.setText(item.getTitle());
            holder.typeView.setText(item.getCat_name());
            holder.viewsView.setText(item.getViews());

            // The picture address is empty here, so the picture view is hidden. When it is
            // non-empty, the view is shown and Glide loads the picture cropped to fill, with no
            // fade, showing default_pic while loading and on failure. Visibility is set on both
            // branches because rows are reused.
            String pic = "";
            if (TextUtils.isEmpty(pic)) {
                holder.picView.setVisibility(View.GONE);
            } else {
                holder.picView.setVisibility(View.VISIBLE);
                //Glide图片加载
                Glide.with(context).load(pic).centerCrop().dontAnimate()
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic).into(holder.picView);
            }
        }
        return view;
    }

    private class HotViewHolder {
        private TextView titleView, typeView, viewsView;
        private ImageView picView;
    }
}
