/*
 * Shows a pull-to-refresh list of activity entries and opens a tapped entry's url in
 * WebPageActivity. Opening the screen starts a refresh, and the refresh listener calls loadData.
 * LeftListTask.loadLeftList can return groups right away and can also reply later through
 * MessageHandler. Both paths take the second group as the list rows and give it to the adapter.
 * The handler ends the refresh spinner after every message, whether it is an error or a result,
 * and the title comes from the "title" extra or a fixed default when that extra is empty.
 */
package cn.com.elrotor.mobile.wxhn.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.main.task.LeftListTask;
import cn.com.elrotor.mobile.wxhn.main.db.Main_left;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门活动
 */
public class HotActActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	public int currentPage = -1;
	public int startIndex = 0;
	public int pageSize = 10;
	public boolean loading = false;
	public boolean hasMore = false;
	// 左侧的返回箭头
	public ImageView leftButton;
	public ImageButton rightButton;
	// 页面中心的标题
	public FontTextView titleView;

	private PullToRefreshListView listView;

	private HotActActivity activity;
	private HotActAdapter adapter;

	/**
	 * Lists of Main_left entries, of which only index 1 is shown; a result with fewer than two
	 * groups leaves the current rows in place.
	 */
	private List<List<Main_left>> groups = new ArrayList<List<Main_left>>();
	/**
	 * Rows behind both the adapter and the item-click lookup; replaced as a whole whenever a new
	 * group 1 arrives.
	 */
	private List<Main_left> items = new ArrayList<Main_left>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_act_activity);
		activity = this;
		initViews();
	}

	private void initViews() {
		String bundleTitle = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(bundleTitle)){
			setTitleText(bundleTitle);
		}else{
			setTitleText("热门活动");
		}
		// leftButton is assigned only inside setTitleText, so this line must stay after the title
		// branch above or it throws a NullPointerException.
		leftButton.setOnClickListener(clickListener);

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// Only pulling from the top is enabled, so a pull-up never starts a load.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		listView.getRefreshableView().setOverscrollFooter(null);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new HotActAdapter(HotActActivity.this,items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row id as an index into items, then passes the entry's url and name on
				// as the "url" and "title" extras.
				Main_left item = items.get((int)id);
				Intent activityPage = new Intent(HotActActivity.this, WebPageActivity.class);
				activityPage.putExtra("url", item.getUrl());
				activityPage.putExtra("title", item.getName());
				HotActActivity.this.startActivity(activityPage);
			}
		});
		// Puts the list into its refreshing state at once; the library then fires refreshListener,
		// so the first load also goes through loadData.
		listView.setRefreshing(true);
	}

	public void loadData() {
		// The Messenger wraps a handler that holds this activity weakly. For example, a returned
		// list of two groups makes groups.get(1) the new rows, while null or a single group keeps
		// the old ones.
		groups = LeftListTask.loadLeftList(HotActActivity.this,new Messenger(new MessageHandler(HotActActivity.this)));
		if (groups != null && groups.size() > 1) {
			items = groups.get(1);
			adapter.setItems(items);
		}
	}

	/**
	 * Besides setting the title, this binds the three header views; it is the only place
	 * leftButton, rightButton and titleView get assigned.
	 */
	public void setTitleText(String title) {
		leftButton = (ImageView) findViewById(R.id.common_left);
		rightButton = (ImageButton) findViewById(R.id.common_right);
		titleView = (FontTextView) findViewById(R.id.common_center);
		titleView.setText(title);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both the back layout and the arrow close the screen.
			case R.id.title_back_layout:
			case R.id.common_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(items != null && items.size() > 0){
			}
		}
	};
	
	private void refreshList(){
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The label passed here must match the one passed to onPageEnd in onPause so the analytics
		// page visit is paired.
		MobclickAgent.onPageStart("推送列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("推送列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps only a weak reference, so messages still queued do not keep a finished activity in
	 * memory.
	 */
	static class MessageHandler extends Handler {
		WeakReference<HotActActivity> activityRef;

		MessageHandler(HotActActivity activity) {
			this.activityRef = new WeakReference<HotActActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() == null) return;
			// arg1 is the status code: -99, -1 and 3 carry error text in obj, and 1 carries the
			// result in the data bundle.
			switch (msg.arg1) {
			case -99:
			case -1:
			case 3:
				String errMsg = (String) msg.obj;
				ToastUtil.show(activityRef.get(), errMsg);
				break;
			case 1:
				Bundle data = msg.getData();
				// The "list" entry is a parcelable list whose first element is the whole group
				// list.
				activityRef.get().groups = (List) data.getParcelableArrayList("list").get(0);
				if (activityRef.get().groups != null && activityRef.get().groups.size() > 1) {
					activityRef.get().items = activityRef.get().groups.get(1);
					activityRef.get().adapter.setItems(activityRef.get().items);
				}
				break;
			default:
				break;
			}
			// Runs for every status, unknown ones included, so the pull-to-refresh spinner is
			// always stopped.
			activityRef.get().listView.onRefreshComplete();
		}
	}

}
