/*
 * Base list adapter for posts. It binds each NewsItem into a row of the layout the subclass
 * chooses: title, category, time, views and likes, a location shown only when present, and the
 * first image when there is one. The write view is shown only when an ItemClickListener is given,
 * and it reports its row position to that listener. updateData replaces the whole list.
 * updateZanCount changes only the like text of one visible row and does not rebind it.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 湘问帖子列表的公共适配器：标题、首图、分类、地区、时间、浏览数、点赞数，
 * 有ItemClickListener时显示“写评论”按钮并回传其位置。条目id即位置。
 */
abstract class XiangWenItemAdapter<T extends NewsItem> extends BaseAdapter {
    /**
     * Kept so Glide.with can be called at bind time.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<T> items;
    /**
     * When null, the write view is hidden in every row.
     */
    private ItemClickListener clickListener;
    private int layoutRes;
    /**
     * The id of the write view inside layoutRes, looked up in each new row.
     */
    private int writeId;

    XiangWenItemAdapter(Context context, List<T> items, ItemClickListener clickListener, int layoutRes, int writeId) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.layoutRes = layoutRes;
        this.writeId = writeId;
        inflater = LayoutInflater.from(context);
    }

    public void updateData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 详情页返回点赞数后只刷新该行的点赞数
     */
    public void updateZanCount(int position, int zanCount, ListView listView) {
        // Turns the adapter position into a ListView child index. With position 5, one header and
        // first visible position 3, the index is 5 + 1 - 3 = 3. Rows that are off screen are
        // skipped; only the text changes, and the item in items is not touched.
        int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        if (index >= 0 && index < listView.getChildCount()) {
            TextView zanView = (TextView) listView.getChildAt(index).findViewById(R.id.xiangwen_list_item_zan);
            if (zanView != null) {
                zanView.setText(String.valueOf(zanCount));
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ItemHolder holder;
        // New rows inflate and look up their views once; recycled rows reuse the holder stored in
        // the tag.
        if (view == null) {
            holder = new ItemHolder();
            view = inflater.inflate(layoutRes, parent, false);
            holder.titleView = (TextView) view.findViewById(R.id.xiangwen_list_item_title);
            holder.thumbView = (ImageView) view.findViewById(R.id.xiangwen_list_item_thumb);
            holder.typeView = (TextView) view.findViewById(R.id.xiangwen_list_item_type);
            holder.locationIcon = (ImageView) view.findViewById(R.id.xiangwen_list_item_location_img);
            holder.locationView = (TextView) view.findViewById(R.id.xiangwen_list_item_location);
            holder.timeView = (TextView) view.findViewById(R.id.xiangwen_list_item_time);
            holder.viewsView = (TextView) view.findViewById(R.id.xiangwen_list_item_views);
            holder.zanView = (TextView) view.findViewById(R.id.xiangwen_list_item_zan);
            holder.writeView = view.findViewById(writeId);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        T item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.typeView.setText(item.getCat_name());
        holder.timeView.setText(item.getFormat_time());
        holder.viewsView.setText(item.getViews());
        holder.zanView.setText(String.valueOf(item.getZan()));
        // The text is cleared as well as the icon hidden, so a recycled row does not keep the
        // previous item's location.
        if (TextUtils.isEmpty(item.getLocation())) {
            holder.locationIcon.setVisibility(View.GONE);
            holder.locationView.setText("");
        } else {
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.locationView.setText(item.getLocation());
        }

        // 多张图片以逗号分隔，列表只显示第一张
        String imgs = item.getImgs();
        // An empty imgs hides the thumbnail; "a.jpg,b.jpg" loads "a.jpg".
        if (TextUtils.isEmpty(imgs)) {
            holder.thumbView.setVisibility(View.GONE);
        } else {
            holder.thumbView.setVisibility(View.VISIBLE);
            CommonUtils.loadImage(Glide.with(context), imgs.split(",")[0], holder.thumbView,
                    R.mipmap.default_pic, R.mipmap.default_pic);
        }

        if (clickListener == null) {
            holder.writeView.setVisibility(View.GONE);
        } else {
            holder.writeView.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a recycled row reports its current
            // position and not the one it was first built for.
            holder.writeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });
        }
        return view;
    }

    private static class ItemHolder {
        private TextView titleView, typeView, locationView, timeView, viewsView, zanView;
        private ImageView thumbView, locationIcon;
        private View writeView;
    }
}
