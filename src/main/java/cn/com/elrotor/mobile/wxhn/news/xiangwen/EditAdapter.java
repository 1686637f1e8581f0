/*
 * Shows a fixed list of rows, each with a checkbox, and remembers which rows are checked. The
 * constructor puts one false entry per row into checkedStates, keyed by position. getView reads
 * that map to set each box and installs a listener that writes back any change, so the checks
 * survive row recycling and can be read from checkedStates by any code holding the adapter.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.xhncloud.R;

import java.util.HashMap;
import java.util.Map;

public class EditAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row count used both by getCount and by the constructor's seeding loop; every key from 0 to
     * itemCount - 1 gets an entry, so checkedStates.get returns a value for every listed position.
     */
    private int itemCount = 10;
    public Map<Integer, Boolean> checkedStates = null;

    public EditAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        checkedStates = new HashMap<Integer, Boolean>();

        for (int i = 0; i < itemCount; i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        EditViewHolder holder;
        if (view == null) {
            holder = new EditViewHolder();
            view = inflater.inflate(R.layout.edit_item, null);
            holder.layout = (LinearLayout) view.findViewById(R.id.edit_item_layout);
            holder.titleView = (TextView) view.findViewById(R.id.edit_item_title);
            holder.contentView = (TextView) view.findViewById(R.id.edit_item_content);
            holder.checkBox = (CheckBox) view.findViewById(R.id.edit_item_checkbox);
            holder.bottomView = view.findViewById(R.id.edit_item_bottom_view);
            // Only a first default for a newly inflated row; the stored state set further down
            // replaces it on every bind.
            holder.checkBox.setChecked(true);
            view.setTag(holder);
        } else {
            holder = (EditViewHolder) view.getTag();
        }

        // The listener is replaced before setChecked runs, so on a recycled row that call writes
        // to this position and not to the one the row showed before; for example, a row reused
        // from position 2 to position 7 now updates key 7.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    checkedStates.put(position, true);
                } else {
                    checkedStates.put(position, false);
                }
            }
        });

        // Restores the remembered state; this also fires the listener just installed, which writes
        // the same value back.
        holder.checkBox.setChecked(checkedStates.get(position));

        return view;
    }

    public final class EditViewHolder {
        public LinearLayout layout;
        public TextView titleView, contentView;
        public CheckBox checkBox;
        public View bottomView;
    }
}
