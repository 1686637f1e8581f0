/*
 * Binds each QingtingData item into a BaseQuickAdapter row: its title, its formatted duration and
 * an index label. The label counts up from 1, or counts down from maxIndex when reversed is 1.
 * Callers push playingId, selectedId, maxIndex and reversed through the setters. None of the
 * setters requests a redraw, so rows only show a change once they are rebound. The playing row
 * swaps its index label for a playing marker, and the selected row shows a separate highlight.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;
import cn.com.elrotor.mobile.xhnmedia.R;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QingtingAdapter extends BaseQuickAdapter<QingtingData, BaseViewHolder> {

	private List<QingtingData> qingtingList;
	private RequestManager glide;
	private int maxIndex = -1;//最大的id
	private int reversed = 0;//0顺序 1逆序

	public QingtingAdapter(RequestManager glide, int layoutResId, List<QingtingData> qingtingList) {
		super(layoutResId, qingtingList);
		this.glide = glide;
		this.qingtingList = qingtingList;
	}

	private String playingId = "";
	private String selectedId = "";

	public String getPlayingId() {
		return playingId;
	}

	public void setPlayingId(String playingId) {
		this.playingId = playingId;
	}

	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	@Override
	protected void convert(BaseViewHolder helper, QingtingData item) {
		helper.setVisible(R.id.qingting_radio_ll,true);
		helper.setText(R.id.radio_list_title, item.getTitle());
		helper.setText(R.id.radio_list_duration, UiUtils.formatDuration(item.getDuration()));
		helper.setVisible(R.id.audio_list_qingting_tv,true);
		// The forward label is position plus one, so position 0 shows 1. The reverse label is
		// maxIndex minus the position, so with maxIndex 20, position 0 shows 20 and position 2
		// shows 18.
		if (reversed==0) {
			helper.setText(R.id.audio_list_qingting_tv, "" + (helper.getLayoutPosition() + 1));
		}else{
			helper.setText(R.id.audio_list_qingting_tv, "" + (maxIndex-helper.getLayoutPosition() ));
		}

		// Ids are compared as text, so item.getId() is turned into a string with "" + before
		// equals, and a null or empty playingId matches no row. Both branches set both views, so a
		// recycled holder never keeps the marker from its previous item.
		if (playingId != null && !playingId.isEmpty() && playingId.equals("" + item.getId())) {
			helper.setVisible(R.id.audio_list_playing_bg,true);
			helper.setVisible(R.id.audio_list_qingting_tv,false);

		} else {
			helper.setVisible(R.id.audio_list_playing_bg,false);
			helper.setVisible(R.id.audio_list_qingting_tv,true);
		}
		// TextUtils.isEmpty covers both null and empty, so an unset selection highlights nothing.
		// The selection check is separate from the playing check, so one row can show both.
		if (!TextUtils.isEmpty(selectedId) && selectedId.equals("" + item.getId())) {
			helper.setVisible(R.id.item_selected_bg,true);
		} else {
			helper.setVisible(R.id.item_selected_bg,false);
		}
	}

	/**
	 * 最大id
     */
	public void setMaxIndex(int maxIndex) {
		this.maxIndex = maxIndex;
	}

	/**
	 *0顺序 1逆序
     */
	public void setReversed(int reversed) {
		this.reversed = reversed;
	}
}
