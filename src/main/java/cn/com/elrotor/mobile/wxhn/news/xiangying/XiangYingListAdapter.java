/*
 * Turns a list of XY_home_item into rows with a picture, a title and a summary, reusing row views
 * through a holder kept in each row's tag. setData replaces the list and asks the view to redraw;
 * a null list shows no rows.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_item;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

/**
 * 乡音首页的栏目列表：图片、标题、简介
 */
public class XiangYingListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Created once from the constructor's context and reused for every row's image.
     */
    private RequestManager glideManager;
    private List<XY_home_item> items;

    public XiangYingListAdapter(Context context, List<XY_home_item> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.glideManager = Glide.with(context);
    }

    public void setData(List<XY_home_item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        // Only new rows inflate and look up their views; a recycled row gets its holder back from
        // the tag.
        if (view == null) {
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.xiangying_list_item, parent, false);
            holder.picView = (ImageView) view.findViewById(R.id.xiangying_list_item_pic);
            holder.titleView = (TextView) view.findViewById(R.id.xiangying_list_item_title);
            holder.contentView = (TextView) view.findViewById(R.id.xiangying_list_item_content);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        XY_home_item item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getAbsContent());
        // Loaded on every bind so a recycled row's old picture is replaced; default_pic is passed
        // for both image arguments.
        CommonUtils.loadImage(glideManager, item.getPicUrl(), holder.picView, R.mipmap.default_pic, R.mipmap.default_pic);
        return view;
    }

    private static class ItemHolder {
        private ImageView picView;
        private TextView titleView, contentView;
    }
}
