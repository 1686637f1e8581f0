/*
 * Binds a list of XZ_leader entries to rows that show the leader's picture, keywords and abstract,
 * followed by one tappable title row for each NewsItem in that leader's newsList. The owner passes
 * the list at construction and can swap it with setLeaders, which redraws the list. getView reuses
 * rows through a ViewHolder tag and rebuilds the nested news rows on every bind. Tapping a news
 * row hands the item to ItemNavigator, so the context given to the constructor must be an
 * Activity.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 领导及其新闻列表的适配器
 */
public class XiangzhengAdapter extends BaseAdapter {
    /**
     * Used for Glide loads, and cast to Activity when a news row is tapped.
     */
    private Context context;
    private List<XZ_leader> leaders;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getLeader(position);
    }

    /**
     * Cached child views of one leader row, stored as the row's tag so that a recycled row skips
     * the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView leaderImage;
        private TextView nameText;
        private TextView descText;
        private LinearLayout newsContainer;
    }

    public XiangzhengAdapter(Context context, List<XZ_leader> leaders) {
        this.context = context;
        this.leaders = leaders;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and makes the ListView rebind every row; passing null makes
     * getCount return 0.
     */
    public void setLeaders(List<XZ_leader> leaders) {
        this.leaders = leaders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (leaders != null && leaders.size() > 0) {
            return leaders.size();
        }
        return 0;
    }

    /**
     * Throws if leaders is null or if position is outside 0..size-1.
     */
    public XZ_leader getLeader(int position) {
        return leaders.get(position);
    }

    /**
     * Every row reports id 0, so ids do not tell leaders apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_xz_leader, null);
            holder.leaderImage = (ImageView) convertView.findViewById(R.id.iv_leader);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.newsContainer = (LinearLayout) convertView.findViewById(R.id.ll_news);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still holds the news rows of the leader it showed before. Clearing them
        // first stops a leader with 3 news items from showing those 3 plus the rows left from the
        // previous bind.
        holder.newsContainer.removeAllViews();

        if (leaders != null && leaders.size() > 0) {
            XZ_leader leader = leaders.get(position);
            if (leader != null) {
                holder.nameText.setText(leader.getKeyWords());
                holder.descText.setText(leader.getAbsContent());
                Glide.with(this.context)
                        .load(leader.getPicUrl())
                        .centerCrop().dontAnimate()
                        .placeholder(R.mipmap.icon_defult_xw)
                        .error(R.mipmap.icon_defult_xw)
                        .into(holder.leaderImage);

                if (leader.newsList!=null&&leader.newsList.size()>0) {
                    for (int i = 0; i < leader.newsList.size(); i++) {
                        // Declared final so that the click listener below captures this
                        // iteration's item rather than a later one.
                        final NewsItem newsItem=leader.newsList.get(i);
                        View newsView = inflater.inflate(R.layout.item_xz_leader_news, holder.newsContainer, false);
                        TextView tv_title = (TextView) newsView.findViewById(R.id.tv_title);
                        tv_title.setText(newsItem.Title);

                        newsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ItemNavigator.openItem((Activity) context,newsItem);
                            }
                        });

                        holder.newsContainer.addView(newsView);
                    }
                }

            }
        }

        return convertView;
    }


}
