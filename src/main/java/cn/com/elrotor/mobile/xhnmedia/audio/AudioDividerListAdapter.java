/*
 * Binds a list of TodayNews items into rows of item_audio_list_layout, reusing row views through a
 * holder kept in each row's tag. Each row shows the title and a circle-cropped picture, and
 * highlights the row whose news ID matches selectedId. It also hides the divider under the last
 * row. setSelectedId only stores the ID, so the caller has to trigger a redraw for the highlight
 * to move.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.xhnmedia.R;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class AudioDividerListAdapter extends BaseAdapter {

    private Context context;
    private RequestManager glide;
    /**
     * Held by reference as given to the constructor, so getCount and getView always read the
     * caller's current contents.
     */
    private List<TodayNews> newsList;
    /**
     * Empty means no row is highlighted; getView treats null the same way.
     */
    private String selectedId = "";

    public AudioDividerListAdapter(Context context, RequestManager glide, List<TodayNews> newsList) {
        this.context = context;
        this.glide = glide;
        this.newsList = newsList;
    }


    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AudioDividerViewHolder holder;
        // A null convertView means no recycled row is available. The layout is inflated once and
        // its children are looked up and cached in a holder. Recycled rows take that holder back
        // from the tag and skip findViewById.
        if(null == convertView){
            holder = new AudioDividerViewHolder();
            convertView = View.inflate(context, R.layout.item_audio_list_layout,null);
            holder.title = (TextView) convertView.findViewById(R.id.audio_list_title);
            holder.image = (ImageView) convertView.findViewById(R.id.audio_list_img);
            holder.playingBg = (RelativeLayout) convertView.findViewById(R.id.audio_list_playing_bg);
            holder.selectedBg = convertView.findViewById(R.id.item_selected_bg);
            holder.line = convertView.findViewById(R.id.audio_list_line);
            convertView.setTag(holder);
        }else{
            holder = (AudioDividerViewHolder) convertView.getTag();
        }

        TodayNews news = newsList.get(position);
        //显示title
        holder.title.setText(news.getTitle());
        // The picture is loaded through the shared Glide RequestManager with a circle crop, with
        // icon_audio_rv_img passed for both drawable arguments of loadCircleImage.
        UiUtils.loadCircleImage(glide, news.getPic(), holder.image, R.mipmap.icon_audio_rv_img,
                R.mipmap.icon_audio_rv_img, new CircleCropTransformation(context));
        // Both branches set both backgrounds because a recycled row keeps whatever visibility it
        // had for its previous item. For example, with selectedId "42", only the row whose getID()
        // is "42" shows them.
        if(null != selectedId && !selectedId.isEmpty() && selectedId.equals(news.getID())){
            holder.playingBg.setVisibility(View.VISIBLE);
            holder.selectedBg.setVisibility(View.VISIBLE);
        }else {
            holder.playingBg.setVisibility(View.GONE);
            holder.selectedBg.setVisibility(View.GONE);
        }

        // With 5 items, position 4 hides its divider and positions 0 to 3 show it. The else branch
        // restores the divider on a row recycled from the bottom.
        if(position == (newsList.size() - 1)){
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class AudioDividerViewHolder {
        TextView title;
        ImageView image;
        RelativeLayout playingBg;
        View selectedBg;
        View line;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Stores the ID without notifying the adapter, so the new highlight appears only when rows are
     * next rebound.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
