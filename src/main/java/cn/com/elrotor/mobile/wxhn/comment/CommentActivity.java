/*
 * Shows a paged, pull-to-refresh list of comments for one item and lets a logged-in user post a
 * new one. Intent extras choose the back end: news comments through CommentListRequest and
 * CommentPostRequest keyed by document id and type, or replies through CommentListLoader and
 * CommentPoster keyed by resource, class and category ids. Requests answer through Messengers to
 * loadHandler and submitHandler, which run on the main thread and share the comments list,
 * pageIndex and the refreshing, loadingMore and quietLoad flags with the refresh listener. On
 * Android M and later, each load and each opening of the comment dialog first asks Dexter for
 * READ_PHONE_STATE. A successful post empties the list and starts a fresh first-page load.
 */
package cn.com.elrotor.mobile.wxhn.comment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.ResultCallback;
import cn.com.elrotor.mobile.commonutil.widget.CommentDialog;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.comment.post.CommentListLoader;
import cn.com.elrotor.mobile.wxhn.comment.post.CommentPoster;
import cn.com.elrotor.mobile.wxhn.news.data.CommentListRequest;
import cn.com.elrotor.mobile.wxhn.news.data.CommentPostRequest;
import cn.com.elrotor.mobile.wxhn.news.db.Pinglun;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 *
 */
@Route(path = "/comment/act")
public class CommentActivity extends BaseSwipeBackActivity {
	/**
	 * Created on first show and reused afterwards; onDestroy clears its input.
	 */
	private CommentDialog commentDialog;
	private ViewFlipper flipper;
	private PullToRefreshListView listView;
	private Button commentButton;
	private Button detailButton;
	/**
	 * onActivityResult matches the literal 1000, so this value and that case must stay equal.
	 */
	private final int requestCode = 1000; // 登录后发表评论的请求码
	private CommentAdapter adapter = null;
	/**
	 * Zero-based; a pull-up increments it before the request and loadHandler steps it back on
	 * failure, so after a failed load-more it again names the last page that loaded.
	 */
	private int pageIndex = 0; // 分页加载的当前页索引
	private int pageSize = 10; // 分页加载的每页大小
	/**
	 * Shared by reference with CommentAdapter, so the handlers change it in place and then call
	 * notifyDataSetChanged rather than assigning a new list.
	 */
	private List<Pinglun> comments = new ArrayList<Pinglun>();
	private String documentId; // 资讯文档ID
	/**
	 * Set to true before posting a comment and back to false by each pull gesture.
	 */
	private boolean quietLoad = false; // 加载失败时是否不提示
	private int categoryId; // 当前的专题
	private String resourceId; // 专题相关信息ID
	private String classId; // 栏目ID
	private String title; // 标题
	private ImageView leftImage;
	private ImageButton rightButton;
	private FontTextView centerTitle;
	private int lastPage = -1;
	private TextView titleView;
	/**
	 * Set per request and read by loadHandler to choose between replacing and appending;
	 * loadHandler clears both after every message.
	 */
	private boolean loadingMore = false; // 是否加载更多
	private boolean refreshing = false; // 是否刷新
	private boolean isNews = false; // 是否是新闻评论
	private String newsType = "";
	private TextView headerText;
	/**
	 * Handles list-load results by msg.arg1: 1 carries data, -99 a server failure with its text in
	 * msg.obj, -1 a request error, 3 the state shown by the flipper's first child, 2 no more
	 * pages. Every message, matched or not, ends by clearing the loading flags and calling
	 * refreshList, which stops the pull indicator.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Made visible first so that cases -99 and -1 can hide it again.
			flipper.setVisibility(View.VISIBLE);
			switch (msg.arg1) {
				case 1: // 服务器请求成功
					// Child 1 is shown for results, child 0 for code 3.
					flipper.setDisplayedChild(1);
					if (refreshing) {
						// The bundle holds a list whose first element is itself the page of
						// Pinglun; the unchecked cast requires that shape.
						List<?> result = msg.getData()
								.getParcelableArrayList("list");
						List<Pinglun> list = (List<Pinglun>) result
								.get(0);
						// A refresh replaces the whole list and resets paging to the first page.
						comments.clear();
						comments.addAll(list);
						pageIndex = 0;
					} else {
						List<?> result = msg.getData()
								.getParcelableArrayList("list");
						List<Pinglun> list = (List<Pinglun>) result
								.get(0);
						// A load-more appends after the rows already shown.
						comments.addAll(list);
					}
					break;
				case -99: // 服务器请求失败
					flipper.setVisibility(View.INVISIBLE);
					// Undoes the increment made in onPullUpToRefresh, so the next pull-up asks for
					// the same page again.
					if (loadingMore)
						pageIndex--;
					if (!quietLoad) // 静默加载时不提示
						ToastUtil.show(CommentActivity.this, (String) msg.obj);
					break;
				case -1: // 请求出错
					flipper.setVisibility(View.INVISIBLE);
					if (loadingMore)
						pageIndex--;
					if (!quietLoad) // 静默加载时不提示
						ToastUtil.show(CommentActivity.this, "获取失败了...");
					break;
				case 3: // 显示第一个子视图
					flipper.setDisplayedChild(0);
					// Code 3 during a load-more also gives the page back.
					if (loadingMore)
						pageIndex--;
					break;
				case 2: // 没有更多数据
					// Decrements even when not loading more; e.g. a pull-up from page 2 asks for
					// page 3, code 2 brings pageIndex back to 2 and lastPage becomes 2.
					pageIndex--;
					lastPage = pageIndex;
					ToastUtil.show(CommentActivity.this, "没有更多了！");
					break;
			}
			// Both flags are reset together whichever case ran, so neither is left marked as in
			// progress.
			if (loadingMore || refreshing) {
				loadingMore = false;
				refreshing = false;
			}
			refreshList();
		}
	};
	private LinearLayout bottomBar;

	/**
	 * Pull-down reloads page 0 in replace mode; pull-up asks for the next page in append mode.
	 * Below Android M the request goes out at once; from M on it is sent only after Dexter grants
	 * READ_PHONE_STATE.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull header with the current date and time as the last-updated label.
			String label = DateUtils.formatDateTime(CommentActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshing = true;
			quietLoad = false;
			// Page 0 is requested, and loadHandler resets it to 0 again when the data arrive.
			pageIndex = 0;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (isNews)
					CommentListRequest.requestComments(CommentActivity.this,
							documentId, newsType, pageIndex,
							new Messenger(loadHandler));
				else {
					// Replies pass an explicit pageSize and the category as a string, e.g.
					// categoryId 0 becomes "0".
					CommentListLoader.requestReplies(CommentActivity.this, resourceId,
							classId, pageSize, pageIndex, String.valueOf(categoryId),
							new Messenger(loadHandler));
				}
			} else {
				// While another Dexter request is in progress this gesture sends no load at all.
				if(!Dexter.isRequestOngoing()) {
					Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
							if (isNews)
								CommentListRequest.requestComments(CommentActivity.this,
										documentId, newsType, pageIndex,
										new Messenger(loadHandler));
							else {
								CommentListLoader.requestReplies(CommentActivity.this, resourceId,
										classId, pageSize, pageIndex, String.valueOf(categoryId),
										new Messenger(loadHandler));
							}
						}

						@Override
						public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
							ToastUtil.show(CommentActivity.this,"没有获得权限,授权后才能使用该功能");
							// An empty message has arg1 0, which matches no case in loadHandler,
							// so only the flag reset and refreshList run.
							loadHandler.sendEmptyMessage(-1);
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
							// Continues to the system permission prompt without showing a
							// rationale.
							token.continuePermissionRequest();
						}
					}), Manifest.permission.READ_PHONE_STATE);
				}

				return;
			}
		}

		// 上拉加载更多
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			quietLoad = false;
			// Advanced before the request; e.g. with page 1 loaded, a pull-up asks for page 2, and
			// loadHandler rolls it back to 1 on failure.
			pageIndex++;
			loadingMore = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (isNews)
					CommentListRequest.requestComments(CommentActivity.this,
							documentId, newsType, pageIndex,
							new Messenger(loadHandler));
				else {
					CommentListLoader.requestReplies(CommentActivity.this, resourceId,
							classId, pageSize, pageIndex, String.valueOf(categoryId),
							new Messenger(loadHandler));
				}
			} else {
				if(!Dexter.isRequestOngoing()) {
					Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
							if (isNews)
								CommentListRequest.requestComments(CommentActivity.this,
										documentId, newsType, pageIndex,
										new Messenger(loadHandler));
							else {
								CommentListLoader.requestReplies(CommentActivity.this, resourceId,
										classId, pageSize, pageIndex, String.valueOf(categoryId),
										new Messenger(loadHandler));
							}
						}

						@Override
						public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
							ToastUtil.show(CommentActivity.this,"没有获得权限,授权后才能使用该功能");
							// As on pull-down, arg1 is 0, so loadHandler only clears the flags and
							// ends the refresh animation.
							loadHandler.sendEmptyMessage(-1);
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
							token.continuePermissionRequest();
						}
					}), Manifest.permission.READ_PHONE_STATE);
				}
				return;
			}
		}
	};

	/**
	 * Posting needs a login: a logged-in user gets the comment dialog, others go to LoginActivity
	 * with isCallBack set and requestCode 1000, whose result onActivityResult handles. The detail
	 * button and the title bar's left image both just finish this screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_pinglun: // 发表评论
					if (PreferenceHelper.isLoggedIn(CommentActivity.this)) {
						showCommentDialog();
					} else {
						Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
						intent.putExtra("isCallBack", true);
						startActivityForResult(intent, requestCode);
					}
					break;
				case R.id.btn_to_detail: // 转到资讯
				case R.id.common_left:
					finish();
					break;
			}
		}
	};
	/**
	 * Receives the text typed in CommentDialog, checks it, shows a progress dialog and posts to
	 * the back end matching isNews, with the answer going to submitHandler. onComplete brings back
	 * the bottom bar that showCommentDialog hid.
	 */
	private ResultCallback commentCallback = new ResultCallback() {
		@Override
		public void onResult(String content) {
			// 评论内容
			String comm = content.trim();
			if ("".equals(comm) || comm == null) {
				ToastUtil.show(CommentActivity.this,
						getResources().getString(R.string.comm_empty));
				return;
			} else if (comm.length() <= 1) {
				ToastUtil.show(CommentActivity.this,
						getResources().getString(R.string.comm_short));
				return;
			}

			showCustomDialog(R.string.submit);

			quietLoad = true; // 加载失败时不提示
			if (isNews)
				CommentPostRequest.postComment(CommentActivity.this,
						documentId, newsType, comm,
						new Messenger(submitHandler));
			else {
				CommentPoster.submitComment(CommentActivity.this, resourceId, classId, comm,
						String.valueOf(categoryId), new Messenger(submitHandler));
			}
		}

		@Override
		public void onComplete() {
			showBottomBar();
		}

		;
	};
	/**
	 * From the dontShowYuanWen extra; when true, initViews removes the detail button from the
	 * layout with GONE.
	 */
	private boolean hideOriginal = false;

	/**
	 * Handles post results by msg.arg1 and always closes the progress dialog first. Codes -99, 3
	 * and -1 only toast msg.obj, so those messages must carry a non-null obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissCustomDialog();
			switch (msg.arg1) {
				case 1: // 请求成功
					dismissCommentDialog(); // 关闭评论框
					comments.clear();
					// Paging is reset so that the refresh started below asks for page 0.
					pageSize = 10;
					pageIndex = 0;
					ToastUtil.show(CommentActivity.this, msg.obj.toString());
					// Starts a refresh, which the pull-to-refresh list reports to refreshListener
					// as a pull-down, so page 0 is loaded again and replaces the list.
					listView.setRefreshing(true); // 重新刷新评论
					break;
				case -99:
				case 3:
				case -1:
					ToastUtil.show(CommentActivity.this, msg.obj.toString());
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);

		SharedPreferences sharedPre = getSharedPreferences("commentContent",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.clear();
		editor.commit();// 每次评论页重新进入时都清除所保存的评论文字
		// Both extras are read before initViews, which depends on isNews and hideOriginal.
		isNews = getIntent().getBooleanExtra("isXW", false);
		hideOriginal = getIntent().getBooleanExtra("dontShowYuanWen", false);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Clears the reused dialog's input when this screen is destroyed.
		if (commentDialog != null)
			commentDialog.clearInput();
		super.onDestroy();
	}

	private void initViews() {
		translucentView = (TextView) findViewById(R.id.comment_translucent);
		// Must run before leftImage.setOnClickListener below, because setTitleBar is where
		// leftImage is assigned.
		setTitleBar("评论");
		flipper = (ViewFlipper) findViewById(R.id.comment_vf);
		bottomBar = (LinearLayout) findViewById(R.id.detail_bottom);
		listView = (PullToRefreshListView) findViewById(R.id.lv_pinglun);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 去掉列表底部的过度滑动效果
		listView.getRefreshableView().setOverscrollFooter(null);
		listView.setOnRefreshListener(refreshListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		commentButton = (Button) findViewById(R.id.btn_pinglun);
		detailButton = (Button) findViewById(R.id.btn_to_detail);

		if(hideOriginal)
			detailButton.setVisibility(View.GONE);

		leftImage.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		detailButton.setOnClickListener(clickListener);

		// Only the extras for the chosen back end are read; the other ids stay null, and
		// categoryId is 0 when zt is missing.
		if (isNews) {
			documentId = getIntent().getStringExtra("did");
			newsType = getIntent().getStringExtra("isNews");
		} else {
			categoryId = getIntent().getIntExtra("zt", 0); // 专题类别
			resourceId = getIntent().getStringExtra("rid");
			classId = getIntent().getStringExtra("classid");
		}
		title = getIntent().getStringExtra("title");
		titleView.setText(title);
		// The adapter is given the same comments list that the handlers fill.
		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);

		// Marks the first load as a refresh so its result replaces the list; setRefreshing then
		// starts it through refreshListener's pull-down path.
		refreshing = true;
		listView.setRefreshing(true);
	}

	// 半透明背景视图
	public static TextView translucentView;

	// 对背景透明的配置的一个方法
	public void setTranslucentVisible(Boolean visible) {
		// 把传递过来的boolean值进行一个判断，如果是true，就把该半透明背景设置显示
		if (visible) {
			translucentView.setVisibility(View.VISIBLE);
		} else
			// 否则就把半透明背景隐藏
			translucentView.setVisibility(View.GONE);
	}

	/**
	 * Returns true when translucentView is null. The field is static, so it holds the view from
	 * the most recent instance that ran initViews.
	 */
	public Boolean isTranslucentMissing() {
		if (translucentView != null) {
			return false;
		}
		return true;
	}

	// 头部“评论”标题显示
	public void setTitleBar(String title) {
		// Looks up the shared title bar views; leftImage gets its click listener in initViews.
		leftImage = (ImageView) findViewById(R.id.common_left);
		rightButton = (ImageButton) findViewById(R.id.common_right);
		centerTitle = (FontTextView) findViewById(R.id.common_center);
		centerTitle.setText(title);
	}

	/**
	 * Called after every load message: redraws the rows from comments and ends the pull indicator.
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	/**
	 * Only login results for code 1000 are handled: on RESULT_OK the comment dialog is created if
	 * needed and shown. From Android M on, showing waits for READ_PHONE_STATE, and if a Dexter
	 * request is already in progress the method returns without calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		switch (requestCode) {
			case 1000:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					if (resultCode == RESULT_OK) {
						// 用户登录成功后返回
						if (commentDialog == null) {
							commentDialog = CommentDialog
									.newInstance(commentCallback);
						}
						commentDialog.show(getFragmentManager(),
								"commentDialog");
					}
				} else {
					if(!Dexter.isRequestOngoing()) {
						Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
							@Override
							public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
								if (resultCode == RESULT_OK) {
									// 用户登录成功后返回
									if (commentDialog == null) {
										commentDialog = CommentDialog
												.newInstance(commentCallback);
									}
									commentDialog.show(getFragmentManager(),
											"commentDialog");
								}
							}

							@Override
							public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
								ToastUtil.show(CommentActivity.this,"没有获得权限,授权后才能使用该功能");
							}

							@Override
							public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
								token.continuePermissionRequest();
							}
						}), Manifest.permission.READ_PHONE_STATE);
					} else {
						return;
					}
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示发表评论对话框
	 */
	private void showCommentDialog() {
		// Below Android M the dialog opens at once; from M on it opens only after READ_PHONE_STATE
		// is granted. In both cases a visible bottom bar slides out, and
		// commentCallback.onComplete brings it back.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (commentDialog == null)
				commentDialog = CommentDialog.newInstance(commentCallback);
			commentDialog.show(getFragmentManager(), "commentDialog");
			if (bottomBar != null && bottomBar.isShown()) {
				Animation anim = AnimationUtils.loadAnimation(
						CommentActivity.this, R.anim.push_bottom_out);
				bottomBar.startAnimation(anim);
				bottomBar.setVisibility(View.GONE);
			}
		} else {
			if(!Dexter.isRequestOngoing()) {
				Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
						if (commentDialog == null)
							commentDialog = CommentDialog.newInstance(commentCallback);
						commentDialog.show(getFragmentManager(), "commentDialog");
						if (bottomBar != null && bottomBar.isShown()) {
							Animation anim = AnimationUtils.loadAnimation(
									CommentActivity.this, R.anim.push_bottom_out);
							bottomBar.startAnimation(anim);
							bottomBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
						ToastUtil.show(CommentActivity.this,"没有获得权限,授权后才能使用该功能");
					}

					@Override
					public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
						token.continuePermissionRequest();
					}
				}), Manifest.permission.READ_PHONE_STATE);
			}

			return;
		}
	}

	/**
	 * 关闭对话框
	 */
	private void dismissCommentDialog() {
		// The field keeps the instance after clearInput, so the next show uses the same object.
		if (commentDialog != null){
			commentDialog.dismiss();
			commentDialog.clearInput();
		}
	}

	/**
	 * 显示底部菜单
	 */
	private void showBottomBar() {
		// Animates in only when the bar is hidden, so repeated calls do nothing.
		if (bottomBar != null && !bottomBar.isShown()) {
			Animation anim = AnimationUtils.loadAnimation(CommentActivity.this,
					R.anim.push_bottom_in);
			bottomBar.startAnimation(anim);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the current progress dialog; showCustomDialog replaces it on each call and
	 * dismissCustomDialog sets it to null.
	 */
	public SweetAlertDialog customDialog = null;

	@Override
	public void showCustomDialog(int message) {
		// A new progress dialog is built on each call, titled from the string resource passed in,
		// e.g. R.string.submit from commentCallback.
		customDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		String textString = getString(message);
		customDialog.setTitleText(textString);
		customDialog.setCancelable(true);
		customDialog.show();
	}

	@Override
	public void dismissCustomDialog() {
		// Dismisses and drops the reference only while the dialog is showing.
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("评论");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("评论");
		MobclickAgent.onPause(this);
	}
}
