/*
 * Binds each Wenzheng_item into a list row. The thumbnail card, the location label with its icon,
 * and the status tag are each shown only when their source string is non-empty, while the title
 * and type text are always set. Thumbnail loading goes through the RequestManager supplied at
 * construction.
 */
package cn.com.elrotor.mobile.zhengwu;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WenzhengListAdapter extends BaseQuickAdapter<Wenzheng_item, BaseViewHolder> {
	/**
	 * Glide request manager passed in by the caller and used for every thumbnail load, so loads
	 * follow the lifecycle that manager was created for.
	 */
	private RequestManager requestManager;

	public WenzhengListAdapter(RequestManager requestManager, int layoutResId, List<Wenzheng_item> data) {
		super(layoutResId, data);
		this.requestManager = requestManager;
	}
	/**
	 * Visibility is set explicitly in both branches of each check because rows are recycled. A
	 * view hidden for one item must be shown again when its row is rebound to an item that does
	 * have that data.
	 */
	@Override
	protected void convert(BaseViewHolder helper, Wenzheng_item wenzheng_item) {
		String pics = wenzheng_item.getPics();
		if (TextUtils.isEmpty(pics)) {
			helper.setVisible(R.id.complaints_list_item_thumb, false);
			helper.setVisible(R.id.complaints_list_item_cardview, false);
		} else {
			helper.setVisible(R.id.complaints_list_item_thumb, true);
			helper.setVisible(R.id.complaints_list_item_cardview, true);
			// The same default_pic resource is passed for both fallback image arguments, so only
			// one default image ever appears in place of the thumbnail.
			UiUtils.loadImage(requestManager, pics, (ImageView) helper.getView(R.id.complaints_list_item_thumb),
					R.mipmap.default_pic, R.mipmap.default_pic);
		}
		helper.setText(R.id.complaints_list_item_title, wenzheng_item.getTitle());
		helper.setText(R.id.complaints_list_item_type, wenzheng_item.getType_name());
		String area_name = wenzheng_item.getArea_name();
		if (TextUtils.isEmpty(area_name)) {
			helper.setVisible(R.id.complaints_list_item_location, false);
			helper.setVisible(R.id.complaints_list_item_location_img, false);
		} else {
			helper.setVisible(R.id.complaints_list_item_location, true);
			helper.setVisible(R.id.complaints_list_item_location_img, true);
			helper.setText(R.id.complaints_list_item_location, area_name);
		}


		String action = wenzheng_item.getAction();
		if (TextUtils.isEmpty(action)) {
			helper.setVisible(R.id.fragment_complaints_status_txt, false);
		} else {
			helper.setVisible(R.id.fragment_complaints_status_txt, true);
			helper.setText(R.id.fragment_complaints_status_txt, action);
			// Only the exact text 已回复 gets the theme text colour and the on background. Any other
			// non-empty status text gets the xiangzheng3 colour and the off background.
			if (action.equals("已回复")) {
				helper.setTextColor(R.id.fragment_complaints_status_txt, mContext.getResources().getColor(R.color.appThemeText));
				helper.setBackgroundRes(R.id.fragment_complaints_status_txt, R.drawable.tiwen_tag_bg_on);
			} else {
				helper.setTextColor(R.id.fragment_complaints_status_txt, mContext.getResources().getColor(R.color.xiangzheng3));
				helper.setBackgroundRes(R.id.fragment_complaints_status_txt, R.drawable.tiwen_tag_bg_off);
			}
		}


	}
}
