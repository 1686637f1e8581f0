/*
 * Renders TodayNews items for a RecyclerView through BaseQuickAdapter, which inflates resId and
 * calls convert for each bound row. convert sets the title and a circle-cropped picture. It shows
 * the playing and selected backgrounds only for the item whose ID equals selectedId, and hides the
 * divider on the last row.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.xhnmedia.R;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AudioQuickAdapter extends BaseQuickAdapter<TodayNews, BaseViewHolder> {

    private RequestManager glide;
    /**
     * The same list is passed to super; it is also kept here so convert can compare positions
     * against its size.
     */
    private List<TodayNews> data;
    private String selectedId = "";

    public AudioQuickAdapter(RequestManager glide, int resId, List<TodayNews> list) {
        super(resId, list);
        this.glide = glide;
        this.data = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayNews item) {
        helper.setText(R.id.audio_list_title, item.getTitle());
        ImageView image = (ImageView) helper.getView(R.id.audio_list_img);
        UiUtils.loadCircleImage(glide, item.getPic(), image, R.mipmap.icon_audio_rv_img,
                R.mipmap.icon_audio_rv_img, new CircleCropTransformation(mContext));
        if(null != selectedId && !selectedId.isEmpty() && selectedId.equals(item.getID())){
            helper.setVisible(R.id.audio_list_playing_bg, true);
            helper.setVisible(R.id.item_selected_bg, true);
        }
        else {
            helper.setVisible(R.id.audio_list_playing_bg, false);
            helper.setVisible(R.id.item_selected_bg, false);
        }
        // With 3 items, the row at layout position 2 hides its line and rows 0 and 1 show it. Both
        // branches are set because holders are recycled.
        if (helper.getLayoutPosition() == data.size() -1) {
            helper.setVisible(R.id.audio_list_line, false);
        } else {
            helper.setVisible(R.id.audio_list_line, true);
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
