/*
 * Shows topic tags as expandable groups whose children are the articles in each tag's list. Each
 * child row is drawn with one of five layouts, picked by comparing the item's type with
 * ArticleType ordinals. The constructor works out pixel sizes from the screen width once, and
 * getChildView applies them to atlas thumbnails and ad banners when those rows are first inflated.
 * getChildType and getChildTypeCount let the list recycle a row only for a child of the same type,
 * so the holder cast in getChildView matches the layout. updateTags swaps the whole list and asks
 * for a redraw, and the count, bind and click code all read the tags field as it is at that
 * moment.
 */
package cn.com.elrotor.mobile.wxhn.news.zhuanti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_data;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_tag;
import cn.com.elrotor.mobile.xhnnews.adapter.ArticleType;
import cn.com.elrotor.xhncloud.R;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;

import java.util.List;

public class ZhuantiExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Zhuanti_tag> tags;
    /**
     * Pixel sizes fixed at construction: itemWidth and itemHeight size the three atlas thumbnails,
     * and adHeight sizes the ad banner. Later screen-width changes are not picked up by this
     * adapter.
     */
    private int screenWidth = 0, itemHeight = 0, itemWidth = 0, windowWidth = 0;
    private int adHeight = 0;
    private int contentWidth = 0;
    private AQuery query;

    public ZhuantiExpandableAdapter(Context ctx, List<Zhuanti_tag> tags) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        this.tags = tags;
        query = new AQuery(context);
        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // here.
        screenWidth = CommonUtils.getScreenWidth((Activity) ctx);
        // Three atlas images share the screen width less 22dp of margin, e.g. a 1080px screen
        // where 22dp is 66px gives (1080 - 66) / 3 = 338.
        itemWidth = (int) ((screenWidth - CommonUtils.dpToPx(context, 11 + 11)) / (double) 3);
        // Keeps a 90:66 width-to-height ratio, e.g. 338 / 90 * 66 = 247.86, truncated to 247 by
        // the int cast.
        itemHeight = (int) (itemWidth / (double) 90 * 66);
        windowWidth = screenWidth;
        // The ad banner width is the screen less 24dp of margin, and CommonUtils.scale640To200
        // derives the banner height from that width.
        contentWidth = screenWidth - CommonUtils.dpToPx(context, 12 + 12);
        adHeight = CommonUtils.scale640To200(contentWidth);
    }

    /**
     * Stores the caller's list reference itself, then notifies the list so that counts and rows
     * are rebuilt from the new data.
     */
    public void updateTags(List<Zhuanti_tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list and an empty list are both reported as zero groups.
        if (tags != null && tags.size() > 0) {
            return tags.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (tags != null && tags.size() > 0) {
            // Each tag's list must be non-null here, because its size is the number of children
            // under that group.
            return tags.get(groupPosition).list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike the counts, there is no null guard; only positions below getGroupCount are valid.
        return tags.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return tags.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final GroupHolder groupHolder;
        // On first use a header is inflated and its view lookups are cached in a GroupHolder
        // stored as the view's tag; recycled headers reuse that holder.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.zhuanti_expandable_parent_item, parent, false);
            groupHolder.index = (TextView) convertView.findViewById(R.id.zhuanti_expandable_parent_index);
            groupHolder.total = (TextView) convertView.findViewById(R.id.zhuanti_expandable_parent_total);
            groupHolder.city = (TextView) convertView.findViewById(R.id.zhuanti_expandable_parent_city);
            groupHolder.more = (TextView) convertView.findViewById(R.id.zhuanti_expandable_parent_more);
            groupHolder.line = convertView.findViewById(R.id.zhuanti_expandable_parent_line);
            // Index and total are hidden once at inflation, though their text is still set on
            // every bind below.
            groupHolder.index.setVisibility(View.GONE);
            groupHolder.total.setVisibility(View.GONE);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        if (tags != null && tags.size() > 0) {
            Zhuanti_tag tag = tags.get(groupPosition);
            // Index is 1-based and total shows the group count, e.g. the third of eight groups
            // reads 3 and /8.
            groupHolder.index.setText(String.valueOf(groupPosition + 1));
            groupHolder.total.setText("/" + String.valueOf(tags.size()));
            groupHolder.city.setText(tag.TagName);
            // The "more" link appears only when Cnt exceeds 5: a Cnt of 6 shows it and a Cnt of 5
            // hides it.
            if (Integer.valueOf(tag.Cnt) > 5) {
                groupHolder.more.setVisibility(View.VISIBLE);
            } else {
                groupHolder.more.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because a recycled header may now stand for
            // a different group. It looks the tag up when clicked, so it uses whatever list is
            // current then.
            groupHolder.more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the full list for this tag, passing its name as "title" and its TagID
                    // as "id".
                    Intent intent = new Intent(context, ZhuantiMoreListActivity.class);
                    intent.putExtra("title", tags.get(groupPosition).TagName);
                    intent.putExtra("id", tags.get(groupPosition).TagID);
                    context.startActivity(intent);
                }
            });
            // The divider line is hidden for the first group and shown for all later ones.
            if (groupPosition == 0) {
                groupHolder.line.setVisibility(View.GONE);
            } else {
                groupHolder.line.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // With no tags, nothing is inflated or bound and null is returned.
        if (tags != null && tags.size() > 0) {
            // On each call only the holder that matches the row type is assigned; the others stay
            // null.
            SubItemHolder subHolder = null;
            ThumbItemHolder thumbHolder = null;
            TextItemHolder textHolder = null;
            AtlasItemHolder atlasHolder = null;
            AdItemHolder adHolder = null;
            // The type, obtained through getChildType from the item's getItemType, decides which
            // layout is inflated and which holder is used.
            int type = this.getChildType(groupPosition, childPosition);
            Zhuanti_data sub = tags.get(groupPosition).list.get(childPosition);
            int index = sub.IsAtlas;
            int type_ = sub.IsPic;
            String title = sub.title;
            String tag = sub.tag;
            String className = sub.ClassCn;
            String hits = sub.Hits;
            // A fresh row is inflated for its type and its view lookups are cached in the matching
            // holder, set as the view's tag.
            if (convertView == null) {
                if (type == ArticleType.TYPE_TEXT.ordinal()) {
                    textHolder = new TextItemHolder();
                    convertView = inflater.inflate(R.layout.list_item_text_cloud, null);
                    textHolder.title = (TextView) convertView.findViewById(R.id.list_item_text_title);
                    textHolder.tag = (TextView) convertView.findViewById(R.id.list_item_text_tag);
                    textHolder.className = (TextView) convertView.findViewById(R.id.atlas_item_class_name);
                    textHolder.readIcon = (ImageView) convertView.findViewById(R.id.list_item_read_iv);
                    textHolder.time = (TextView) convertView.findViewById(R.id.list_item_text_time);
                    convertView.setTag(textHolder);
                } else if (type == ArticleType.TYPE_THUMB.ordinal()) {
                    thumbHolder = new ThumbItemHolder();
                    convertView = inflater.inflate(R.layout.list_item_thumb_cloud, null);
                    thumbHolder.image = (ImageView) convertView.findViewById(R.id.list_item_thumb_img);
                    thumbHolder.title = (TextView) convertView.findViewById(R.id.list_item_thumb_title);
                    thumbHolder.tag = (TextView) convertView.findViewById(R.id.list_item_thumb_tag);
                    thumbHolder.className = (TextView) convertView.findViewById(R.id.list_item_thumb_class_name);
                    thumbHolder.readIcon = (ImageView) convertView.findViewById(R.id.list_item_read_iv);
                    thumbHolder.time = (TextView) convertView.findViewById(R.id.list_item_thumb_time);
                    thumbHolder.videoIcon = (ImageView) convertView.findViewById(R.id.list_item_thumb_video);
                    thumbHolder.line = convertView.findViewById(R.id.list_sub_line);
                    convertView.setTag(thumbHolder);
                } else if (type == ArticleType.TYPE_SUB.ordinal()) {
                    // SUB rows reuse the thumbnail layout, but their holder does not look up the
                    // video icon or line, so those keep the layout's own visibility.
                    subHolder = new SubItemHolder();
                    convertView = inflater.inflate(R.layout.list_item_thumb_cloud, null);
                    subHolder.image = (ImageView) convertView.findViewById(R.id.list_item_thumb_img);
                    subHolder.title = (TextView) convertView.findViewById(R.id.list_item_thumb_title);
                    subHolder.tag = (TextView) convertView.findViewById(R.id.list_item_thumb_tag);
                    subHolder.className = (TextView) convertView.findViewById(R.id.list_item_thumb_class_name);
                    subHolder.readIcon = (ImageView) convertView.findViewById(R.id.list_item_read_iv);
                    subHolder.time = (TextView) convertView.findViewById(R.id.list_item_thumb_time);
                    convertView.setTag(subHolder);
                } else if (type == ArticleType.TYPE_ATLAS.ordinal()) {
                    atlasHolder = new AtlasItemHolder();
                    convertView = inflater.inflate(R.layout.list_item_atlas_cloud, null);
                    atlasHolder.title = (TextView) convertView.findViewById(R.id.list_item_atlas_title);
                    atlasHolder.image1 = (ImageView) convertView.findViewById(R.id.list_item_atlas_img1);
                    atlasHolder.image2 = (ImageView) convertView.findViewById(R.id.list_item_atlas_img2);
                    atlasHolder.image3 = (ImageView) convertView.findViewById(R.id.list_item_atlas_img3);
                    atlasHolder.className = (TextView) convertView.findViewById(R.id.atlas_item_class_name);
                    atlasHolder.time = (TextView) convertView.findViewById(R.id.atlas_item_time);
                    atlasHolder.count = (TextView) convertView.findViewById(R.id.atlas_item_tv_count);
                    atlasHolder.readIcon = (ImageView) convertView.findViewById(R.id.list_item_read_iv);
                    // The three atlas thumbnails are sized through AQuery only at inflation;
                    // rebinding a recycled row does not resize them.
                    query.id(atlasHolder.image1).height(itemHeight, false).width(itemWidth, false);
                    query.id(atlasHolder.image2).height(itemHeight, false).width(itemWidth, false);
                    query.id(atlasHolder.image3).height(itemHeight, false).width(itemWidth, false);
                    convertView.setTag(atlasHolder);
                } else if (type == ArticleType.TYPE_AD.ordinal()) {
                    adHolder = new AdItemHolder();
                    convertView = inflater.inflate(R.layout.list_item_ad_cloud, null);
                    adHolder.image = (ImageView) convertView.findViewById(R.id.list_item_ad_bg);
                    // Only the ad image's height is forced, to adHeight; its width comes from the
                    // layout.
                    query.id(adHolder.image).height(adHeight, false);
                    adHolder.closeButton = (ImageView) convertView.findViewById(R.id.list_item_ad_del);
                    adHolder.title = (TextView) convertView.findViewById(R.id.list_item_atlas_title);
                    adHolder.tag = (TextView) convertView.findViewById(R.id.list_item_thumb_tag);
                    convertView.setTag(adHolder);
                }
            } else {
                // For a recycled row the list supplies a view of the same child type, so the tag
                // is cast to the holder that matches this type.
                if (type == ArticleType.TYPE_TEXT.ordinal()) {
                    textHolder = (TextItemHolder) convertView.getTag();
                } else if (type == ArticleType.TYPE_THUMB.ordinal()) {
                    thumbHolder = (ThumbItemHolder) convertView.getTag();
                } else if (type == ArticleType.TYPE_SUB.ordinal()) {
                    subHolder = (SubItemHolder) convertView.getTag();
                } else if (type == ArticleType.TYPE_ATLAS.ordinal()) {
                    atlasHolder = (AtlasItemHolder) convertView.getTag();
                } else if (type == ArticleType.TYPE_AD.ordinal()) {
                    adHolder = (AdItemHolder) convertView.getTag();

                }
            }
            if (type == ArticleType.TYPE_TEXT.ordinal()) {
                textHolder.title.setText(title);
                textHolder.className.setText(className);
                // The tag label is shown only when tag is non-empty; a null or empty tag hides it.
                if (!TextUtils.isEmpty(tag)) {
                    textHolder.tag.setVisibility(View.VISIBLE);
                    textHolder.tag.setText(tag);
                } else {
                    textHolder.tag.setVisibility(View.GONE);
                }
                // The hits value is shown in the time field next to the read icon, and both are
                // hidden when hits is null or empty.
                if (TextUtils.isEmpty(hits)) {
                    textHolder.readIcon.setVisibility(View.GONE);
                    textHolder.time.setVisibility(View.GONE);
                } else {
                    textHolder.readIcon.setVisibility(View.VISIBLE);
                    textHolder.time.setVisibility(View.VISIBLE);
                    textHolder.time.setText(hits);
                }
            } else if (type == ArticleType.TYPE_THUMB.ordinal()) {
                thumbHolder.title.setText(title);
                thumbHolder.className.setText(className);
                // Thumbnail rows always hide the video icon and the bottom line, whatever the
                // layout sets.
                thumbHolder.videoIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tag)) {
                    thumbHolder.tag.setVisibility(View.VISIBLE);
                    thumbHolder.tag.setText(tag);
                } else {
                    thumbHolder.tag.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(hits)) {
                    thumbHolder.readIcon.setVisibility(View.GONE);
                    thumbHolder.time.setVisibility(View.GONE);
                } else {
                    thumbHolder.readIcon.setVisibility(View.VISIBLE);
                    thumbHolder.time.setVisibility(View.VISIBLE);
                    thumbHolder.time.setText(hits);
                }
                thumbHolder.line.setVisibility(View.GONE);
                // Glide loads the picture center-cropped without a fade, and shows the default
                // picture while loading and again if loading fails.
                Glide.with(context).load(sub.pic).centerCrop()
                        .dontAnimate().placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
                        .into(thumbHolder.image);
            } else if (type == ArticleType.TYPE_SUB.ordinal()) {
                subHolder.title.setText(title);
                subHolder.className.setText(className);
                if (!TextUtils.isEmpty(tag)) {
                    subHolder.tag.setVisibility(View.VISIBLE);
                    subHolder.tag.setText(tag);
                } else {
                    subHolder.tag.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(hits)) {
                    subHolder.readIcon.setVisibility(View.GONE);
                    subHolder.time.setVisibility(View.GONE);
                } else {
                    subHolder.readIcon.setVisibility(View.VISIBLE);
                    subHolder.time.setVisibility(View.VISIBLE);
                    subHolder.time.setText(hits);
                }
                Glide.with(context).load(sub.pic).centerCrop()
                        .dontAnimate().placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
                        .into(subHolder.image);
            } else if (type == ArticleType.TYPE_ATLAS.ordinal()) {
                atlasHolder.title.setText(title);
                atlasHolder.className.setText(className);
                if (TextUtils.isEmpty(hits)) {
                    atlasHolder.readIcon.setVisibility(View.GONE);
                    atlasHolder.time.setVisibility(View.GONE);
                } else {
                    atlasHolder.readIcon.setVisibility(View.VISIBLE);
                    atlasHolder.time.setVisibility(View.VISIBLE);
                    atlasHolder.time.setText(hits);
                }
                // Each of the three atlas images loads on its own, so a failed URL shows the
                // placeholder only in its own slot.
                Glide.with(context).load(sub.ImageUrl1).centerCrop()
                        .dontAnimate().placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
                        .into(atlasHolder.image1);
                Glide.with(context).load(sub.ImageUrl2).centerCrop()
                        .dontAnimate().placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
                        .into(atlasHolder.image2);
                Glide.with(context).load(sub.ImageUrl3).centerCrop()
                        .dontAnimate().placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
                        .into(atlasHolder.image3);
                int count = sub.tnum;
                // The image count shows only for a positive tnum, e.g. 12 becomes "12张"; zero or
                // less hides the label.
                if (count > 0) {
                    atlasHolder.count.setVisibility(View.VISIBLE);
                    atlasHolder.count.setText(count + "张");
                } else {
                    atlasHolder.count.setVisibility(View.GONE);
                }
            } else if (type == ArticleType.TYPE_AD.ordinal()) {
                // Ad rows use the large-image placeholder, matching their wider banner.
                Glide.with(context).load(sub.pic).centerCrop()
                        .dontAnimate().placeholder(R.mipmap.default_pic_bigimg).error(R.mipmap.default_pic_bigimg)
                        .into(adHolder.image);
                adHolder.title.setText(title);
                if (!TextUtils.isEmpty(tag)) {
                    adHolder.tag.setVisibility(View.VISIBLE);
                    adHolder.tag.setText(tag);
                } else {
                    adHolder.tag.setVisibility(View.GONE);

                }
            }
        } else {
            // Null is returned in place of a row when the adapter holds no tags.
            convertView = null;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildTypeCount() {
        // One child view type per ArticleType constant; getItemType must return values below this
        // count, matching the ordinals compared in getChildView.
        return ArticleType.values().length;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (tags != null && tags.size() > 0) {
            // The type comes from the child item itself, so each row can use a different layout
            // within the same group.
            return tags.get(groupPosition).list.get(childPosition).getItemType();
        } else {
            // With no data, the base adapter's default type is returned.
            return super.getChildType(groupPosition, childPosition);
        }
    }

    public class ExtraItemHolder {
        private TextView title;
        private ImageView icon, image;
    }

    /**
     * Caches a group header's views so recycled headers skip the findViewById lookups.
     */
    private class GroupHolder {
        private TextView index, total, city, more;
        private View line;
    }

    /**
     * Each child holder below caches the views of one row layout and is stored as that row's tag.
     */
    private class TextItemHolder {
        private TextView title, tag, className, time;
        private ImageView readIcon;
    }

    private class ThumbItemHolder {
        private TextView title, tag, className, time;
        private ImageView image, videoIcon, readIcon;
        private View line;
    }

    private class SubItemHolder {
        private TextView title, tag, className, time;
        private ImageView image, readIcon;
    }

    private class AtlasItemHolder {
        private TextView title, className, time, count;
        private ImageView image1, image2, image3, readIcon;
    }

    private class AdItemHolder {
        private TextView title, tag;
        private ImageView image, closeButton;
    }
}
