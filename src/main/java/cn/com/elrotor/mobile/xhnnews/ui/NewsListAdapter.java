/*
 * Binds NewsRecord items into multi-type list rows. Each item type maps to a layout registered in
 * the constructor. The first constructor uses the plain list layouts and is the only one that
 * registers TYPE_VIDEO. The second uses the fav layouts and takes an IndexCallback, which receives
 * positions from each row's swipe-menu right button. convert fills the title, column, tag, count
 * text, comment count and images for each type. It then makes each row open its detail page and
 * bump its numeric count. openedPosition marks an open swipe menu, and closeOpenedMenu clears it
 * and announces the close on RxBus.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.flag.SelectedFlag;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.callback.IndexCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;
import java.util.Random;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsRecord, BaseViewHolder> {
    /**
     * Only the second constructor sets this, so the swipe-button listener in convert is attached
     * only in that mode.
     */
    private IndexCallback swipeListener;

    /**
     * Set only by the first constructor, so getItemTypeAt returns -1 for adapters built with the
     * second.
     */
    private List<NewsRecord> dataList;
    private RequestManager glideManager;
    /**
     * Chooses between the two atlas image arrangements on each bind.
     */
    private Random random;
    /**
     * -1 means no swipe menu is open; closeOpenedMenu acts only when this is 0 or more.
     */
    public int openedPosition = -1;

    public NewsListAdapter(Context context, List<? extends NewsRecord> data) {
        // Unchecked cast: the wildcard list is treated as List<NewsRecord>, which holds as long as
        // callers only read NewsRecord from it.
        super((List<NewsRecord>) data);
        this.dataList = (List<NewsRecord>) data;
        this.glideManager = Glide.with(context);
        this.random = new Random();
        // 绑定 layout 对应的 type
        addItemType(
                NewsItem.TYPE_TEXT,
                R.layout.list_item_text
        );
        addItemType(
                NewsItem.TYPE_THUMB,
                R.layout.list_item_thumb
        );
        // TYPE_THUMB_ALT reuses the thumb layout; convert binds it like TYPE_THUMB minus the
        // badges and comment count.
        addItemType(
                NewsItem.TYPE_THUMB_ALT,
                R.layout.list_item_thumb
        );
        addItemType(
                NewsItem.TYPE_ATLAS,
                R.layout.list_item_atlas
        );
        addItemType(
                NewsItem.TYPE_AD,
                R.layout.list_item_ad
        );
        addItemType(
                NewsItem.TYPE_BIG_IMG,
                R.layout.list_item_bigimg
        );
        addItemType(
                NewsItem.TYPE_VIDEO,
                R.layout.list_item_video
        );
    }

    /**
     * The Glide RequestManager is supplied by the caller, not built from a Context. TYPE_VIDEO is
     * not registered here.
     */
    public NewsListAdapter(RequestManager glideManager, List<? extends NewsRecord> data, IndexCallback swipeListener) {
        super((List<NewsRecord>) data);
        this.glideManager = glideManager;
        this.swipeListener = swipeListener;
        this.random = new Random();
        // 绑定 layout 对应的 type
        addItemType(
                NewsItem.TYPE_TEXT,
                R.layout.list_item_fav_text
        );
        addItemType(
                NewsItem.TYPE_THUMB,
                R.layout.list_item_fav_thumb
        );
        addItemType(
                NewsItem.TYPE_THUMB_ALT,
                R.layout.list_item_fav_thumb
        );
        addItemType(
                NewsItem.TYPE_ATLAS,
                R.layout.list_item_fav_atlas
        );
        addItemType(
                NewsItem.TYPE_AD,
                R.layout.list_item_fav_ad
        );
        addItemType(
                NewsItem.TYPE_BIG_IMG,
                R.layout.list_item_fav_bigimg
        );
    }
    @Override
    public void setNewData(List list) {
        // Closes any open swipe menu before the list is replaced, so the old position is not
        // carried over to new data.
        closeOpenedMenu();
        super.setNewData(list);
    }

    @Override
    public void addData(List list) {
        super.addData(list);
    }

    /**
     * Synchronized and guarded, so repeated calls post SelectedFlag(false) only once until
     * openedPosition is set again.
     */
    public synchronized void closeOpenedMenu() {
        if (openedPosition >= 0) {
            openedPosition = -1;
            RxBus.getInstance().post(new SelectedFlag(false));
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, NewsRecord item) {
        // 此处的 item 即 convert 方法中所需的 item 数据
        switch (helper.getItemViewType()) {
            case NewsItem.TYPE_TEXT:
                //标题
                helper.setText(R.id.list_item_text_title, item.title);
                //栏目
                helper.setText(R.id.atlas_item_class_name, item.ClassCn);
                //标签
                if (!TextUtils.isEmpty(item.biaoqian)) {
                    helper.setVisible(R.id.list_item_text_tag, true);
                    helper.setText(R.id.list_item_text_tag, item.biaoqian);
                } else {
                    helper.setVisible(R.id.list_item_text_tag, false);
                }
                //时间
                if (TextUtils.isEmpty(item.show)) {
                    helper.setVisible(R.id.list_item_read_iv, false);
                    helper.setVisible(R.id.list_item_text_time, false);
                } else {
                    helper.setVisible(R.id.list_item_read_iv, true);
                    helper.setVisible(R.id.list_item_text_time, true);
                    helper.setText(R.id.list_item_text_time, item.show);
                }

                //评论
                if (item.reply > 0 && !TextUtils.isEmpty(item.replynumber)) {
                    helper.setVisible(R.id.list_item_comment_iv, true);
                    helper.setVisible(R.id.list_item_comment_num, true);
                    helper.setText(R.id.list_item_comment_num, item.replynumber);
                } else {
                    helper.setVisible(R.id.list_item_comment_iv, false);
                    helper.setVisible(R.id.list_item_comment_num, false);
                }
                break;
            case NewsItem.TYPE_THUMB:
                //标题
                helper.setText(R.id.list_item_thumb_title, item.title);
                //栏目
                helper.setText(R.id.list_item_thumb_class_name, item.ClassCn);
                //标签
                if (!TextUtils.isEmpty(item.biaoqian)) {
                    helper.setVisible(R.id.list_item_thumb_tag, true);
                    helper.setText(R.id.list_item_thumb_tag, item.biaoqian);
                } else {
                    helper.setVisible(R.id.list_item_thumb_tag, false);
                }
                //时间
                if (TextUtils.isEmpty(item.show)) {
                    helper.setVisible(R.id.list_item_read_iv, false);
                    helper.setVisible(R.id.list_item_thumb_time, false);
                } else {
                    helper.setVisible(R.id.list_item_read_iv, true);
                    helper.setVisible(R.id.list_item_thumb_time, true);
                    helper.setText(R.id.list_item_thumb_time, item.show);
                }
                //视频角标
                if (item.iswpp == 1) {
                    helper.setVisible(R.id.iv_wpp, true);
                }else{
                    helper.setVisible(R.id.iv_wpp, false);
                }
                // Items whose IsAtlas equals VIDEO_ATLAS_FLAG get the play badge over the
                // thumbnail.
                if (item.IsAtlas == NewsItem.VIDEO_ATLAS_FLAG) {
                    helper.setVisible(R.id.iv_video_play, true);
                }else {
                    helper.setVisible(R.id.iv_video_play, false);
                }
                //评论
                if (item.reply > 0 && !TextUtils.isEmpty(item.replynumber)) {
                    helper.setVisible(R.id.list_item_comment_iv, true);
                    helper.setVisible(R.id.list_item_comment_num, true);
                    helper.setText(R.id.list_item_comment_num, item.replynumber);
                } else {
                    helper.setVisible(R.id.list_item_comment_iv, false);
                    helper.setVisible(R.id.list_item_comment_num, false);
                }

                //图片
                CommonUtils.loadImageNoAnim(this.glideManager, item.pic, (ImageView) helper.getView(R.id.list_item_thumb_img),
                        R.mipmap.default_pic, R.mipmap.default_pic);
                break;
            // Binds the same view ids as TYPE_THUMB but leaves out both badges and the comment
            // count.
            case NewsItem.TYPE_THUMB_ALT:
                //标题
                helper.setText(R.id.list_item_thumb_title, item.title);
                //栏目
                helper.setText(R.id.list_item_thumb_class_name, item.ClassCn);
                //标签
                if (!TextUtils.isEmpty(item.biaoqian)) {
                    helper.setVisible(R.id.list_item_thumb_tag, true);
                    helper.setText(R.id.list_item_thumb_tag, item.biaoqian);
                } else {
                    helper.setVisible(R.id.list_item_thumb_tag, false);
                }
                //时间
                if (TextUtils.isEmpty(item.show)) {
                    helper.setVisible(R.id.list_item_read_iv, false);
                    helper.setVisible(R.id.list_item_thumb_time, false);
                } else {
                    helper.setVisible(R.id.list_item_read_iv, true);
                    helper.setVisible(R.id.list_item_thumb_time, true);
                    helper.setText(R.id.list_item_thumb_time, item.show);
                }
                //图片
                CommonUtils.loadImageNoAnim(this.glideManager, item.pic, (ImageView) helper.getView(R.id.list_item_thumb_img),
                        R.mipmap.default_pic, R.mipmap.default_pic);
                break;
            case NewsItem.TYPE_ATLAS:
                //标题
                helper.setText(R.id.list_item_atlas_title, item.title);
                //栏目
                helper.setText(R.id.atlas_item_class_name, item.ClassCn);
                //时间
                if (TextUtils.isEmpty(item.show)) {
                    helper.setVisible(R.id.list_item_read_iv, false);
                    helper.setVisible(R.id.atlas_item_time, false);
                } else {
                    helper.setVisible(R.id.list_item_read_iv, true);
                    helper.setVisible(R.id.atlas_item_time, true);
                    helper.setText(R.id.atlas_item_time, item.show);
                }
                //图片
                if (random.nextInt(2) == 0) {
                    helper.setVisible(R.id.list_item_atlas_img_layout_big01, true);
                    helper.setVisible(R.id.list_item_atlas_img_layout_big02, false);
                    CommonUtils.loadImageNoAnim(this.glideManager, item.ImageUrl1,
                            (ImageView) helper.getView(R.id.list_item_atlas_img1), R.mipmap.default_pic_bigimg,
                            R.mipmap.default_pic_bigimg);
                    CommonUtils.loadImageNoAnim(this.glideManager, item.ImageUrl2,
                            (ImageView) helper.getView(R.id.list_item_atlas_img2), R.mipmap.default_pic,
                            R.mipmap.default_pic);
                    CommonUtils.loadImageNoAnim(this.glideManager, item.ImageUrl3,
                            (ImageView) helper.getView(R.id.list_item_atlas_img3), R.mipmap.default_pic,
                            R.mipmap.default_pic);
                } else {
                    helper.setVisible(R.id.list_item_atlas_img_layout_big01, false);
                    helper.setVisible(R.id.list_item_atlas_img_layout_big02, true);
                    CommonUtils.loadImageNoAnim(this.glideManager, item.ImageUrl2,
                            (ImageView) helper.getView(R.id.list_item_atlas_img2), R.mipmap.default_pic,
                            R.mipmap.default_pic);
                    CommonUtils.loadImageNoAnim(this.glideManager, item.ImageUrl3,
                            (ImageView) helper.getView(R.id.list_item_atlas_img3), R.mipmap.default_pic,
                            R.mipmap.default_pic);
                    CommonUtils.loadImageNoAnim(this.glideManager, item.ImageUrl1,
                            (ImageView) helper.getView(R.id.list_item_atlas_img4), R.mipmap.default_pic_bigimg,
                            R.mipmap.default_pic_bigimg);
                }

                //评论
                if (item.reply > 0 && !TextUtils.isEmpty(item.replynumber)) {
                    helper.setVisible(R.id.list_item_comment_iv, true);
                    helper.setVisible(R.id.list_item_comment_num, true);
                    helper.setText(R.id.list_item_comment_num, item.replynumber);
                } else {
                    helper.setVisible(R.id.list_item_comment_iv, false);
                    helper.setVisible(R.id.list_item_comment_num, false);
                }
                break;
            // Ad rows show only title, tag and background image; they have no column, count or
            // comment views.
            case NewsItem.TYPE_AD:
                //标题
                helper.setText(R.id.list_item_atlas_title, item.title);
                //标签
                if (!TextUtils.isEmpty(item.biaoqian)) {
                    helper.setVisible(R.id.list_item_thumb_tag, true);
                    helper.setText(R.id.list_item_thumb_tag, item.biaoqian);
                } else {
                    helper.setVisible(R.id.list_item_thumb_tag, false);
                }
                //图片
                CommonUtils.loadImageNoAnim(this.glideManager, item.pic,
                        (ImageView) helper.getView(R.id.list_item_ad_bg), R.mipmap.default_pic,
                        R.mipmap.default_pic);
                break;
            case NewsItem.TYPE_BIG_IMG:
                //标题
                helper.setText(R.id.list_item_atlas_title, item.title);
                //栏目
                helper.setText(R.id.list_item_bigimg_class_name, item.ClassCn);
                //标签
                if (!TextUtils.isEmpty(item.biaoqian)) {
                    helper.setVisible(R.id.list_item_bigimg_tag, true);
                    helper.setText(R.id.list_item_bigimg_tag, item.biaoqian);
                } else {
                    helper.setVisible(R.id.list_item_bigimg_tag, false);
                }
                //时间
                if (TextUtils.isEmpty(item.show)) {
                    helper.setVisible(R.id.list_item_read_iv, false);
                    helper.setVisible(R.id.atlas_item_time, false);
                } else {
                    helper.setVisible(R.id.list_item_read_iv, true);
                    helper.setVisible(R.id.atlas_item_time, true);
                    helper.setText(R.id.atlas_item_time, item.show);
                }
                //视频播放角标
                if (item.IsAtlas == NewsItem.VIDEO_ATLAS_FLAG) {
                    helper.setVisible(R.id.iv_video_play, true);
                }else {
                    helper.setVisible(R.id.iv_video_play, false);
                }
                //图片
                UiUtils.loadImage(this.glideManager, item.BigPic, (ImageView) helper.getView(R.id.list_item_atlas_image),
                        R.mipmap.default_pic_bigimg, R.mipmap.default_pic_bigimg);
                break;
            case NewsItem.TYPE_VIDEO:

                FrameLayout container_v=(FrameLayout) helper.getView(R.id.fl_video);
                // m stays at 1 while removeViewAt shrinks the child count, so every child after
                // the first is removed. For example, 3 children means two removals at index 1,
                // leaving only child 0. closeOpenedMenu runs once per removal.
                for (int m = 1; m < container_v.getChildCount(); ) {
                    closeOpenedMenu();
                    container_v.removeViewAt(m);
                }
                // Resets the recycled row to its cover state: back, fav and bottom controls
                // hidden, cover image and share button shown.
                helper.setVisible(R.id.btn_back, false);
                helper.setVisible(R.id.btn_fav, false);
                helper.setVisible(R.id.vf_bottom, false);
                helper.setVisible(R.id.iv_pic, true);
                helper.setVisible(R.id.btn_share, true);

                helper.setText(R.id.tv_title,item.title);
                // If defaultItem is null, "00:00:00" is shown. videoInfo itself is read directly, so
                // a TYPE_VIDEO item must carry one.
                helper.setText(R.id.tv_duration, item.videoInfo.defaultItem!=null?UiUtils.formatDuration(item.videoInfo.defaultItem.duration):"00:00:00");
                // These ids report clicks through the adapter's child-click listener rather than
                // the row click set below.
                helper.addOnClickListener(R.id.root);
                helper.addOnClickListener(R.id.btn_play);
                helper.addOnClickListener(R.id.btn_share);
                UiUtils.loadImage(this.glideManager, item.videoInfo.cover, (ImageView) helper.getView(R.id.iv_pic),
                        R.mipmap.default_video, R.mipmap.default_video);
                break;
        }
        // Runs for every item type, so each layout used with the second constructor needs views
        // with ids right and esm.
        if (this.swipeListener!=null){
            helper.getView(R.id.right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // The position is read at click time, not bind time, so it follows later
                   // insertions and removals. A negative value means the holder is no longer laid
                   // out, and then the callback is skipped.
                   if(helper.getLayoutPosition()>=0){
                       swipeListener.onSelected(helper.getLayoutPosition());
                   }
                    EasySwipeMenuLayout menuLayout = (EasySwipeMenuLayout) helper.getView(R.id.esm);
                    // The menu is reset whether or not the callback ran.
                    menuLayout.resetStatus();
                }
            });
        }
        // Replaces any earlier row click listener on the recycled view with one bound to the
        // current item.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击进入详情页
                NewsRouter.jumpWithAnimation(mContext, item.toCommonItem(), view);
                // The count is bumped after routing starts, so the list shows the new number when
                // the user returns.
                incrementReadCount(item, view);
                // Temporarily disabling the row blocks a second tap from routing twice.
                UiUtils.disableTemporarily(view);
            }
        });
    }

    /**
     * 列表点击后阅读量加1
     */
    public void incrementReadCount(NewsRecord newsItem , View view) {
        if (CommonUtils.isNumeric(newsItem.show)) {
            BaseViewHolder holder = null;
            if (view != null) {
                holder = createBaseViewHolder(view);
                long readNum = Long.valueOf(newsItem.show) + 1;
                newsItem.show = String.valueOf(readNum);
                switch (newsItem.itemType) {
                    case NewsItem.TYPE_TEXT:
                        holder.setText(R.id.list_item_text_time, newsItem.show);
                        break;
                    case NewsItem.TYPE_THUMB:
                        holder.setText(R.id.list_item_thumb_time, newsItem.show);
                        break;
                    case NewsItem.TYPE_THUMB_ALT:
                        holder.setText(R.id.list_item_thumb_time, newsItem.show);
                        break;
                    case NewsItem.TYPE_ATLAS:
                        holder.setText(R.id.atlas_item_time, newsItem.show);
                        break;
                    case NewsItem.TYPE_BIG_IMG:
                        holder.setText(R.id.atlas_item_time, newsItem.show);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns -1 when dataList is null or empty; any other position must be in range, since the
     * list is indexed without a bounds check.
     */
    public int getItemTypeAt(int position) {
        int itemType = -1;
        if (dataList != null && dataList.size() > 0) {
            itemType = dataList.get(position).getItemType();
        }
        return itemType;
    }

}
