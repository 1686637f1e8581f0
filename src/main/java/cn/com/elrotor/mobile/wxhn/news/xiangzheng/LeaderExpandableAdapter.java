/*
 * Feeds an expandable list from an array of leader lists, with one array slot per group and one
 * list element per child row. Group rows get a title chosen only by position. Child rows show the
 * leader's name, description and a Glide-loaded photo, then rebuild a container of clickable news
 * rows from that leader's news list. Both row kinds keep their looked-up views in small holder
 * objects stored as the view tag, so a recycled row skips the findViewById calls. setGroups swaps
 * the whole array and makes the list redraw.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;
import cn.com.elrotor.xhncloud.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class LeaderExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Indexed by group position: the array length is the group count and each list's size is that
     * group's child count. getGroupCount and getChildrenCount use it without a null check, so the
     * array and its lists must be non-null.
     */
    private List<XZ_leader>[] groups;

    public LeaderExpandableAdapter(Context ctx, List<XZ_leader>[] groups) {
        context = ctx;
        this.groups = groups;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the caller's array reference as is; notifyDataSetChanged then makes the list call the
     * count and view methods again against the new array.
     */
    public void setGroups(List<XZ_leader>[] groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    public int getGroupCount() {
        return groups.length;
    }

    public int getChildrenCount(int groupPosition) {
        return groups[groupPosition].size();
    }

    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups[groupPosition].get(childPosition);
    }

    /**
     * Ids are plain positions, so they change whenever the array changes; hasStableIds returning
     * false tells the list not to treat them as lasting.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        LeaderGroupHolder groupHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated with
        // attachToRoot false (the parent still supplies layout params) and its three views are
        // cached in the tag.
        if (convertView == null) {
            groupHolder = new LeaderGroupHolder();
            convertView = inflater.inflate(
                    R.layout.item_xz_type_leader, parent, false);
            groupHolder.titleText = (TextView) convertView
                    .findViewById(R.id.item_xz_type_text);
            groupHolder.itemContainer = (LinearLayout) convertView
                    .findViewById(R.id.item_xz_type_ll);
            groupHolder.divider = convertView
                    .findViewById(R.id.item_xz_type_line);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (LeaderGroupHolder) convertView.getTag();
        }
        // Title and visibilities are set on every call, recycled rows included, because a reused
        // row may last have shown the other group. The item container stays hidden for both
        // groups, and only groups after the first show the divider.
        if (groups != null && groups.length > 0) {
            // the first group holds the provincial leaders, every other group the city leaders
            if (groupPosition == 0) {
                groupHolder.titleText.setText("省委常委");
                groupHolder.itemContainer.setVisibility(View.GONE);
                groupHolder.divider.setVisibility(View.GONE);
            } else {
                groupHolder.titleText.setText("市州领导");
                groupHolder.itemContainer.setVisibility(View.GONE);
                groupHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        LeaderChildHolder childHolder;
        if (groups != null && groups.length > 0) {
            if (convertView == null) {
                childHolder = new LeaderChildHolder();
                // Inflated with no parent, unlike the group row, so the inflater does not apply
                // layout params from the row's root element.
                convertView = inflater.inflate(R.layout.item_xz_leader, null);
                childHolder.leaderImage = (ImageView) convertView
                        .findViewById(R.id.iv_leader);
                childHolder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);
                childHolder.descText = (TextView) convertView
                        .findViewById(R.id.tv_desc);
                childHolder.newsContainer = (LinearLayout) convertView
                        .findViewById(R.id.ll_news);
                convertView.setTag(childHolder);
            } else {
                childHolder = (LeaderChildHolder) convertView.getTag();
            }
            // Clears the news rows left by whichever leader this recycled view showed last;
            // without it, rows would pile up on every rebind.
            childHolder.newsContainer.removeAllViews();
            if (groups[groupPosition] != null
                    && groups[groupPosition].size() > 0) {
                final XZ_leader xz_leader = groups[groupPosition]
                        .get(childPosition);

                if (xz_leader != null) {
                    childHolder.nameText.setText(xz_leader.getKeyWords());
                    childHolder.descText.setText(xz_leader.getAbsContent());
                    // Glide loads into the reused ImageView asynchronously; the same placeholder
                    // shows during the load and on error, and dontAnimate skips the fade-in.
                    Glide.with(context)
                            .load(xz_leader.getPicUrl())
                            .centerCrop().dontAnimate().placeholder(R.mipmap.icon_defult_xw)
                            .error(R.mipmap.icon_defult_xw)
                            .into(childHolder.leaderImage);
                    if (xz_leader.newsList != null && xz_leader.newsList.size() > 0) {
                        // Inflates one row per news item into the container (attachToRoot false,
                        // then addView). newsItem is final, so each listener captures its own
                        // element.
                        for (int i = 0; i < xz_leader.newsList.size(); i++) {
                            final NewsItem newsItem = xz_leader.newsList
                                    .get(i);
                            View childView = inflater.inflate(
                                    R.layout.item_xz_leader_news,
                                    childHolder.newsContainer, false);
                            TextView titleView = (TextView) childView
                                    .findViewById(R.id.tv_title);
                            titleView.setText(newsItem.Title);
                            childView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Casts the adapter's context, so the adapter must be built
                                    // with an Activity for these clicks to work.
                                    ItemNavigator.openItem((Activity) context, newsItem);
                                }
                            });
                            childHolder.newsContainer.addView(childView);
                        }
                    }
                }
            }
        } else {
            convertView = null;
        }
        return convertView;
    }

    /**
     * The group and child holder classes exist only to be stored as view tags and read back on
     * recycle.
     */
    private class LeaderGroupHolder {
        private TextView titleText;
        private LinearLayout itemContainer;
        private View divider;
    }

    private class LeaderChildHolder {
        private ImageView leaderImage;
        private TextView nameText;
        private TextView descText;
        private LinearLayout newsContainer;
    }
}
