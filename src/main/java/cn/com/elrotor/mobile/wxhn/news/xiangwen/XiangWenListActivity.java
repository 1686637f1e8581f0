/*
 * Lists posts filtered by a type id and an area id, with pull-down refresh and pull-up paging.
 * Type options come from XiangWenTypeConfig. Area options come from AreaRepository: a cached list
 * is returned first, and messageHandler later replaces it, with a "全部地域" option always prepended
 * at index 0. Choosing in an AreaPopup updates the id, sets refreshing and puts the list into its
 * refreshing state. loadData reads the refreshing and loadingMore flags to decide between
 * reloading page 0 and fetching pageIndex. It uses the rows that NewsListRepository returns at
 * once, and then the reply that ListHandler receives. ListHandler clears both flags and ends the
 * refresh animation.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.news.data.AreaRepository;
import cn.com.elrotor.mobile.wxhn.news.data.NewsListRepository;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_area;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_list;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XiangWenListActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	private TextView searchText;
	private LinearLayout typeLayout;
	private LinearLayout locationLayout;
	private TextView typeText;
	private TextView locationText;
	private ImageView typeArrow;
	private ImageView locationArrow;

	private ImageButton writeButton;
	private XiangWenListAdapter adapter;
	//类型、地区
	public static final int TAB_TYPE = 0;
	public static final int TAB_LOCATION = 1;
	private AreaPopup typePopup;
	private AreaPopup locationPopup;
	private PullToRefreshListView listView;
	private List<XW_list> items = new ArrayList<>();
	//点赞用，确定位置
	private int clickedPosition = -1;
//选项：类型和地区
	private int typeIndex = -1;
	private int locationIndex = -1;
	private List<XW_area> typeAreas = new ArrayList<>();
	private List<XW_area> locationAreas = new ArrayList<>();
	/**
	 * These are the DIDs sent to NewsListRepository. The "all areas" option uses DID "0".
	 */
	private String typeId = "";
	private String locationId = "";
//翻页
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Mode flags set before a load. ListHandler reads them to choose between replacing and
	 * appending rows, then clears both.
	 */
	private boolean loadingMore = false;
	private boolean refreshing = false;

	public static final int REQUEST_CODE_DETAIL = 10088;
	private String avatarUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangwen_list);
		initViews();
	}

	private void initViews() {
//标题
		initCommonTitleBar("湘问列表", 0, 0,
				R.mipmap.icon_user_head, 0, this);
//个人中心
		common_right = (ImageButton) findViewById(R.id.common_right);
		// Loads the header avatar now. onResume calls it again, and it reloads only when the
		// stored photo URL has changed.
		loadAvatar();

		searchText = (TextView) findViewById(R.id.xiangwen_list_search);
		typeLayout = (LinearLayout) findViewById(R.id.xiangwen_list_type_layout);
		locationLayout = (LinearLayout) findViewById(R.id.xiangwen_list_location_layout);
		typeText = (TextView) findViewById(R.id.xiangwen_list_type_tv);
		locationText = (TextView) findViewById(R.id.xiangwen_list_location_tv);
		typeArrow = (ImageView) findViewById(R.id.xiangwen_list_type_iv);
		locationArrow = (ImageView) findViewById(R.id.xiangwen_list_location_iv);
		writeButton = (ImageButton) findViewById(R.id.xiangwen_list_write);
		searchText.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		writeButton.setOnClickListener(this);

		// The first type is preselected, so the type list must not be empty.
		typeAreas = XiangWenTypeConfig.getTypes();
		typeIndex = 0;
		typeId = typeAreas.get(typeIndex).getDID();
//全部地区，点击处理
		locationAreas = AreaRepository.getAreas(this, new Messenger(messageHandler));
		locationIndex = 0;
		// Inserts the "all" option at index 0, so locationIndex 0 means all areas.
		addAllAreaOption(locationAreas);
		locationId = locationAreas.get(locationIndex).getDID();
//加载框
		listView = (PullToRefreshListView) findViewById(R.id.fragment_list);
		// BOTH enables pull-down refresh and pull-up loading.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setOverscrollFooter(null);
		adapter = new XiangWenListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		// Set before the refresh starts, because loadData reads this flag to take the page-0 path.
		refreshing = true;
		listView.setRefreshing(true);
	}

	/**
	 * Modifies the given list in place, so the list must accept add at index 0.
	 */
	private void addAllAreaOption(List<XW_area> areas) {
		XW_area area = new XW_area();
		area.setDID("0");
		area.setName("全部地域");
		areas.add(0, area);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.xiangwen_list_search://搜索
			ARouter.getInstance().build("/xhnsearch/search").withInt("type", 1).navigation();
			break;
		case R.id.xiangwen_list_type_layout: //类型选择
			// A new popup is built on each click with the current selection. updatePopupState then
			// reads this field, which must be non-null.
			typePopup = new AreaPopup(this, typeAreas, TAB_TYPE, typeIndex, popupListener);
			typePopup.show(view);
			updatePopupState(TAB_TYPE);
			break;
		case R.id.xiangwen_list_location_layout: //地区选择
			locationPopup = new AreaPopup(this, locationAreas, TAB_LOCATION, locationIndex, popupListener);
			locationPopup.show(view);
			updatePopupState(TAB_LOCATION);
			break;
		case R.id.xiangwen_list_write: //写帖子
			startActivity(new Intent(this, TypeSelectActivity.class));
			break;
		case R.id.common_left:
			finish();
			break;
			//个人中心
		case R.id.common_right:
			// Skipped while a Dexter request is already pending. The "my" page opens only once
			// READ_PHONE_STATE is granted.
			if (!Dexter.isRequestOngoing()) {
				//申请权限 权限回调
				Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse response) {
						Intent intent = new Intent(XiangWenListActivity.this, XiangWenMyActivity.class);
						startActivity(intent);
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse response) {
						ToastUtil.show(XiangWenListActivity.this, "没有获得权限,授权后才能使用该功能");
					}

					@Override
					public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
						// Continuing the request lets the system permission dialog appear after
						// the rationale step.
						token.continuePermissionRequest();
					}
				}), Manifest.permission.READ_PHONE_STATE);
			}
			break;
		default:
			break;
		}
	}

	private AreaSelectListener popupListener = new AreaSelectListener() {
		@Override
		public void onAreaSelected(int tabIndex, int position) {
			if (tabIndex == TAB_TYPE) {
				// Choosing the current option again changes nothing except the popup state below.
				if (position != typeIndex) {
					// The type whose DID matches the no-location id disables and greys the area
					// selector. locationId itself is left as it was.
					if (typeAreas.get(position).getDID().equals(XiangWenTypeConfig.getNoLocationTypeId())) {
						locationLayout.setEnabled(false);
						//禁止位置选择请求
						locationText.setTextColor(getResources().getColor(R.color.setting_list_divider));
					} else {
						locationLayout.setEnabled(true);
						locationText.setTextColor(getResources().getColor(R.color.list_item_detail));
					}

					typeIndex = position;
					typeId = typeAreas.get(typeIndex).getDID();
					refreshing = true;
					listView.setRefreshing(true);
				}
			} else if (tabIndex == TAB_LOCATION) {
				if (position != locationIndex) {
					locationIndex = position;
					locationId = locationAreas.get(locationIndex).getDID();
					refreshing = true;
					listView.setRefreshing(true);
				}
			}
			// Runs for both a change and a reselection, so the text colour, arrow and name follow
			// the popup's current state.
			updatePopupState(tabIndex);
		}

		@Override
		public void onPopupDismissed(int tabIndex) {
			updatePopupState(tabIndex);
		}
	};

	//文字和箭头
	private void updatePopupState(int tabIndex) {
		if (tabIndex == TAB_TYPE) {
			if (typePopup.isShowing()) {
				typeText.setTextColor(getResources().getColor(R.color.appColor));
				typeArrow.setImageResource(R.mipmap.up_arrow);
			} else {
				typeText.setTextColor(getResources().getColor(R.color.list_item_detail));
				typeArrow.setImageResource(R.mipmap.down_arrow);
			}

			if (typeIndex > -1) {
				String typeName = typeAreas.get(typeIndex).getName();
				typeText.setText(typeName);
			}
		} else if (tabIndex == TAB_LOCATION) {
			if (locationPopup.isShowing()) {
				locationText.setTextColor(getResources().getColor(R.color.appColor));
				locationArrow.setImageResource(R.mipmap.up_arrow);
			} else {
				locationText.setTextColor(getResources().getColor(R.color.list_item_detail));
				locationArrow.setImageResource(R.mipmap.down_arrow);
			}

			if (locationIndex > -1) {
				String locationName = locationAreas.get(locationIndex).getName();
				locationText.setText(locationName);
			}
		}
	}

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 下拉刷新业务代码
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshing = true;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// The page number is raised before the request. ListHandler lowers it if the load
			// fails or reports no more data.
			pageIndex++;
			loadingMore = true;
			loadData(); // 上拉自动加载更多业务代码
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
			int zan = -1;
			if (data != null) {
				zan = data.getIntExtra("zanCount", -1);
			}
			// Updates only the model item at clickedPosition. The adapter is not told about the
			// change here.
			items.get(clickedPosition).setZan(zan);
		}
	}

	private ItemClickListener itemWriteListener = new ItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			switch (view.getId()) {
			case R.id.hot_list_jzxd_item_write:
				clickedPosition = position;
				XW_list item = items.get(position);
				String id = String.valueOf(item.getDID());
				String isNews = String.valueOf(item.getIsNews());
				Intent intent = new Intent(XiangWenListActivity.this, XiangWenDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isNews", isNews);
				intent.putExtra("isOpenPl", true);
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
				break;
			default:
				break;
			}
		}
	};
//列表点击
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (items != null && items.size() > 0) {
				// The row id from the adapter, not the position, is used as the index into items.
				clickedPosition = (int) id;
				final XW_list item = items.get((int) id);
				String did = String.valueOf(item.getDID());
				String isNews = String.valueOf(item.getIsNews());
				Intent intent = new Intent(XiangWenListActivity.this, XiangWenDetailActivity.class);
				intent.putExtra("id", did);
				intent.putExtra("isNews", isNews);
				intent.putExtra("isOpenPl", false);
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
//增加浏览数
				final TextView viewsText = (TextView) view.findViewById(R.id.xiangwen_list_item_views);
				// After one second, the shown view count is raised by one, for example from "41"
				// to "42", but only when it is numeric. The model write goes to the clicked item.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						String views = item.getViews();
						if (CommonUtils.isNumeric(views)) {
							// Parsed as a long, so a count such as "9999999999" is still raised by
							// one.
							String string = String.valueOf(Long.valueOf(views) + 1);
							viewsText.setText(string);
							item.setViews(string);
						}
					}
				}, 1000);
			}
		}
	};

//处理网络并刷新
	private Handler messageHandler = new Handler() {
		// Handles replies from AreaRepository. Code 1 replaces the area list, prepends the "all"
		// option again and refreshes the popup if one was built; locationIndex is not changed. The
		// listed error codes only show the message text carried in obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				locationAreas = (List<XW_area>) msg.getData().getParcelableArrayList("list").get(0);
				addAllAreaOption(locationAreas);
				if (locationPopup != null) {
					locationPopup.updateData(locationAreas);
				}
				break;
			case 0:
			case 2:
			case -99:
			case -1:
			case 3:
				ToastUtil.show(XiangWenListActivity.this, (String) msg.obj);
				break;
			}
		}
	};

//加载个人头像
	@Override
	protected void onResume() {
		super.onResume();
		loadAvatar();
	}

	private void loadAvatar() {
		// When logged in, the image reloads only if the stored photo URL differs from the last one
		// loaded. When logged out, avatarUrl is cleared and the default head icon is drawn with
		// the circle crop.
		if (PreferenceHelper.isLoggedIn(this)) {
			String photo = PreferenceHelper.getUserInfoValue(this, "photo");
			if (!photo.equals(avatarUrl)) {
				avatarUrl = photo;
				Glide.with(this).load(avatarUrl).dontAnimate()
						.placeholder(R.mipmap.icon_user_head)
						.error(R.mipmap.icon_user_head)
						.transform(new BitmapTransformation[]{new CircleCropTransformation(this)}).into(common_right);
			}
		} else {
			avatarUrl = "";
			Glide.with(this).load(Integer.valueOf(R.mipmap.icon_user_head)).dontAnimate()
					.transform(new BitmapTransformation[]{new CircleCropTransformation(this)}).into(common_right);
		}
	}
//加载数据
	private void loadData() {
		// On refresh with rows already shown, page 0 is requested and the old rows stay until
		// ListHandler replaces them. With no rows, the cached rows returned by the call are shown
		// at once.
		if (refreshing) {
			if (items != null && items.size() > 0) {
				NewsListRepository.getNewsList(this, 0, typeId, locationId, new Messenger(new ListHandler(this)));
			} else {
				items.clear();
				items.addAll(NewsListRepository.getNewsList(this, 0, typeId, locationId,
						new Messenger(new ListHandler(this))));
				adapter.updateData(items);
			}
		} else {
			// Cached rows for the new page are appended only while items holds fewer than
			// pageSize*(pageIndex+1) rows. For example, with pageIndex 1 and 10 rows, 10 < 20, so
			// they are appended.
			List<XW_list> more = NewsListRepository.getNewsList(this, pageIndex, typeId, locationId,
					new Messenger(new ListHandler(this)));
			if (more != null && items.size() < pageSize * (pageIndex + 1)) {
				items.addAll(more);
				adapter.updateData(items);
			}
		}
	}


	/**
	 * Static with a weak reference, so a late reply does not keep a finished activity alive.
	 * Replies that arrive after the activity is gone are dropped.
	 */
	private static class ListHandler extends Handler {
		WeakReference<XiangWenListActivity> activityRef;

		ListHandler(XiangWenListActivity act) {
			this.activityRef = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() == null) {
				return;
			}
			switch (msg.arg1) {
			// 0 (the same as the cached rows of this type and area) carries the list too: after a
			// change of type or area the rows on screen are those of the former choice.
			case 0:
			case 1:
				// A refresh reply replaces every row and resets paging to page 0.
				if (activityRef.get().refreshing) {
					List<XW_list> list = (List<XW_list>) msg.getData().getParcelableArrayList("list").get(0);
//刷新数据
					activityRef.get().items.clear();
					activityRef.get().items.addAll(list);
					activityRef.get().pageIndex = 0;
				} else if (activityRef.get().loadingMore) {
//新增数据
					List<XW_list> list = (List<XW_list>) msg.getData().getParcelableArrayList("list").get(0);
					// A page is appended only if no rows of it are present yet. For example, with
					// pageIndex 1 and 10 rows, 10 <= 10, so the page is appended. If loadData
					// already appended the cached page (20 rows), 20 > 10, so the page is not
					// added twice.
					if (activityRef.get().items.size() <= activityRef.get().pageIndex * activityRef.get().pageSize) {
						activityRef.get().items.addAll(list);
					}
				}
				if (activityRef.get().adapter != null) {
					activityRef.get().adapter.updateData(activityRef.get().items);
				}
				break;
			case -1:
			case 3:
				// A failed pull-up rolls the page number back. A failed refresh empties the list.
				if (activityRef.get().loadingMore) {
//加载失败，页码回退
					activityRef.get().pageIndex--;
				}
				if (activityRef.get().refreshing) {
//刷新数据为空
					activityRef.get().items.clear();
					if (activityRef.get().adapter != null) {
						activityRef.get().adapter.updateData(activityRef.get().items);
					}
				}

				break;
			case -99:
				// The page number is rolled back only when none of that page's rows were appended.
				if (activityRef.get().loadingMore) {
					if (activityRef.get().items.size() <=
							(activityRef.get().pageIndex * activityRef.get().pageSize)) {
						activityRef.get().pageIndex--;
					}
				}
				ToastUtil.show(activityRef.get(), (String) msg.obj);
				break;
			case 2:
//没有更多了
				activityRef.get().pageIndex--;
				ToastUtil.show(activityRef.get(), "没有更多了！");
				break;
			}
			// Runs after every reply code, including unknown ones, so the next pull starts with
			// both flags cleared.
			if (activityRef.get().loadingMore || activityRef.get().refreshing) {
//下拉/上拉刷新状态
				activityRef.get().loadingMore = false;
				activityRef.get().refreshing = false;
				activityRef.get().listView.onRefreshComplete();
			}
		}
	}

}
