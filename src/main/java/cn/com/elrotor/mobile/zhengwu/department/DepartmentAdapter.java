/*
 * Feeds a list of department records into a grid view, inflating one of two item layouts according
 * to the compact flag and filling each cell with the department's name and picture. Cells are
 * recycled through a holder stored as the view's tag, so the findViewById lookups run only when a
 * new cell is inflated. setDepartments swaps the backing list and asks the view to redraw.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;

import com.bumptech.glide.Glide;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {
    private List<Wenzheng_department> departments;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed at construction and chooses the compact item layout when true; a recycled cell keeps
     * the layout it was first inflated with.
     */
    private boolean compact = false;

    public DepartmentAdapter(Context context, List<Wenzheng_department> departments) {
        this.context = context;
        this.departments = departments;
        this.inflater = LayoutInflater.from(context);
    }

    public DepartmentAdapter(Context context, List<Wenzheng_department> departments, boolean compact) {
        this.context = context;
        this.departments = departments;
        this.inflater = LayoutInflater.from(context);
        this.compact = compact;
    }

    /**
     * The list is held by reference, not copied, so the caller must call this again after
     * replacing or changing the data.
     */
    public void setDepartments(List<Wenzheng_department> departments) {
        this.departments = departments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int num = 0;
        if (departments != null && departments.size() > 0) {
            num = departments.size();
        }
        return num;
    }

    @Override
    public Object getItem(int i) {
        return departments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        //声明holder变量
        if (convertView == null) {
            holder = new ViewHolder();
            if (!compact) {
                convertView = inflater.inflate(R.layout.item_fragment_bumen_gridview, null);
            } else {
                convertView = inflater.inflate(R.layout.item_bumen_gridview, null);
            }
            //实例化holder
            holder.iconView = (ImageView) convertView.findViewById(R.id.fragment_bumen_grid_item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.fragment_bumen_grid_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Matches the getCount check: with no data the view asks for no positions, and binding is
        // skipped instead of indexing an empty list.
        if (departments != null && departments.size() > 0) {
            Wenzheng_department data = departments.get(position);

            holder.titleView.setText(data.getGov_name());
            // The default department image shows while loading and when the load fails;
            // dontAnimate turns off Glide's transition, so a recycled cell swaps its image
            // directly.
            Glide.with(context).load(data.getGov_pic())
                    .centerCrop().dontAnimate().placeholder(R.mipmap.department_default_img).error(R.mipmap.department_default_img).into(holder.iconView);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }
}
