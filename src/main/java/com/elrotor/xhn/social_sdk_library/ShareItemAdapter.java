/*
 * Builds the cells of an AdapterView of share targets, each showing one label and one icon.
 * Position p reads items[p] for the text and itemIcons[p] for the background drawable, so items
 * must not be longer than itemIcons, which has six entries. A cell is inflated only when no
 * recycled view is passed in, and its child views are cached in a ViewHolder tag. When both a
 * width and a text size are positive, the icon is made a square of that width and the label is
 * sized in pixels.
 */
package com.elrotor.xhn.social_sdk_library;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareItemAdapter extends BaseAdapter {

    /**
     * The field initializer runs first, but both constructors then replace it with their items
     * argument.
     */
    private String items[] = ShareItemAdapter.itemNames;
    /**
     * Entries are in index order 0 to 5, the same order used by platforms below, so index p of one
     * array matches index p of the other.
     */
    private int itemIcons[] = new int[] { R.drawable.logo_wechat,
            R.drawable.logo_wechatmoments, R.drawable.logo_qq,
            R.drawable.logo_qzone,R.drawable.logo_sinaweibo,R.drawable.logo_copylink };
    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Zero keeps the icon and text sizes from share_item. getView applies them only when both are
     * above zero.
     */
    private int itemWidth = 0;
    private int itemTextSize = 0;

    /**
     * Six empty labels by default. The array is public and mutable, so callers can fill it in
     * before building an adapter.
     */
    public static String itemNames[] = new String[]{ "", "", "", "","",""};
    /**
     * The index order matches itemIcons. The last entry is null, and the click handlers in
     * SharePopupWindow check for null before sharing.
     */
    public static final SHARE_MEDIA[] platforms = new SHARE_MEDIA[] {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA,
            null
    };

    /**
     * Leaves itemWidth and itemTextSize at 0, so cells keep the sizes from their layout.
     */
    public ShareItemAdapter(Context con, String[] items)
    {
        this.context = con;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * width becomes both the icon width and its height. textSize is used as a pixel unit. Neither
     * takes effect unless both are positive.
     */
    public ShareItemAdapter(Context con, String[] items, int width, int textSize)
    {
        this.context = con;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        this.itemWidth = width;
        this.itemTextSize = textSize;
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int item) {
        return items[item];
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.share_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.share_img);
            holder.label = (TextView) convertView.findViewById(R.id.share_name);

            // 如果设置了图标宽度和文字大小
            if(itemWidth > 0 && itemTextSize > 0){
                // 设置图标尺寸
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.icon.getLayoutParams();
                // The cast requires the icon's parent in share_item to be a LinearLayout. Using
                // itemWidth for both sides makes the icon square.
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;
                holder.icon.setLayoutParams(layoutParams);
                // 设置文字大小，单位为像素
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,itemTextSize);
            }

            // Sizing happens only when a cell is first inflated. A recycled cell keeps the size it
            // was given then.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon and label are set on every call, because a recycled view may still show another
        // position's content.
        holder.icon.setBackgroundResource(itemIcons[position]);
        holder.label.setText(items[position]);

        return convertView;
    }

    private class ViewHolder
    {
        private ImageView icon;
        private TextView label;
    }
}
