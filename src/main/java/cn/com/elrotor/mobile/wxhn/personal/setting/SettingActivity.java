package cn.com.elrotor.mobile.wxhn.personal.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CacheCleaner;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontSizeDialog;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.versionupdate.UpdateInfo;
import cn.com.elrotor.mobile.versionupdate.UpdateManager;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.xhncloud.R;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * 设置列表页面
 */
public class SettingActivity extends BaseSwipeBackActivity implements
		View.OnClickListener, FontSizeDialog.OnFontSizeSelectedListener, Observer {

	/**
	 * Checked in onActivityResult; a result with this code triggers installUpdate.
	 */
	private static final int REQUEST_CODE_UPDATE = 10086;

	/**
	 * Index order must match the position cases in getView and onItemClick; index 1 is overwritten
	 * with the version label.
	 */
	public static String[] menuItems = { "清空缓存", "当前版本", "应用推荐", "版权声明",
			 "正文字号" };

	private SharedPreferences pushPrefs, updatePrefs;
	private SharedPreferences.Editor pushEditor;
	private ListView settingList;
	private SwitchButton autoUpdateSwitch;
	private SettingAdapter adapter;
	private ImageView leftButton;
	private ImageButton rightButton;
	private FontTextView titleView;
	private String cacheSize = "";
	private String fontSizeLabel = "";
	private FontSizeDialog fontSizeDialog;
	private Dialog confirmDialog;
	/**
	 * Read from the "push" preferences key isPush, defaulting to true.
	 */
	private boolean pushEnabled = true;
	private SweetAlertDialog progressDialog = null;

	private UpdateManager updateManager;
	private String[] versionInfo;
	/**
	 * Holds PreferenceHelper.isLatestVersion as of the last update() call; when true, the version
	 * row is reset to versionText.
	 */
	private boolean hasUpdate = false;
	// 版本更新
	private boolean checkingUpdate = false;
	/**
	 * Label for the version row; update() writes it back into menuItems[1] when the stored state
	 * says the app is latest.
	 */
	private String versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_activity);
		StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
		// 初始化版本信息
		initVersionInfo();
		// initViews runs after initVersionInfo and ends in initUpdate, which overwrites
		// versionText and menuItems[1] with the stored version name.
		initViews();
	}

	private void initVersionInfo() {
		versionText = "当前版本号 V" + CloudConstants.APP_VERSION_VALUE;
		menuItems[1] = versionText;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables rows in case the screen was left during the one-second click lock.
		if (adapter != null) {
			adapter.setItemsEnabled(true);
		}
	}

	@Override
	public void showCustomDialog(int msgId) {
		// The message text is set only when the dialog is created; later calls reuse the existing
		// dialog until dismissCustomDialog clears it.
		if (null == progressDialog) {
			progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.setContentText(getString(msgId));
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}


	@Override
	public void dismissCustomDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Nulling the field makes the next showCustomDialog build a new dialog.
			progressDialog = null;
		}
	}

	private void initViews() {
		// 控件
		leftButton = (ImageView) findViewById(R.id.common_left);
		rightButton = (ImageButton) findViewById(R.id.common_right);
		titleView = (FontTextView) findViewById(R.id.common_center);

		titleView.setText("设置");
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		leftButton.setImageResource(R.mipmap.icon_back);

		leftButton.setOnClickListener(this);

		pushPrefs = getSharedPreferences("push", Activity.MODE_PRIVATE);
		pushEnabled = pushPrefs.getBoolean("isPush", true);

		// 列表
		settingList = (ListView) findViewById(R.id.setting_list);
		adapter = new SettingAdapter();
		View footView = View.inflate(mContext, R.layout.auto_update_footview,
				null);
		autoUpdateSwitch = (SwitchButton) footView
				.findViewById(R.id.push_switch_btn);
		// 自动更新开关
		updatePrefs = getSharedPreferences("update", Activity.MODE_PRIVATE);
		// Automatic updating is off unless the "update" preferences say otherwise.
		boolean autoUpdate = updatePrefs.getBoolean("auto_update", false);
		autoUpdateSwitch.setChecked(autoUpdate);
		autoUpdateSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle is saved at once; the toast only appears when turning the
						// switch on.
						if (isChecked) {
							Toast.makeText(mContext, "开启后WIFI网络下将自动下载并安装新版本",
									Toast.LENGTH_SHORT).show();
						}
						SharedPreferences.Editor editor = updatePrefs.edit();
						editor.putBoolean("auto_update", isChecked);
						editor.commit();
					}
				});
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		settingList.addFooterView(footView);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(itemClickListener);

		// cacheSize is read before onFontSizeSelected calls notifyDataSetChanged, so that one
		// refresh shows both the cache size and the font label.
		loadCacheSize();
		// 字体大小
		onFontSizeSelected(PreferenceHelper.getTextSize(this));
		// 版本更新
		initUpdate();
	}

	private void loadCacheSize() {
		cacheSize = CacheCleaner.getCacheSize(this);
	}

	private class SettingAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * A single flag covers every row; isEnabled returns it for all positions.
		 */
		private boolean enabled;

		public SettingAdapter() {
			this.enabled = true;
			inflater = LayoutInflater.from(SettingActivity.this);
		}

		public void setItemsEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public boolean isEnabled(int position) {
			return this.enabled;
		}

		@Override
		public int getCount() {
			// The count comes from menuItems, so the footer view is not included.
			return menuItems.length;
		}

		@Override
		public Object getItem(int position) {
			return menuItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViewHolder holder;
			// Recycled rows keep their child views in an ItemViewHolder tag instead of looking
			// them up again.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.setting_item, null);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.setting_item);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.setting_item_title);
				holder.cacheView = (TextView) convertView
						.findViewById(R.id.setting_item_cache);
				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.im_right_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Row 0 gets no pressed-state background; every other row uses the selector.
			if (position == 0) {
				holder.itemLayout.setBackgroundResource(0);
			} else {
				holder.itemLayout
						.setBackgroundResource(R.drawable.list_item_color_selector);
			}
			holder.titleView.setText(menuItems[position]);

			// Rows 0 and 4 show a value on the right (cache size, font label); rows 1, 2 and 3
			// hide it and show the arrow.
			if (position == 0) {
				holder.cacheView.setVisibility(View.VISIBLE);
				holder.cacheView.setText(cacheSize);
			} else if (position == 1) {
				holder.cacheView.setVisibility(View.GONE);
				holder.arrowView.setVisibility(View.VISIBLE);
			} else if (position == 3) {
				holder.cacheView.setVisibility(View.GONE);
				holder.arrowView.setVisibility(View.VISIBLE);
			} else if (position == 4) {
				holder.cacheView.setVisibility(View.VISIBLE);
				holder.cacheView.setText(fontSizeLabel);
			} else {
				holder.cacheView.setVisibility(View.GONE);
				holder.arrowView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ItemViewHolder {
			private LinearLayout itemLayout;
			private TextView titleView;
			private TextView cacheView;
			private ImageView arrowView;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// 短时间内禁止再次点击列表
			if (adapter != null) {
				// Blocks all row clicks for 1000 ms against double taps; the timer re-enables them
				// whatever the click did.
				adapter.setItemsEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.setItemsEnabled(true);
					}
				}, 1000);
			}
			switch (position) {
			case 0:
				showClearCacheDialog();
				MobclickAgent.onEvent(SettingActivity.this, "activity_setting_cleancache");
				break;
			case 1:
				// Marks the check as user-started, so update() shows toasts for it; notifications
				// arriving with the flag false stay silent.
				checkingUpdate = true;
				updateManager.start();
				MobclickAgent.onEvent(SettingActivity.this, "activity_personal_center_update");
				break;
			case 2:
				Intent intent = new Intent(SettingActivity.this,
						WebPageActivity.class);
				intent.putExtra("url",
						"http://app.newsclient.example/3g/api/?action=recommend&source=app");
				intent.putExtra("title", "应用推荐");
				startActivity(intent);
				MobclickAgent.onEvent(SettingActivity.this, "activity_setting_yytj");
				break;
			case 3:
				Intent intentCopyright = new Intent(SettingActivity.this, WebPageActivity.class);
				intentCopyright.putExtra("url", "http://m.newsclient.example/app/copyright.html");
				intentCopyright.putExtra("title", "版权声明");
				startActivity(intentCopyright);
				break;
			case 4:
				// A new dialog is built on each click; the chosen size comes back through
				// onFontSizeSelected.
				fontSizeDialog = new FontSizeDialog(SettingActivity.this,
						SettingActivity.this);
				fontSizeDialog.show();
				break;
			default:
				break;
			}
			// The tapped row view itself is also disabled briefly.
			CommonUtils.disableTemporarily(view);
		}
	};

	private void showClearCacheDialog() {
		AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
		confirmBuilder.setTitle("确定删除？");
		confirmBuilder.setMessage("您确定删除所有的缓存吗?");
		confirmBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A progress dialog shows while a worker thread clears the cache; the
						// thread then sends what=1 to messageHandler, which runs on the main
						// thread.
						showCustomDialog(R.string.please_wait);
						new Thread(new Runnable() {
							@Override
							public void run() {
								CacheCleaner.clearAll(SettingActivity.this);
								messageHandler.sendEmptyMessage(1);
							}
						}).start();
						// The confirm dialog closes right away while clearing continues in the
						// background.
						dismissConfirmDialog();
					}
				});

		confirmBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissConfirmDialog();
					}
				});

		confirmBuilder.create();
		confirmDialog = confirmBuilder.show();
		confirmDialog
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back dismisses the dialog and re-enables rows; returning false leaves
						// normal key handling in place.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dismissConfirmDialog();
						}
						return false;
					}
				});
	}

	private void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
			// Rows are re-enabled only when a showing dialog was actually dismissed.
			if (adapter != null) {
				adapter.setItemsEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_left:
			finish();
			break;
		case R.id.common_right:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissCustomDialog();
			switch (msg.what) {
			case -1:
			case -99:
				ToastUtil.show(SettingActivity.this,"清除缓存失败！");
				break;
			case 1:
				loadCacheSize();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private void initUpdate() {
		updateManager = new UpdateManager(this,
				getResources().getString(R.string.UpdateKey));
		updateManager.addObserver(this);
		// Index 0 of the stored new-version array is its name; update() treats index 1 as the
		// numeric version code.
		versionText = "当前版本号 V：" + PreferenceHelper.getNewVersion(this)[0];
		menuItems[1] = versionText;
	}

	@Override
	public void onFontSizeSelected(int fontSize) {
		// Maps slider values to labels: 0, 33, 66 and 100 each have their own label, and any other
		// value, such as 50, shows "标准".
		switch (fontSize) {
		case 0:
			fontSizeLabel = "小";
			break;
		case 33:
			fontSizeLabel = "标准";
			break;
		case 66:
			fontSizeLabel = "大";
			break;
		case 100:
			fontSizeLabel = "超大";
			break;
		default:
			fontSizeLabel = "标准";
			break;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Installation starts whenever this request code returns, whatever the resultCode.
		if (requestCode == REQUEST_CODE_UPDATE) {
			if (updateManager != null) {
				updateManager.installUpdate();
			}
		}
	}

	public void checkUpdate() {
		if (updateManager != null) {
			// Shows UpdateManager's check-error UI; called from update() when a user-started check
			// fails.
			updateManager.showCheckError(this);
		}
	}

	private void showUpdateDialog(UpdateInfo info) {
		// Skips the dialog while the activity is finishing.
		if (!isFinishing() && updateManager != null) {
			updateManager.showDialog(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The notification data is cast to String and matched case-insensitively against the
		// status names.
		if ("autoupdate_got_update".equalsIgnoreCase((String) data)) {
			UpdateInfo info = ((UpdateManager) observable)
					.getUpdateInfo();
			if (info != null) {
				// Saves the new version name and code and marks the app as not latest before
				// offering the update dialog.
				PreferenceHelper.setLatestVersion(this, false);
				PreferenceHelper.setNewVersion(this, info.getVersionName(),
						info.getVersionCode());
				showUpdateDialog(info);
			} else {
				if (checkingUpdate) {
					ToastUtil.show(this,"对不起，更新失败！");
				}
			}
			// Any "got update" notification ends the user-started check, whether or not update
			// info was available.
			checkingUpdate = false;
		} else if ("autoupdate_no_update".equalsIgnoreCase((String) data)) {
			if (checkingUpdate) {
				ToastUtil.show(this,"已是最新版本");
				checkingUpdate = false;
			}
			PreferenceHelper.setLatestVersion(this, true);
		} else if ("autoupdate_checking".equalsIgnoreCase((String) data)) {
			if (checkingUpdate) {
				ToastUtil.show(this,"正在检测新版本,请稍候...");
			}
		} else if ("autoupdate_checked_error".equalsIgnoreCase((String) data)) {
			if (checkingUpdate) {
				checkUpdate();
				checkingUpdate = false;
			}
		} else if ("autoupdate_no_wifi".equalsIgnoreCase((String) data)) {
			if (checkingUpdate) {
				ToastUtil.show(this,"请先连接wifi，再检查更新！");
				checkingUpdate = false;
			}
		}
		// After every notification the version row is rebuilt from stored state.
		hasUpdate = PreferenceHelper.isLatestVersion(this);
		versionInfo = PreferenceHelper.getNewVersion(this);
		if (hasUpdate) {
			menuItems[1] = versionText;
		}
		// If the stored code, for example "25", beats APP_VERSION_CODE 24, the row reads "发现新版本：V"
		// plus the stored name. This overrides the versionText set just above.
		if (Integer.parseInt(versionInfo[1]) > CloudConstants.APP_VERSION_CODE) {
			menuItems[1] = "发现新版本：V" + versionInfo[0];
		}
		// Redraws the list and lifts any click lock once the update status is handled.
		adapter.notifyDataSetChanged();
		if (adapter != null) {
			adapter.setItemsEnabled(true);
		}
	}

}
