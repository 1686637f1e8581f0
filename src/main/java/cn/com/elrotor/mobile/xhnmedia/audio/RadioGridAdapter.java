/*
 * Serves the radio list to AdapterView-based grids by inflating item_radio_grid_layout. The child
 * views it looks up are cached in a ViewHolder kept as the view's tag. For each position it binds
 * the title, the picture and the playing state. A row counts as playing under the same rule as
 * RadioAdapter: its channel id equals playingChannelId and playState is 1. The list is held by
 * reference, so getCount and getView read whatever the list holds when they are called.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.soundlibrary.entity.Radio;
import cn.com.elrotor.mobile.xhnmedia.R;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class RadioGridAdapter extends BaseAdapter {

	private Context context;
	private RequestManager glide;
	private List<Radio> radios;

	public RadioGridAdapter(Context context, RequestManager glide, List<Radio> radios) {
		this.context = context;
		this.glide = glide;
		this.radios = radios;
	}

	@Override
	public int getCount() {
		return radios.size();
	}

	@Override
	public Object getItem(int i) {
		return radios.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A null view means there is nothing to recycle, so the layout is inflated and its
		// children are found once and stored in the tag. Recycled views take their holder back
		// from the tag and skip the findViewById lookups.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_radio_grid_layout, null);
			viewHolder.title = (TextView) view.findViewById(R.id.item_radio_title);
			viewHolder.image = (ImageView) view.findViewById(R.id.item_radio_img);
			viewHolder.playingBg = (RelativeLayout) view.findViewById(R.id.audio_list_playing_bg);
			viewHolder.selectedBg = view.findViewById(R.id.item_selected_bg);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Radio radio = radios.get(i);
		viewHolder.title.setText(radio.getTitle());
		UiUtils.loadImage(glide, radio.getPicurl(), viewHolder.image,
				R.mipmap.default_pic, R.mipmap.default_pic);
		// Each branch sets both views, so a recycled view never carries the marker from the row it
		// showed before. GONE takes the views out of layout instead of only hiding them.
		if (playingChannelId != null && !playingChannelId.isEmpty() &&
				playingChannelId.equals("" + radio.getChannel_id()) && playState == 1) {
			viewHolder.playingBg.setVisibility(View.VISIBLE);
			viewHolder.selectedBg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.playingBg.setVisibility(View.GONE);
			viewHolder.selectedBg.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Keeps the child views found for one inflated layout, so rebinding a recycled view needs no
	 * new search of the view tree.
	 */
	public class ViewHolder {
		TextView title;
		ImageView image;
		RelativeLayout playingBg;
		View selectedBg;
	}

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
