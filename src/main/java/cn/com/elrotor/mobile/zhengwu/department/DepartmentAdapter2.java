/*
 * Shows departments as a vertical list of groups, one row for each list in the array that
 * DepartmentLoader.splitByGovLevel builds from a flat department list. Each row shows a title
 * chosen by its position and a non-scrolling grid backed by a DepartmentAdapter for that group's
 * departments. Tapping a grid cell opens BumenIndicatorActivity with the tapped department as a
 * Serializable extra. setGroups rebuilds the array and calls notifyDataSetChanged so the list
 * rebinds its rows.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.widget.NoScrollGridView;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;

import java.io.Serializable;
import java.util.List;

public class DepartmentAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Each element holds one group's departments, and the row position indexes this array; a null
     * or empty element produces a hidden row rather than a missing one.
     */
    private List<Wenzheng_department>[] groups;

    public DepartmentAdapter2(Context context, List<Wenzheng_department> departments) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        groups = DepartmentLoader.splitByGovLevel(departments);
    }

    public void setGroups(List<Wenzheng_department> departments) {
        this.groups = DepartmentLoader.splitByGovLevel(departments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero when the array is null or empty, so the list draws no rows and getView is not
        // reached.
        return groups != null && groups.length > 0 ? groups.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row gets its
        // cached holder back from the tag.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_fragment_bumen_listview, null);
            viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.fragment_bumen_list_item_title_layout);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.fragment_bumen_list_item_title);
            viewHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.fragment_bumen_item_gridView);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        int length = groups.length;
        if (null != groups && groups.length > 0) {
            // Row, title and grid are made visible before the empty check because a recycled row
            // may still be hidden from an earlier empty group.
            convertView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(getGroupTitle(position));
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.gridView.setVisibility(View.VISIBLE);
            // Hide the whole row when its group has no departments
            if (groups[position] == null || groups[position].size() <= 0) {
                convertView.setVisibility(View.GONE);
                viewHolder.titleLayout.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.GONE);
            }
            // A fresh grid adapter is built on every bind; the field keeps only the most recently
            // created one.
            itemAdapter = new DepartmentAdapter(context, groups[position]);
            viewHolder.gridView.setAdapter(itemAdapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(context, BumenIndicatorActivity.class);
                    intent.putExtra("department", (Serializable) (DepartmentAdapter2.this.groups[position].get(pos)));
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.titleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private DepartmentAdapter itemAdapter;

    private class GroupViewHolder {
        private TextView titleView;
        private LinearLayout titleLayout;
        private GridView gridView;
    }

    /**
     * Positions 0, 1 and 2 have fixed titles and any other position gets an empty string, so the
     * labels only match when the groups come in that order.
     */
    private String getGroupTitle(int position) {
        if (position == 0) {
            return "省直部门";
        } else if (position == 1) {
            return "市州部门";
        } else if (position == 2) {
            return "县区部门";
        }
        return "";
    }
}
