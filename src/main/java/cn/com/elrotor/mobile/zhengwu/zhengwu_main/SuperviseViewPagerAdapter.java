/*
 * Supplies images and click handling for an auto-scrolling banner of ZhengwuMainLbo items.
 * AutoScrollBaseAdapter calls displayImage to fill each page and onItemClick when a page is
 * tapped.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.widget.viewpager.AutoScrollBaseAdapter;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuMainLbo;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;

import java.util.List;

public class SuperviseViewPagerAdapter extends AutoScrollBaseAdapter<ZhengwuMainLbo> {
    private Context context;

    /**
     * 构造器
     */
    public SuperviseViewPagerAdapter(Context context, List<ZhengwuMainLbo> data) {
        super(context, data);
        this.context = context;
    }

    /**
     * 加载轮播图
     */
    @Override
    protected void displayImage(int position, View view, ImageView imageView, ZhengwuMainLbo item) {
        // Glide is only called on the main thread with a non-null view; otherwise the image view
        // is left unchanged.
        if (imageView != null && Util.isOnMainThread()) {
            // 占位图与失败图都使用默认大图
            Glide.with(context).load(item.getPic())
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.mipmap.default_pic_bigimg)
                    .error(R.mipmap.default_pic_bigimg)
                    .into(imageView);
        }
    }

    /**
     * 轮播图点击事件
     */
    @Override
    protected void onItemClick(List<ZhengwuMainLbo> data, int position, ImageView imageView) {
        // Each banner carries its own route value, and NewsRouter.jump decides from it which
        // screen to open. position is used to index data directly.
        if (context != null && data != null && data.size() > 0) {
            ZhengwuMainLbo banner = data.get(position);
            NewsRouter.jump(context, banner.getRouter());
        }
    }

}
