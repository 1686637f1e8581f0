package cn.com.elrotor.mobile.xhnmedia.audio;

import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.xhnmedia.R;

import com.bumptech.glide.q;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e_2;

import java.util.List;

/**
 * Quick adapter over TodayNews with the same selection marking as AudioListAdapter. It also passes
 * false for audio_list_line on the last item.
 */
public class AudioQuickAdapter extends c_2<TodayNews, e_2> {

    private q glide;
    private List<TodayNews> data;
    /**
     * Empty or null means no item is selected.
     */
    private String selectedId = "";

    public AudioQuickAdapter(q glide, int resId, List<TodayNews> list) {
        super(resId, list);
        this.glide = glide;
        // data refers to the list passed to the constructor; the last-row check reads its size.
        this.data = list;
    }

    @Override
    protected void a(e_2 helper, TodayNews item) {
        helper.a(R.id.audio_list_title, item.getTitle());
        ImageView image = (ImageView) helper.g(R.id.audio_list_img);
        UiUtils.loadImage(glide, item.getPic(), image, R.mipmap.icon_audio_rv_img,
                R.mipmap.icon_audio_rv_img, new CircleCropTransformation(p));
        if(null != selectedId && !selectedId.isEmpty() && selectedId.equals(item.getID())){
            helper.b(R.id.audio_list_playing_bg, true);
            helper.b(R.id.item_selected_bg, true);
        }
        else {
            helper.b(R.id.audio_list_playing_bg, false);
            helper.b(R.id.item_selected_bg, false);
        }
        // The last index is data.size() - 1. With 5 items, only position 4 gets false.
        if (helper.e() == data.size() -1) {
            helper.b(R.id.audio_list_line, false);
        } else {
            helper.b(R.id.audio_list_line, true);
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
