/*
 * Binds XY_list entries into rows and handles likes and two kinds of in-place update. updateItem
 * with a row view raises a read count in both the data and the screen, and updateItem with a
 * ListView changes the like text of one visible row. Tapping the support view sends a like through
 * XiangyingZanHelper unless the post is already recorded as liked. ZanHandler then raises the
 * item's count, but redraws the view only if that view still shows the same item, because recycled
 * rows may have been rebound in the meantime.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_list;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingZanHelper;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 乡音栏目的条目：头像、标题、地址、时间、图片、阅读数、点赞数（点击点赞）
 */
public class XiangYingShowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private RequestManager glideManager;
    private List<XY_list> items;

    public XiangYingShowAdapter(Context context, List<XY_list> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.glideManager = Glide.with(context);
    }

    public void setData(List<XY_list> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 打开条目1秒后，该行的阅读数加1
     */
    public void updateItem(int position, String vhits, View view) {
        // Acts only when vhits is numeric and the position is in range. "99" becomes "100", is
        // stored in the item so a rebind keeps it, and is written into the row's hits view.
        if (CommonUtils.isNumeric(vhits) && position >= 0 && position < getCount()) {
            String newHits = String.valueOf(Long.valueOf(vhits) + 1);
            items.get(position).setVhits(newHits);
            TextView hitsView = (TextView) view.findViewById(R.id.xiangying_show_item_vhits);
            if (hitsView != null) {
                hitsView.setText(newHits);
            }
        }
    }

    /**
     * 详情页返回点赞数后刷新该行
     */
    public void updateItem(int position, int zanCount, ListView listView) {
        // Same position-to-child conversion as the 湘问 adapter: position 0 with two headers and
        // first visible 1 gives child 1. Only the on-screen text changes.
        int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        if (index >= 0 && index < listView.getChildCount()) {
            TextView zanView = (TextView) listView.getChildAt(index).findViewById(R.id.xiangying_show_item_support);
            if (zanView != null) {
                zanView.setText(String.valueOf(zanCount));
            }
        }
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
        if (view == null) {
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.xiangying_show_item, parent, false);
            holder.avatarView = (ImageView) view.findViewById(R.id.xiangying_show_item_avatar);
            holder.titleView = (TextView) view.findViewById(R.id.xiangying_show_item_title);
            holder.addView = (TextView) view.findViewById(R.id.xiangying_show_item_add);
            holder.timeView = (TextView) view.findViewById(R.id.xiangying_show_item_time);
            holder.picView = (ImageView) view.findViewById(R.id.xiangying_show_item_pic);
            holder.hitsView = (TextView) view.findViewById(R.id.xiangying_show_item_vhits);
            holder.supportView = (TextView) view.findViewById(R.id.xiangying_show_item_support);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // Declared final so the click listener and ZanHandler can capture it.
        final XY_list item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.addView.setText(item.getAdd());
        holder.timeView.setText(item.getPublishTime());
        holder.hitsView.setText(item.getVhits());
        holder.supportView.setText(item.getSupport());
        CommonUtils.loadImage(glideManager, item.getAvator(), holder.avatarView, R.mipmap.icon_user_head, R.mipmap.icon_user_head);
        if (TextUtils.isEmpty(item.getPicUrl())) {
            holder.picView.setVisibility(View.GONE);
        } else {
            holder.picView.setVisibility(View.VISIBLE);
            CommonUtils.loadImage(glideManager, item.getPicUrl(), holder.picView, R.mipmap.default_pic_bigimg, R.mipmap.default_pic_bigimg);
        }
        final TextView supportView = holder.supportView;
        // The tag records which item the view currently shows; ZanHandler compares it by identity.
        supportView.setTag(item);
        holder.supportView.setSelected(isZan(item));
        // The listener is replaced on every bind so it always acts on the row's current item.
        holder.supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isZan(item)) {
                    ToastUtil.show(context, "您已经赞过了");
                } else {
                    // Each tap gets a new handler that holds the item directly and the view
                    // weakly.
                    XiangyingZanHelper.sendZan(context, item.getRealID(), new Messenger(new ZanHandler(item, supportView)));
                }
            }
        });
        return view;
    }

    private boolean isZan(XY_list item) {
        // realID must be numeric for parseInt; a non-numeric id counts as not liked, so the tap
        // sends a request.
        return CommonUtils.isNumeric(item.getRealID()) && XiangyingZanHelper.isZan(context, Integer.parseInt(item.getRealID()));
    }

    /**
     * 点赞成功后点赞数加1
     */
    private static class ZanHandler extends Handler {
        private XY_list item;
        /**
         * Weak, so a pending reply does not keep the row view alive; if the view is gone, the
         * reply is dropped without a toast.
         */
        private WeakReference<TextView> viewRef;

        ZanHandler(XY_list item, TextView supportView) {
            this.item = item;
            this.viewRef = new WeakReference<>(supportView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TextView supportView = viewRef.get();
            if (supportView == null) {
                return;
            }
            if (msg.arg1 == 1) {
                // The count goes up on the captured item even if its row has since been rebound; a
                // non-numeric support value is left as it is.
                if (CommonUtils.isNumeric(item.getSupport())) {
                    item.setSupport(String.valueOf(Long.valueOf(item.getSupport()) + 1));
                }
                // Identity check: if the view was recycled for another item, only the data changes
                // and the screen is left alone.
                if (supportView.getTag() == item) {
                    supportView.setText(item.getSupport());
                    supportView.setSelected(true);
                }
            }
            // msg.obj is shown as a toast on both success and failure.
            ToastUtil.show(supportView.getContext(), (String) msg.obj);
        }
    }

    private static class ItemHolder {
        private ImageView avatarView, picView;
        private TextView titleView, addView, timeView, hitsView, supportView;
    }
}
