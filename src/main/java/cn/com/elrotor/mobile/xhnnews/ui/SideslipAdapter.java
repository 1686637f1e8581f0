/*
 * Binds SimpleNews items into horizontal cells showing title and image. Each cell's width is
 * recomputed on every bind from the screen width and the item count. With fewer than four items,
 * the cells split the width evenly. With four or more, each cell takes a quarter.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.xhnnews.cache.model.SimpleNews;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SideslipAdapter extends BaseQuickAdapter<SimpleNews, BaseViewHolder> {
    private Context context;
    private RequestManager glideManager;
    /**
     * The same list handed to super, so its size at bind time drives the width split.
     */
    private List<SimpleNews> items;
    public SideslipAdapter(Context context, RequestManager glideManager, int layoutResId, List<SimpleNews> data) {
        super(layoutResId, data);
        this.glideManager = glideManager;
        this.context = context;
        items=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleNews item) {
        helper.setText(R.id.item_sideslip_tv,item.Title);
        // dontAnimate stops Glide's fade, so recycled cells swap images without a transition.
        glideManager.load(item.pic).dontAnimate().into((ImageView) helper.getView(R.id.item_sideslip_img));
        setItemWidth(helper, items.size());
    }
    private void setItemWidth(BaseViewHolder viewHolder, int itemNum) {
        View view = viewHolder.getConvertView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width comes from the default display in pixels, not from the parent view's measured
        // size.
        int width = wm.getDefaultDisplay().getWidth();
        // For example, with a 1080-pixel screen, 3 items get 360 pixels each, while 6 items get
        // 270 each, so four cells fill the width.
        if (itemNum < 4) {
            layoutParams.width = width / itemNum;
        } else {
            layoutParams.width = width / 4;
        }
        view.setLayoutParams(layoutParams);
    }
}
