/*
 * Binds Radio items into BaseQuickAdapter rows, each with its title and a picture loaded through
 * UiUtils with Glide, passing default_pic twice. A row is marked as playing only when its channel
 * id equals playingChannelId and playState is 1. Callers set both values through the setters and
 * must rebind the rows to show the change.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.soundlibrary.entity.Radio;
import cn.com.elrotor.mobile.xhnmedia.R;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RadioAdapter extends BaseQuickAdapter<Radio, BaseViewHolder> {

    private List<Radio> radios;
    private RequestManager glide;

    public RadioAdapter(RequestManager glide, int layoutResId, List<Radio> radios) {
        super(layoutResId, radios);
        this.glide = glide;
        this.radios = radios;
    }

    @Override
    protected void convert(BaseViewHolder helper, Radio item) {
        helper.setText(R.id.item_radio_title, item.getTitle());
        UiUtils.loadImage(glide, item.getPicurl(), (ImageView) helper.getView(R.id.item_radio_img),
                R.mipmap.default_pic, R.mipmap.default_pic);
        // Both conditions must hold, so setting only the channel id while playState is still -1
        // marks nothing. The playing and selected backgrounds are always toggled together, and
        // setting both in each branch clears any state left on a recycled row.
        if (playingChannelId != null && !playingChannelId.isEmpty() &&
                playingChannelId.equals("" + item.getChannel_id()) && playState == 1) {
            helper.setVisible(R.id.audio_list_playing_bg, true);
            helper.setVisible(R.id.item_selected_bg, true);
        } else {
            helper.setVisible(R.id.audio_list_playing_bg, false);
            helper.setVisible(R.id.item_selected_bg, false);
        }
    }

    /**
     * With an empty id and -1 as starting values, a fresh adapter marks no row.
     */
    private String playingChannelId = "";
    private int playState = -1;

    public String getPlayingChannelId() {
        return playingChannelId;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setPlayingChannelId(String playingChannelId) {
        this.playingChannelId = playingChannelId;
    }
}
