/*
 * Builds the rows of the favorites list from the list of NewsCacheItem that the activity owns and
 * changes. Each row layout holds four alternative blocks, plain text, thumbnail, three-image atlas
 * and big image; getView hides all four and then shows the one chosen by IsBigPic, IsAtlas and
 * IsPic, loading pictures with Glide. The delete icon on each row reports the row's position to
 * OnItemDeleteListener, and the activity performs the removal. Sizes for the atlas images are
 * computed once in the constructor and applied when each row is inflated.
 */
package cn.com.elrotor.mobile.wxhn.favorite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class FavoritesAdapter extends BaseAdapter {
    private Context context;
    private List<NewsCacheItem> items;
    private LayoutInflater inflater;
    private int screenWidth = 0;
    private int itemHeight = 0;
    private int itemWidth = 0;
    private OnItemDeleteListener listener;
    /**
     * The context must be an Activity, because it is cast to one to read the screen width.
     */
    public FavoritesAdapter(Context context, List<NewsCacheItem> items ,OnItemDeleteListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        screenWidth = CommonUtils.getScreenWidth((Activity)(this.context));
        // Three atlas images share the screen width minus 32dp, and each is scaled to a 90:66
        // ratio. For example, a 1080px screen at density 3 gives (1080 - 96) / 3 = 328px wide and
        // 328 / 90 * 66 ≈ 240px high.
        itemWidth = (screenWidth - CommonUtils.dpToPx(context, 32.0F)) / 3;
        itemHeight = (int) (itemWidth / 90.00 * 66);
    }

    /**
     * Returns 0 for a null or empty list, so no rows are built.
     */
    @Override
    public int getCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null && items.size() > 0) ? items.get(position) : null;
    }

    /**
     * The activity's click listener uses this id as the index into the favorites list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * A row is inflated only when no recycled view is passed in; its child views are looked up
     * once and kept in a ViewHolder stored as the view's tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fav_news_list_item, null);
            viewHolder.deleteView = (ImageView)convertView.findViewById(R.id.fav_del);
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            // 文字无图
            viewHolder.plainTextLayout = (LinearLayout) convertView.findViewById(R.id.plaintext_layout);
            viewHolder.labelView = (TextView)convertView.findViewById(R.id.tv_zt);
            viewHolder.plainTextTitle = (TextView) convertView.findViewById(R.id.plaintext_item_title);
            viewHolder.plainTextTime = (TextView) convertView.findViewById(R.id.plaintext_item_time);
            // 缩略图列表
            viewHolder.thumbLayout = (LinearLayout) convertView.findViewById(R.id.thumb_layout);
            viewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb_item_thumb);
            viewHolder.thumbTitle = (TextView) convertView.findViewById(R.id.thumb_item_title);
            viewHolder.thumbTime = (TextView) convertView.findViewById(R.id.thumb_item_time);
            // 图集列表
            viewHolder.atlasLayout = (LinearLayout) convertView.findViewById(R.id.atlas_layout);
            viewHolder.atlasTitle = (TextView) convertView.findViewById(R.id.atlas_item_title);
            viewHolder.atlasTime = (TextView) convertView.findViewById(R.id.atlas_item_time);
            viewHolder.atlasImage1 = (ImageView) convertView.findViewById(R.id.atlas_item_img1);
            viewHolder.atlasImage2 = (ImageView) convertView.findViewById(R.id.atlas_item_img2);
            viewHolder.atlasImage3 = (ImageView) convertView.findViewById(R.id.atlas_item_img3);
            // Sizes are set only at inflate time; they do not depend on the item, so recycled rows
            // keep them.
            ViewGroup.LayoutParams params = viewHolder.atlasImage1.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            viewHolder.atlasImage1.setLayoutParams(params);
            ViewGroup.LayoutParams params2 = viewHolder.atlasImage2.getLayoutParams();
            params2.width = itemWidth;
            params2.height = itemHeight;
            viewHolder.atlasImage2.setLayoutParams(params2);
            ViewGroup.LayoutParams params3 = viewHolder.atlasImage3.getLayoutParams();
            params3.width = itemWidth;
            params3.height = itemHeight;
            viewHolder.atlasImage3.setLayoutParams(params3);

            //大图
            viewHolder.bigImageLayout = (LinearLayout) convertView.findViewById(R.id.big_image_layout);
            viewHolder.bigImageTitle = (TextView) convertView.findViewById(R.id.list_item_atlas_title);
            viewHolder.bigImage = (ImageView) convertView.findViewById(R.id.list_item_atlas_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The click listener is replaced on every bind because a recycled row would otherwise
        // report the position it was first bound to.
        final View deleteView = viewHolder.deleteView;
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LogUtils.logError("删除收藏点击事件 ,position= " + position);
                if (listener != null) {
                    listener.onItemDelete(deleteView, position);
                }
            }
        });

        if (items != null && items.size() > 0) {
            NewsCacheItem item = items.get(position);
            int type = item.IsAtlas;
            int showPic = item.IsPic;
            // The category, when present, prefixes the title; for example, ClassCn "Sports" and
            // title "Match" give "[Sports]Match".
            String title = "";
            if(item.ClassCn != null && !"".equals(item.ClassCn)){
                title = "[" + item.ClassCn + "]";
            }
            title += item.title;

            // Every block is hidden first so a recycled row does not keep the previous item's
            // block. An item that matches no branch below, such as IsAtlas 3 or IsPic 2, gets a
            // row with no block shown.
            viewHolder.plainTextLayout.setVisibility(View.GONE);
            viewHolder.thumbLayout.setVisibility(View.GONE);
            viewHolder.atlasLayout.setVisibility(View.GONE);
            viewHolder.bigImageLayout.setVisibility(View.GONE);
            // A big picture takes priority over the IsAtlas value.
            if (item.IsBigPic == 1) {
                viewHolder.plainTextLayout.setVisibility(View.GONE);
                viewHolder.thumbLayout.setVisibility(View.GONE);
                viewHolder.atlasLayout.setVisibility(View.GONE);
                viewHolder.bigImageLayout.setVisibility(View.VISIBLE);
                viewHolder.bigImageTitle.setText(title);
                Glide.with(context).load(item.BigPic).centerCrop().dontAnimate().placeholder(R.mipmap.default_pic_bigimg).error(R.mipmap.default_pic_bigimg).into(viewHolder.bigImage);
            } else if (type == 0 || type == 6 || type == 9 || type == 10 || type == 2 || type == 99 || type == 13 || type == 14) {
                // 按是否有图显示文字或缩略图
                if (showPic == 0) {
                    // IsPic 0 shows the title and time with no image.
                    viewHolder.plainTextLayout.setVisibility(View.VISIBLE);
                    viewHolder.thumbLayout.setVisibility(View.GONE);
                    viewHolder.atlasLayout.setVisibility(View.GONE);
                    viewHolder.bigImageLayout.setVisibility(View.GONE);
                    viewHolder.plainTextTitle.setText(title);
                    viewHolder.plainTextTime.setText(item.PublishTime);
                } else if (showPic == 1) {
                    // IsPic 1 shows the title and time with one thumbnail.
                    viewHolder.plainTextLayout.setVisibility(View.GONE);
                    viewHolder.thumbLayout.setVisibility(View.VISIBLE);
                    viewHolder.atlasLayout.setVisibility(View.GONE);
                    viewHolder.bigImageLayout.setVisibility(View.GONE);
                    viewHolder.thumbTitle.setText(title);
                    viewHolder.thumbTime.setText(item.PublishTime);
                    Glide.with(context).load(item.pic).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic).centerCrop().dontAnimate().into(viewHolder.thumbImage);
                }

            } else if (type == 1) {
                // 图集列表（三张图）
                viewHolder.plainTextLayout.setVisibility(View.GONE);
                // IsAtlas 1 shows the title and time above three images, each sized in the
                // constructor.
                viewHolder.thumbLayout.setVisibility(View.GONE);
                viewHolder.atlasLayout.setVisibility(View.VISIBLE);
                viewHolder.bigImageLayout.setVisibility(View.GONE);
                viewHolder.atlasTitle.setText(title);
                viewHolder.atlasTime.setText(item.PublishTime);
                Glide.with(context).load(item.ImageUrl1).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic).centerCrop().dontAnimate().into(viewHolder.atlasImage1);
                Glide.with(context).load(item.ImageUrl2).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic).centerCrop().dontAnimate().into(viewHolder.atlasImage2);
                Glide.with(context).load(item.ImageUrl3).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic).centerCrop().dontAnimate().into(viewHolder.atlasImage3);
            }
            // The label is shown for type 2 whichever block is visible, and that includes
            // big-picture rows.
            if (type == 2) {
                viewHolder.labelView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.labelView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row does no
     * further lookups.
     */
    private class ViewHolder{
        private LinearLayout plainTextLayout; // 文字无图列表
        private TextView plainTextTitle;
        private TextView plainTextTime;

        private LinearLayout thumbLayout; // 缩略图列表
        private ImageView thumbImage;
        private TextView thumbTitle;
        private TextView thumbTime;

        private LinearLayout atlasLayout; // 图集列表
        private TextView atlasTitle;
        private TextView atlasTime;
        private ImageView atlasImage1;
        private ImageView atlasImage2;
        private ImageView atlasImage3;

        private LinearLayout bigImageLayout;
        private TextView bigImageTitle;
        private ImageView bigImage;

        private TextView extraText1;
        private TextView extraText2;
        private TextView extraText3;

        private ImageView extraImage;
        private ImageView extraImage2;

        private TextView extraText4;
        private TextView extraText5;
        private TextView extraText6;
        private TextView extraText7;

        private TextView extraText8;
        private ImageView extraImage3;
        private TextView extraText9;

        private TextView labelView;
        private ImageView deleteView;

        private TextView extraText10;
        private TextView extraText11;
        private RatingBar ratingBar;
    }

    /**
     * The position passed is the adapter position the row had when it was last bound.
     */
    public interface OnItemDeleteListener{
        public void onItemDelete(View view, int position);
    }
}
