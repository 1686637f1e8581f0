/*
 * Binds each tag's name into its row through BaseQuickAdapter, which inflates the layout passed to
 * the constructor and handles recycling; that layout must contain zhuanti_head_gridview_item_name.
 */
package cn.com.elrotor.mobile.wxhn.news.zhuanti;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_tag;
import cn.com.elrotor.xhncloud.R;

import java.util.List;

public class ZhuantiHeadQuickAdapter extends BaseQuickAdapter<Zhuanti_tag,BaseViewHolder> {
    public ZhuantiHeadQuickAdapter(int layoutResId, List<Zhuanti_tag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Zhuanti_tag item) {
        helper.setText(R.id.zhuanti_head_gridview_item_name, item.TagName);
    }
}
