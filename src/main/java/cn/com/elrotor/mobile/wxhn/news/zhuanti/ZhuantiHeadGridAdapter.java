/*
 * Shows topic tag names in a grid, one text cell per tag. Each cell's TextView is cached in a
 * holder kept as the view's tag so that recycled cells skip the lookup. updateTags replaces the
 * list and redraws, and a null or empty list shows no cells.
 */
package cn.com.elrotor.mobile.wxhn.news.zhuanti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_tag;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

public class ZhuantiHeadGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Zhuanti_tag> tags;
    public ZhuantiHeadGridAdapter(Context ctx, List<Zhuanti_tag> tags){
        context = ctx;
        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }
    public void updateTags(List<Zhuanti_tag> tags){
        // Keeps the caller's list reference and notifies the grid to rebuild its cells.
        this.tags = tags;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if(tags != null && tags.size() > 0){
            return tags.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // There is no null guard here; only positions below getCount are valid.
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridItemHolder gridHolder;
        // A new cell is inflated only when no recycled view is offered; otherwise its cached
        // holder is reused.
        if(convertView == null){
            gridHolder = new GridItemHolder();
            convertView = inflater.inflate(R.layout.zhuanti_head_gridview_item, null);
            gridHolder.name = (TextView)convertView.findViewById(R.id.zhuanti_head_gridview_item_name);
            convertView.setTag(gridHolder);
        }else{
            gridHolder = (GridItemHolder)convertView.getTag();
        }
        // Guards against a null or empty list, though getCount already reports zero cells in that
        // case.
        if(tags != null && tags.size() > 0){
            Zhuanti_tag tag = tags.get(position);
            gridHolder.name.setText(tag.TagName);
        }
        return convertView;
    }

    private class GridItemHolder{
        private TextView name;
    }
}
