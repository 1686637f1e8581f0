/*
 * Adapts a list of image paths into grid cells. Each cell shows a thumbnail loaded through Glide
 * and, in editable mode, a delete icon. When the last entry is empty, that cell becomes an "add
 * picture" button. The adapter keeps the caller's list object itself, and setImagePaths replaces
 * it and refreshes the grid.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    public static final String TAG = ImageGridAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private ArrayList<String> imagePaths;
    private Activity activity;
    private boolean editable = false;

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }


    public ImageGridAdapter(Activity activity, ArrayList<String> imagePaths) {
        // A null list becomes an empty list, so getCount and getPath start from a non-null list.
        if (imagePaths == null) {
            this.imagePaths = new ArrayList<String>();
        } else {
            this.imagePaths = imagePaths;
        }
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

    }

    public ImageGridAdapter(Activity activity, ArrayList<String> imagePaths, boolean editable) {
        this.activity = activity;
        this.editable = editable;
        inflater = LayoutInflater.from(activity);
        if (imagePaths == null) {
            this.imagePaths = new ArrayList<String>();
        } else {
            this.imagePaths = imagePaths;
        }

    }


    @Override
    public int getCount() {
        return imagePaths != null ? imagePaths.size() : 0;
    }

    /**
     * Returns "" for a position past the end or for a null entry. For example, with ["a.jpg"],
     * position 3 yields "".
     */
    public String getPath(int position) {
        return imagePaths.size() > position ? (imagePaths
                .get(position) != null ? imagePaths.get(position) : "")
                : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh view is inflated on every call. The recycled view parameter is ignored, hence
        // the ViewHolder lint suppression.
        ViewHolder holder = new ViewHolder();
        view = inflater.inflate(R.layout.grid_adapter_item, null);
        holder.thumbnail = (ImageView) view.findViewById(R.id.imageViewThumb);
        holder.deleteButton = (ImageView) view.findViewById(R.id.iv_del);
        // TextUtils.isEmpty treats null and "" alike. For example, with ["a.jpg", ""], position 1
        // becomes the add button and position 0 loads a.jpg.
        if ((imagePaths.size() - 1) == position && TextUtils.isEmpty(imagePaths.get(position))) {
            holder.thumbnail.setBackgroundResource(R.mipmap.btn_add_pic);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            String path = getPath(position);
            if (path != null && !"".equals(path)) {
                com.bumptech.glide.Glide.with(activity)
                        .load(path)
                        .into(holder.thumbnail);

                // The delete icon is shown only in editable mode, and only for cells with a
                // non-empty path.
                if (editable) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView thumbnail; //缩略图
        public ImageView deleteButton; //删除
    }

    public void setImagePaths(ArrayList<String> imagePaths) {

        // Stores the new list reference as is and asks the grid to redraw.
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }
}
