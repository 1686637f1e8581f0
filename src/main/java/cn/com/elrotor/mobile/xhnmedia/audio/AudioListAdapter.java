/*
 * Adapts a list of TodayNews into reusable rows of item_audio_list_layout, caching each row's
 * child views in a holder stored in the row's tag. A row shows the news title and a circle-cropped
 * picture. Its playing and selected backgrounds show only when the item's ID equals selectedId.
 * setSelectedId only stores the ID, so the caller decides when the list is redrawn.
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

public class AudioListAdapter extends BaseAdapter {

    private Context context;
    private RequestManager glide;
    /**
     * Kept by reference, so a list changed elsewhere is read live by getCount and getView on the
     * next refresh.
     */
    private List<TodayNews> newsList;
    private String selectedId = "";

    public AudioListAdapter(Context context, RequestManager glide, List<TodayNews> newsList) {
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

        AudioListViewHolder holder;
        // Only new rows are inflated and have their children looked up. Recycled rows reach their
        // holder through getTag, which works because every row was tagged in this branch.
        if(null == convertView){
            holder = new AudioListViewHolder();
            convertView = View.inflate(context, R.layout.item_audio_list_layout,null);
            holder.title = (TextView) convertView.findViewById(R.id.audio_list_title);
            holder.image = (ImageView) convertView.findViewById(R.id.audio_list_img);
            holder.playingBg = (RelativeLayout) convertView.findViewById(R.id.audio_list_playing_bg);
            holder.selectedBg = convertView.findViewById(R.id.item_selected_bg);
            holder.line = convertView.findViewById(R.id.audio_list_line);
            convertView.setTag(holder);
        }else{
            holder = (AudioListViewHolder) convertView.getTag();
        }

        TodayNews news = newsList.get(position);
        //显示title
        holder.title.setText(news.getTitle());
        UiUtils.loadCircleImage(glide, news.getPic(), holder.image, R.mipmap.icon_audio_rv_img,
                R.mipmap.icon_audio_rv_img, new CircleCropTransformation(context));
        // Both visibility states are written each time because a recycled row may still carry the
        // highlight of its previous item. A null or empty selectedId matches nothing, so no row is
        // highlighted.
        if(null != selectedId && !selectedId.isEmpty() && selectedId.equals(news.getID())){
            holder.playingBg.setVisibility(View.VISIBLE);
            holder.selectedBg.setVisibility(View.VISIBLE);
        }else {
            holder.playingBg.setVisibility(View.GONE);
            holder.selectedBg.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class AudioListViewHolder {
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
     * Null is accepted here; getView then highlights no row.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
