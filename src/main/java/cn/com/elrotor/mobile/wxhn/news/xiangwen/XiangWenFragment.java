/*
 * Shows a list of local posts (XW_main rows) in two list views that share one backing list, with a
 * flipper that switches between a loading child, the content child and an error child. Each load
 * first takes the cached rows that XiangwenNewsLoader.loadFromDb returns at once, then takes a
 * later reply that the loader posts through a Messenger to FragmentHandler. That reply replaces
 * items and pushes the new list to both adapters. A tap on a row or on a row's write button opens
 * XiangWenDetailActivity for a result from the outermost parent fragment. onActivityResult then
 * writes the returned zan count back into the row that was tapped.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.commonutil.base.BaseFragment;
import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.commonutil.widget.ListViewForScrollView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.news.data.AreaRepository;
import cn.com.elrotor.mobile.wxhn.news.data.XiangwenNewsLoader;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_main;
import cn.com.elrotor.xhncloud.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XiangWenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ViewFlipper viewFlipper;
	private ScrollView scrollView;
	private ImageView reloadButton;
	private ListViewForScrollView hotListView;
	private ListViewForScrollView listView;
	private MainListAdapter adapter;
	private HotListAdapter hotAdapter;
	private LayoutInflater inflater;
	private View footerView = null;
	private TextView moreText;
	private LinearLayout publishLayout;
	private LinearLayout myLayout;
	/**
	 * Both adapters and both click paths read this list. FragmentHandler replaces it with a new
	 * list instance, which is why the handler hands the new list to each adapter through
	 * updateData.
	 */
	private List<XW_main> items = new ArrayList<>();
	public static final int REQUEST_CODE_DETAIL = 10085;
	//点击项
	private int selectedPosition = -1;
	private SwipeRefreshLayout refreshLayout;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// contentView is kept across onCreateView calls, so views are inflated and listeners wired
		// only the first time. loadData still runs on every call.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_xiangwen_main, container, false);
			this.inflater = LayoutInflater.from(getActivity());
			viewFlipper = (ViewFlipper) contentView.findViewById(R.id.vf_load);
			reloadButton = (ImageView) contentView.findViewById(R.id.tv_reload);
			reloadButton.setOnClickListener(this);
			scrollView = (ScrollView) contentView.findViewById(R.id.fragment_xiangwen_sv);
			scrollView.smoothScrollTo(0, 0);
			// The footer is added to the hot list only. Its text opens HotListActivity through
			// onClick.
			footerView = this.inflater.inflate(R.layout.xw_list_more, null);
			moreText = (TextView) footerView.findViewById(R.id.xw_list_more_tv);
			hotListView = (ListViewForScrollView) contentView.findViewById(R.id.fragment_xw_hot_listview);
			hotListView.addFooterView(footerView);
			listView = (ListViewForScrollView) contentView.findViewById(R.id.fragment_xw_xiangwen_listview);
			publishLayout = (LinearLayout) contentView.findViewById(R.id.fragment_xiangwen_publish_ll);
			myLayout = (LinearLayout) contentView.findViewById(R.id.fragment_xiangwen_my_ll);
			//加载进度
			refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.found_swipe_refresh_layout);
			refreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
			refreshLayout.setOnRefreshListener(this);
			// Converts 24dp to pixels for the spinner's end offset. For example, at a display
			// density of 2.0 the value becomes 48 px.
			int mDistance = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
			refreshLayout.setProgressViewOffset(false, 0, mDistance);
			moreText.setOnClickListener(this);
			publishLayout.setOnClickListener(this);
			myLayout.setOnClickListener(this);
			//获取地区
			AreaRepository.getAreas(getActivity(), null);
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		// Runs on every view creation, so returning to this fragment reloads from the database.
		loadData();

		return contentView;
	}

	private void loadData() {
		// Each call wraps a new FragmentHandler in a new Messenger. The returned cached rows are
		// shown right away, and the reply replaces them later.
		items = XiangwenNewsLoader.loadFromDb(getActivity(), new Messenger(new FragmentHandler(this)));
		adapter = new MainListAdapter(getActivity(), items, itemClickListener);
		listView.setAdapter(adapter);
		// Both adapters receive the same list instance.
		hotAdapter = new HotListAdapter(getActivity(), items);
		hotListView.setAdapter(hotAdapter);
		listView.setOnItemClickListener(this);
		// Flips to the content child only when cached rows exist. Otherwise the current child
		// stays until the handler reply arrives.
		if (items != null && items.size() > 0) {
			viewFlipper.setDisplayedChild(1);
		}
	}

	/**
	 * The row's write button opens the detail screen with isOpenPl set to true. A plain row tap in
	 * onItemClick passes false.
	 */
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			switch (view.getId()) {
			case R.id.xiangwen_list_item_write:
				// Records the row so that onActivityResult knows which item gets the returned zan
				// count.
				selectedPosition = position;
				XW_main item = items.get(position);
				String id = String.valueOf(item.getDID());
				String isNews = String.valueOf(item.getIsNews());
				Intent intent = new Intent(getActivity(), XiangWenDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isNews", isNews);
				intent.putExtra("isOpenPl", true);
				// Launched from the outermost parent fragment rather than from this fragment.
				getRootParentFragment().startActivityForResult(intent, REQUEST_CODE_DETAIL);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// Shows child 0 before reloading, and no activity is started for this case.
		case R.id.tv_reload:
			viewFlipper.setDisplayedChild(0);
			loadData();
			break;
		case R.id.fragment_xiangwen_publish_ll:
			intent = new Intent(getActivity(), TypeSelectActivity.class);
			break;
		case R.id.fragment_xiangwen_my_ll:
			intent = new Intent(getActivity(), XiangWenMyActivity.class);
			break;
		case R.id.xw_list_more_tv:
			intent = new Intent(getActivity(), HotListActivity.class);
			break;
		default:
			break;
		}
		// Reload and unknown ids leave intent null, so only the branches that navigate start an
		// activity.
		if (intent != null) {
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
		case R.id.fragment_xw_xiangwen_listview:
			selectedPosition = position;
			if (items != null && items.size() > 0) {
				XW_main item = items.get(position);
				String did = String.valueOf(item.getDID());
				String isNews = String.valueOf(item.getIsNews());
				Intent intent = new Intent(getActivity(), XiangWenDetailActivity.class);
				intent.putExtra("id", did);
				intent.putExtra("isNews", isNews);
				intent.putExtra("isOpenPl", false);
				getRootParentFragment().startActivityForResult(intent, REQUEST_CODE_DETAIL);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Walks up getParentFragment until the topmost fragment is reached. This fragment must be
	 * nested in a parent, because the loop dereferences the first parent it finds.
	 */
	public Fragment getRootParentFragment() {
		Fragment fragment = this.getParentFragment();
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// zan stays -1 when no data comes back. The value goes to the item at selectedPosition,
		// which a click must have set before the launch.
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
			int zan = -1;
			if (data != null) {
				zan = data.getIntExtra("zanCount", -1);
			}
			items.get(selectedPosition).setZan(zan);
			if (adapter != null) {
				adapter.updateZan(selectedPosition, zan, listView);
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so pending messages do not keep the fragment
	 * alive. Messages that arrive after the fragment is gone or detached from its activity are
	 * ignored.
	 */
	private static class FragmentHandler extends Handler {
		WeakReference<XiangWenFragment> fragmentRef;

		FragmentHandler(XiangWenFragment act) {
			this.fragmentRef = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
				// For arg1 0 or 1, the list arrives as element 0 of the "list" parcelable array. For
				// -1, 3 and -99, obj carries the toast text, and the error child 2 is shown only
				// when nothing is listed. The spinner is stopped after every message.
				switch (msg.arg1) {
				// 0 (the same as the cached rows) carries the list too: XiangWenMainFragment around
				// this fragment starts its load of the same table first, and its reply fills the cache.
				case 0:
				case 1:
					// The list travels as element 0 of the "list" parcelable array list.
					fragmentRef.get().items = (List<XW_main>) msg.getData().getParcelableArrayList("list").get(0);
					if (fragmentRef.get().adapter != null) {
						fragmentRef.get().adapter.updateData(fragmentRef.get().items);
					}
					if (fragmentRef.get().hotAdapter != null) {
						fragmentRef.get().hotAdapter.updateData(fragmentRef.get().items);
					}
					if (fragmentRef.get().items != null && fragmentRef.get().items.size() > 0) {
						fragmentRef.get().viewFlipper.setDisplayedChild(1);
					}
					break;
				case -1:
				case 3:
				case -99:
					if (fragmentRef.get().items == null || fragmentRef.get().items.size() <= 0) {
						fragmentRef.get().viewFlipper.setDisplayedChild(2);
					}
					ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
					break;
				default:
					break;
				}
//下拉刷新
				fragmentRef.get().refreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		// The cached rows returned here are discarded. Only the handler reply updates items and
		// stops the spinner.
		XiangwenNewsLoader.loadFromDb(getActivity(), new Messenger(new FragmentHandler(this)));

	}
}
