/*
 * Shows a list of departments fetched through DepartmentLoader and opens BumenIndicatorActivity
 * for the one tapped. The view is built only the first time onCreateView runs and is cached in
 * rootView, so later calls reuse that view and the data already loaded instead of reloading.
 * DepartmentHandler receives the loader's result on a Messenger and fills the departments list,
 * which DepartmentAdapter shares by reference, then redraws the list.
 */
package cn.com.elrotor.mobile.zhengwu.minshengpingtai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elrotor.mobile.commonutil.base.BaseFragment;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;
import cn.com.elrotor.mobile.zhengwu.department.BumenIndicatorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WatchdogFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Built once and kept across onCreateView calls.
     */
    private View rootView; //缓存Fragment view
    private ListView listView;

    private List<Wenzheng_department> departments = new ArrayList<>();//部门集合
    private DepartmentAdapter departmentAdapter;

    public static WatchdogFragment newInstance(){

        return new WatchdogFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {



        if (rootView == null) {

            rootView = View.inflate(mContext, R.layout.activity_jiandujigou,null);

            listView = (ListView) rootView.findViewById(R.id.fragment_zhengwu_complain_tell_listview);

            departmentAdapter = new DepartmentAdapter(mContext, departments);
            listView.setAdapter(departmentAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, BumenIndicatorActivity.class);
                    // A new department object carrying only gov_id and gov_name goes out as the
                    // "department" extra, instead of the list item itself.
                    Wenzheng_department depart = new Wenzheng_department();
                    depart.setGov_id(departments.get(position).getGov_id());
                    depart.setGov_name(departments.get(position).getGov_name());
                    intent.putExtra("department", depart);
                    mContext.startActivity(intent);
                }
            });

            // Data is requested only when the view is first built, so a reused rootView keeps
            // showing the list loaded earlier.
            loadDepartments();

        }

        // The cached view may still be attached to the container of an earlier creation. Android
        // allows a view only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.common_left) {
        }
    }


    public void loadDepartments() {
        // The loader receives the empty string and "3" as they are, and its result comes back to
        // DepartmentHandler through the Messenger.
        DepartmentLoader.loadDepartments(getActivity(), "", "3",new Messenger(new DepartmentHandler(this)));
    }

    /**
     * The weak reference lets the fragment be collected while a request is pending; a result that
     * arrives after that is ignored.
     */
    private static class DepartmentHandler extends Handler {

        WeakReference<WatchdogFragment> fragmentRef;

        DepartmentHandler(WatchdogFragment fragment) {
            fragmentRef = new WeakReference<WatchdogFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            WatchdogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Code 1 replaces the list with the departments received, and -1 or 3 clear it. -99
            // only shows the message in msg.obj and leaves the current list as it was.
            switch (msg.arg1) {
                case 1:

                    // The first element of the "list" parcelable array holds the department list.
                    List<Wenzheng_department> items = (List<Wenzheng_department>) msg.getData().getParcelableArrayList("list").get(0);

                    fragment.departments.clear();
                    fragment.departments.addAll(items);
                    if (fragment.departmentAdapter != null) {
                        fragment.departmentAdapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                case 3:
                    fragment.departments.clear();
                    if (fragment.departmentAdapter != null) {
                        fragment.departmentAdapter.notifyDataSetChanged();
                    }
                    break;
                case -99:
                    Toast.makeText(fragment.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }


        }
    }


    /**
     * Holds the fragment's departments list by reference, so the handler's clear and addAll
     * followed by notifyDataSetChanged are all it needs to redraw.
     */
    private class DepartmentAdapter extends BaseAdapter {


        private Context context;
        private List<Wenzheng_department> departments;

        public DepartmentAdapter(Context context, List<Wenzheng_department> departments) {
            this.context = context;
            this.departments = departments;
        }

        @Override
        public int getCount() {
            return departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            DepartmentViewHolder holder = null;

            // Rows are inflated once and their views cached in a holder set as the tag; recycled
            // rows take it back from the tag.
            if (convertView == null) {
                holder = new DepartmentViewHolder();
                convertView = View.inflate(context, R.layout.item_department_rank_listview, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_complain);
                holder.rankView = (TextView) convertView.findViewById(R.id.item_rank_num);
                convertView.setTag(holder);
            } else {
                holder = (DepartmentViewHolder) convertView.getTag();
            }

            // Only the department name is written into the row.
            if (departments != null && departments.size() > 0) {
                holder.nameView.setText(departments.get(position).getGov_name());

            }

            return convertView;
        }

        private class DepartmentViewHolder {
            TextView nameView;
            TextView rankView;
        }
    }
}
