/*
 * Builds one page per list item for a ViewPager. instantiateItem inflates the shared item layout,
 * lets the subclass fill the image through displayImage, and wires a click on the whole page to
 * onItemClick with the same list and position. The page view itself is the key object, which is
 * why isViewFromObject compares by identity and destroyItem removes it directly.
 */
package cn.com.elrotor.mobile.commonutil.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.R;

import java.util.List;

/**
 * 轮播图的页面适配器：每页一张图，子类负责加载图片和处理点击
 */
public abstract class AutoScrollBaseAdapter<T> extends PagerAdapter {

    private final Context context;
    /**
     * This is the caller's list itself, not a copy, so later changes to it are what getCount and
     * instantiateItem read.
     */
    private final List<T> dataList;

    public AutoScrollBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * 加载第position页的图片
     */
    protected abstract void displayImage(int position, View view, ImageView imageView, T item);

    /**
     * 第position页被点击
     */
    protected abstract void onItemClick(List<T> dataList, int position, ImageView imageView);

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false and added explicitly below, because the pager expects
        // instantiateItem itself to add the view to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.auto_scroll_item, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.auto_scroll_image);
        displayImage(position, view, imageView, dataList.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(dataList, position, imageView);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
