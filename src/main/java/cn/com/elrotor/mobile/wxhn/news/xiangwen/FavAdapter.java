/*
 * Binds a list of saved favourite entries into rows that show title, category, time, location and
 * description, each with a delete icon. The list comes in through the constructor or updateData,
 * which swaps the reference and redraws. getView reuses rows through a holder kept in the view tag
 * and passes delete taps to the given ItemClickListener with the row position, leaving the removal
 * itself to that listener.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_shoucang;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

public class FavAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<XW_shoucang> favorites;
    private ItemClickListener clickListener;

    public FavAdapter(Context context, List<XW_shoucang> favorites, ItemClickListener clickListener) {
        this.context = context;
        this.favorites = favorites;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference rather than its contents and asks the list view to redraw;
     * passing null makes getCount return 0.
     */
    public void updateData(List<XW_shoucang> favorites) {
        this.favorites = favorites;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return favorites != null && favorites.size() > 0 ? favorites.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a click handler that receives the id can index
        // straight into favorites.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        FavViewHolder holder;
        // A new row is inflated only when there is no view to reuse; otherwise the holder stored
        // in the tag gives the child views without another lookup.
        if (view == null) {
            holder = new FavViewHolder();
            view = inflater.inflate(R.layout.fragment_fav_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.fragment_fav_item_title);
            holder.deleteButton = (ImageView) view.findViewById(R.id.fragment_fav_item_del);
            holder.categoryView = (TextView) view.findViewById(R.id.fragment_fav_item_type);
            holder.timeView = (TextView) view.findViewById(R.id.fragment_fav_item_time);
            holder.locationIcon = (ImageView) view.findViewById(R.id.fragment_fav_item_location_im);
            holder.locationView = (TextView) view.findViewById(R.id.fragment_fav_item_location);
            holder.bottomView = view.findViewById(R.id.fragment_fav_item_bottom_view);
            holder.descView = (TextView) view.findViewById(R.id.fragment_fav_item_desc);

            view.setTag(holder);
        } else {
            holder = (FavViewHolder) view.getTag();
        }

        if (favorites != null && favorites.size() > 0) {
            XW_shoucang item = favorites.get(position);

            holder.titleView.setText(item.getTitle());
            holder.categoryView.setText(item.getCategory());
            holder.timeView.setText(item.getFormat_time());
            // The pin icon shows only for a non-null, non-empty location, so "" hides it;
            // visibility is set on both branches so that a recycled row does not keep the previous
            // row's icon.
            if (item.getLocation() != null && !item.getLocation().isEmpty()) {
                holder.locationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.locationIcon.setVisibility(View.GONE);
            }
            holder.locationView.setText(item.getLocation());
            holder.descView.setText(item.getShare_desc());

            // A fresh listener is set on every bind so that the position it reports matches the
            // row now shown, not the one the recycled view held earlier; with no click listener
            // the tap does nothing.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
        return view;
    }

    private class FavViewHolder {
        private TextView titleView, categoryView, timeView, locationView, descView;
        private ImageView locationIcon, deleteButton;
        private View bottomView;
    }
}
