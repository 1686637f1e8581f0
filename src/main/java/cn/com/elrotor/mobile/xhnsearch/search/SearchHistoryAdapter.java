/*
 * Adapts a list of keyword strings to a ListView, one search_history_item row per string, with the
 * same holder pattern as the history adapter inside SearchActivity; updateHistory replaces the
 * list and asks the view to redraw.
 */
package cn.com.elrotor.mobile.xhnsearch.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elrotor.mobile.xhnsearch.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> historyList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<String> historyList) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it show on the next
        // notifyDataSetChanged.
        this.historyList = historyList;
        inflater = LayoutInflater.from(this.context);
    }

    public void updateHistory(List<String> historyList) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Equal to historyList.size(); an empty list gives 0.
        return historyList.size() > 0 ? historyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemHolder holder;
        // A recycled row reuses the TextView stored in its tag; a new row is inflated without a
        // parent and tagged with its holder.
        if (convertView == null) {
            holder = new HistoryItemHolder();
            convertView = inflater.inflate(R.layout.search_history_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.search_history_name);
            convertView.setTag(holder);
        } else {
            holder = (HistoryItemHolder) convertView.getTag();
        }
        holder.nameText.setText(historyList.get(position));
        return convertView;
    }

    private class HistoryItemHolder {
        private TextView nameText;
    }
}
