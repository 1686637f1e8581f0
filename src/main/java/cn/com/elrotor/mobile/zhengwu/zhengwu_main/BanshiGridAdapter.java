/*
 * Feeds a grid of NewsRecord cells, each an image with a caption. Tapping the image opens the
 * record's Url through the router path "/common/web". getView reuses the GridViewHolder kept as
 * the recycled view's tag, then loads pic into the image through CommonUtils.loadImageNoAnim, with
 * the no_data mipmap passed for both fallback images. It then sets the title and attaches a new
 * click listener. The list given to the constructor is kept as is, and its size is read on every
 * getCount.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.zhengwu.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.util.List;

public class BanshiGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NewsRecord> items;

    public BanshiGridAdapter(Context context, List<NewsRecord> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Unlike the list adapters in this package there is no null check here, so items must be
        // non-null from construction on.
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
    public View getView(final int position, View view, ViewGroup parent) {
        GridViewHolder holder;
        if (view == null) {
            holder = new GridViewHolder();
            view = inflater.inflate(R.layout.wenzheng_banshi_grid_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.zhengwu_banshi_gridview_item_im);
            holder.titleView = (TextView) view.findViewById(R.id.zhengwu_banshi_gridview_item_title);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        // This also runs for recycled cells, so each cell's image is loaded again for the current
        // position and does not keep the previous record's picture.
        CommonUtils.loadImageNoAnim(Glide.with(context), items.get(position).pic, holder.imageView,
                R.mipmap.no_data, R.mipmap.no_data);
        holder.titleView.setText(items.get(position).title);
        // A new listener replaces the old one on every bind. The final position it captures keeps
        // a reused cell pointing at its current record, not the one it first showed.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is looked up at click time, so the Url comes from whatever element
                // sits at that position when the image is tapped.
                ARouter.getInstance().build("/common/web").withString("url", items.get(position).Url).navigation();
            }
        });
        return view;
    }

    public class GridViewHolder {
        public ImageView imageView;
        public TextView titleView;
    }
}
