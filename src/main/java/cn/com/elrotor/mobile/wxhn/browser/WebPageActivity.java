/*
 * Hosts a single web page in an embedded WebView, with a top bar for back, home, refresh, share
 * and favourite, and a JavaScript bridge exposed to the page. onCreate reads intent extras, builds
 * the views and the WebView with its client callbacks, loads the url, then asks the favourite
 * store for the page's saved state. Page loading drives the progress bar, the refresh flipper and
 * the home button, and the file-chooser callbacks park a ValueCallback in a field until
 * onActivityResult answers request code 1060. Favourite add and remove replies come back through
 * static Handler classes wrapped in Messengers, and swipe-back setup, post-create and teardown are
 * all gated on the same intent flag.
 */
package cn.com.elrotor.mobile.wxhn.browser;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.util.StringCodec;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.webbridge.JsBridge;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.xhnnews.comment.CollectHandler;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;

import java.lang.ref.WeakReference;

@Route(path = "/common/web")
public class WebPageActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Created in code rather than inflated, so every later call on it depends on initWebView
	 * having run first.
	 */
	private X5WebView webView;
	/**
	 * Non-null only while a page shows a custom fullscreen view; onKeyDown checks it before
	 * handling back navigation.
	 */
	private View customView;
	private FrameLayout detailFrameLayout;
	/**
	 * Pending file-chooser callbacks, one from the single-Uri variants and one from
	 * onShowFileChooser; each is answered once in onActivityResult and then cleared so it is not
	 * reused.
	 */
	private ValueCallback<Uri> uploadMessage;
	    public ValueCallback<Uri[]> filePathCallback;
	/**
	 * Read from the "needSB" extra, defaulting to true; it also gates the matching SwipeBackHelper
	 * calls in onPostCreate and onDestroy.
	 */
	private boolean swipeBackEnabled;
	// Button
	private ImageView backButton;
	private ImageView homeButton;
	private ViewFlipper refreshFlipper;
	private ImageView shareButton;
	private ImageView favoriteButton;
	// ProgressBar
	private ProgressBar progressBar;
	// Animation
	private Animation fadeOutAnimation;
	private TipsView errorTips;
	/**
	 * Set from intent extras in initViews, so these can become null when an extra is absent;
	 * TextUtils.isEmpty checks treat null the same as empty.
	 */
	private String title = "";
	private String url = "";
	private String content = "";
	/**
	 * Derived from url with StringCodec.encode and used as the key for favourite lookups and
	 * requests; it stays empty when no url was passed.
	 */
	private String articleId = "";
	private LinearLayout detailsMain;
	private LocalBroadcastManager localBroadcastManager;
	private ViewGroup webContainer;
	private boolean fromWelcome;
	private JsBridge jsBridge;
	/**
	 * The "IsBigPic" and "BigPic" extras, passed unchanged into the add-favourite request.
	 */
	int bigPicType = 0;
	String bigPicUrl = "";
	/**
	 * Cleared once any followed link contains "liveapp" and never set back, so from then on back
	 * and home leave the activity instead of walking WebView history.
	 */
	private boolean canGoBackInWebView = true;
	/**
	 * Mirrors the stored favourite state; it flips only when a handler receives a success reply,
	 * not when the request is sent.
	 */
	private boolean isFavorite = false;

	//分享
	public boolean useCustomShare = false;
	public String shareTitle;
	public String shareDesc;
	public String shareImage;
	public String shareLink;
	public SweetAlertDialog sweetAlert = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
		// SwipeBackHelper.onCreate must run before getCurrentPage can configure the page, hence
		// the order inside this block.
		swipeBackEnabled = getIntent().getBooleanExtra("needSB", true);
		bigPicType = getIntent().getIntExtra("IsBigPic", 0);
		bigPicUrl = getIntent().getStringExtra("BigPic");
		if (swipeBackEnabled) {
			SwipeBackHelper.onCreate(this);
			SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true).setSwipeEdgePercent(0.1f).setSwipeSensitivity(1f).setClosePercent(0.5f).setSwipeRelateEnable(false);
		}
		initViews();
		// Must follow initViews, which assigns favoriteButton and derives articleId from url.
		updateFavoriteState();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	private void initViews() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		content = getIntent().getStringExtra("content");
		fromWelcome = getIntent().getBooleanExtra("isFromWelcome", false);
		detailFrameLayout = (FrameLayout) findViewById(R.id.detail_framelayout);
		detailsMain = (LinearLayout) findViewById(R.id.details_main);
		backButton = (ImageView) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		homeButton = (ImageView) findViewById(R.id.web_page_home_iv);
		refreshFlipper = (ViewFlipper) findViewById(R.id.web_page_refresh_vf);
		shareButton = (ImageView) findViewById(R.id.web_page_share_iv);
		favoriteButton = (ImageView) findViewById(R.id.btn_hx_shoucang);
		homeButton.setOnClickListener(this);
		refreshFlipper.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		// The socialShare boolean resource decides at build time whether sharing is offered at
		// all.
		if (getResources().getBoolean(R.bool.socialShare)){
			shareButton.setVisibility(View.VISIBLE);
		}else{
			shareButton.setVisibility(View.GONE);
		}
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		initWebView();
		// Built after initWebView but before loadUrl, because the WebView callbacks call errorTips
		// and the first callback can arrive only once loading starts.
		errorTips = new LoadingTips(this, webView, new LoadingTips.RetryListener() {

			@Override
			public void onRetry() {
				webView.reload();
			}
		});
		if (!TextUtils.isEmpty(url)) {
			errorTips.showLoading(true);
			webView.loadUrl(url);
			// For example, a null or empty url skips loading entirely, leaving articleId as "" for
			// the favourite lookup.
			articleId = StringCodec.encode(url);
		}
	}

	private void initWebView() {
		webContainer = (ViewGroup) findViewById(R.id.webView);
		webView = new X5WebView(this, null);
		webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		jsBridge = new JsBridge(this, webView);
		// Registers the bridge under the JavaScript name "vmobile", so page scripts call its
		// exposed methods through that global.
		webView.addJavascriptInterface(jsBridge, "vmobile");
		webView.requestFocus();
		webView.requestFocusFromTouch();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
				// Child 0 of the flipper is shown while a load is in flight; onProgressChanged
				// switches to child 1 at 100%.
				refreshFlipper.setDisplayedChild(0);
				// http and https links load in this same WebView. The WeChat pay scheme is handed
				// to another app, and any other scheme is swallowed, since every path returns true
				// and nothing loads it.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					if (url.contains("liveapp")) {
						canGoBackInWebView = false;
					}
					useCustomShare = false;
					view.loadUrl(url);
					return true;
				} else if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// With no app installed to handle the pay URL, only a warning is logged
						// and the page stays where it is.
						Log.w("WebPageActivity", "No activity to handle " + url, e);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
				super.onPageFinished(view, url);
				errorTips.hideLoading();
				// The home button appears only when there is history to leave and in-page back is
				// still allowed.
				if (webView.canGoBack() && canGoBackInWebView) {
					homeButton.setVisibility(View.VISIBLE);
				} else {
					homeButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the loading tip with the error tip; its retry listener reloads the
				// WebView.
				errorTips.showError(true, description);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			View fullscreenView;
			View originalView;
			IX5WebChromeClient.CustomViewCallback customViewCallback;

			@Override
			public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
				// For example, progress 40 shows the bar if it was hidden, while 100 flips the
				// refresh control, fades the bar out and hides it.
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					refreshFlipper.setDisplayedChild(1);
					progressBar.startAnimation(fadeOutAnimation);
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String itemTitle) {
				super.onReceivedTitle(view, itemTitle);
				// A title passed in the intent wins; the page's own title only fills a null or
				// empty one, and that title is later used for sharing, favourites and analytics.
				if (TextUtils.isEmpty(title))
					title = itemTitle;
			}

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				// Swaps the normal content out of the frame for the page's fullscreen view,
				// remembering both views and the callback so onHideCustomView can reverse the
				// swap.
				detailFrameLayout.removeView(detailsMain);
				detailFrameLayout.addView(view);
				fullscreenView = view;
				customView = view;
				originalView = detailsMain;
				customViewCallback = callback;
			}

			@Override
			public void onHideCustomView() {
				// Notifies the page that the custom view has been closed, exactly once, then drops
				// the callback.
				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
				if (fullscreenView != null) {
					// Puts the original content back into whichever parent currently holds the
					// fullscreen view.
					ViewGroup parent = (ViewGroup) fullscreenView.getParent();
					parent.removeView(fullscreenView);
					parent.addView(originalView);
					fullscreenView = null;
					customView = null;
				}
			}

			// These two overloads carry no @Override, so only code that calls them directly
			// reaches them; like the other chooser methods, they store the callback and open the
			// picker.
			public void openFileChooserLegacy(ValueCallback<Uri> valueCallback, String acceptType) {
				Log.i("test", "openFileChooser 1");
				WebPageActivity.this.uploadMessage = valueCallback;
				chooseFile();
			}

			public void openFileChooserLegacy(ValueCallback<Uri> valueCallback) {
				Log.i("test", "openFileChooser 2");
				WebPageActivity.this.uploadMessage = valueCallback;
				chooseFile();
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				Log.i("test", "openFileChooser 3");
				WebPageActivity.this.uploadMessage = valueCallback;
				chooseFile();
			}

			@Override
			public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
				WebPageActivity.this.filePathCallback = filePathCallback;
				chooseFile();
				// Returning true tells the WebView that this activity will answer filePathCallback
				// itself.
				return true;
			}

			@Override
			public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult jsResult) {
				return super.onJsConfirm(webView, url, message, jsResult);
			}

			@Override
			public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
					return super.onJsAlert(null, url, message, result);
			}
		});


	}

	private void chooseFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		// Request code 1060 is the one onActivityResult matches to deliver the chosen file back to
		// the stored callbacks.
		startActivityForResult(Intent.createChooser(intent, "文件选择器"), 1060);
	}

	private void updateFavoriteState() {
		// A result of 1 means already collected; any other value shows the not-collected icon.
		int collected = CollectHandler.isCollected(this, articleId, "", "0", url);
		if (collected == 1) {
			isFavorite = true;
			favoriteButton.setImageResource(R.mipmap.btn_shoucang_ok);
		} else {
			isFavorite = false;
			favoriteButton.setImageResource(R.mipmap.btn_shoucang_no);
		}
	}

	private void sendRefreshBroadcast() {
		// Tells listeners of this local action to reload the favourites list after an add or
		// remove succeeds.
		Intent intent = new Intent("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list");
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Static and holding only a weak reference, so a late reply neither keeps a finished activity
	 * alive nor touches it; replies that arrive after collection are dropped.
	 */
	private static class RemoveFavoriteHandler extends Handler {
		WeakReference<WebPageActivity> activityRef;

		RemoveFavoriteHandler(WebPageActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				// arg1 of 1 means success, and -1 or -99 mean failure with a message string in
				// obj; any other code is ignored.
				switch (msg.arg1) {
					case 1:
						activityRef.get().isFavorite = false;
						activityRef.get().favoriteButton.setImageResource(R.mipmap.btn_shoucang_no);
						ToastUtil.show(activityRef.get(), (String) msg.obj);
						activityRef.get().sendRefreshBroadcast();
						break;
					case -99:
					case -1:
						ToastUtil.show(activityRef.get(), (String) msg.obj);
						break;
				}
			}
		}
	}

	private static class AddFavoriteHandler extends Handler {
		WeakReference<WebPageActivity> activityRef;

		AddFavoriteHandler(WebPageActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				switch (msg.arg1) {
					case 1:
						activityRef.get().isFavorite = true;
						activityRef.get().favoriteButton.setImageResource(R.mipmap.btn_shoucang_ok);
						ToastUtil.show(activityRef.get(), (String) msg.obj);
						activityRef.get().sendRefreshBroadcast();
						break;
					case -99:
					case -1:
						ToastUtil.show(activityRef.get(), (String) msg.obj);
						break;
				}
			}
		}
	}

	private void toggleFavorite() {
		// The current isFavorite decides the request, so a second tap before the reply arrives
		// sends the same request again.
		if (isFavorite) {
			CancelFavoriteTask.cancelCollect(this, PreferenceHelper.getUserInfoValue(this, "oauth_token"), articleId, "",
					"0", new Messenger(new RemoveFavoriteHandler(this)));
		} else {
			CollectHandler.sendCollectRequest(this, PreferenceHelper.getUserInfoValue(this, "oauth_token"), articleId, "0",
					"", "0", "", 1, 6, 0, "", "", "", title, url, "", "", "", bigPicType, bigPicUrl, new Messenger(new AddFavoriteHandler(this)));
		}
	}

	private void backToMain() {
		// Used when the page was opened from the welcome flow, so that leaving it lands on the
		// main screen instead of exiting.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				// Back goes through WebView history first, showing the loading tip, and only
				// leaves the activity when no history is left or in-page back has been disabled.
				if (webView.canGoBack() && canGoBackInWebView) {
					errorTips.showLoading(true);
					webView.goBack();
				} else {
					if (fromWelcome) {
						backToMain();
					} else {
						finish();
					}
				}
				break;
			case R.id.web_page_home_iv:
				if (fromWelcome) {
					backToMain();
				} else {
					finish();
				}
				break;
			case R.id.web_page_refresh_vf:
				// Shows the loading child again before reloading, matching what
				// shouldOverrideUrlLoading does for new navigations.
				refreshFlipper.setDisplayedChild(0);
				webView.reload();
				break;
			case R.id.web_page_share_iv:
				if(useCustomShare){
					SharePopupWindow.share(this,shareTitle,shareDesc,shareLink,shareImage);
				}else{
					// Without a page-supplied share, this shares the current WebView URL, which
					// can differ from the url the activity was started with.
					SharePopupWindow.share(this, title, content, webView.getUrl(), null);
				}

				break;
			case R.id.btn_hx_shoucang:
				toggleFavorite();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The screen is kept on while in landscape and released when back in portrait; other
		// orientation values change nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case 1001:
				// Below API 23 there are no runtime permissions, so user info is pushed into the
				// page at once via setUserInfo; otherwise READ_PHONE_STATE is checked first.
				if (Build.VERSION.SDK_INT < 23) {
					webView.loadUrl("javascript:setUserInfo(" + jsBridge.getUserInfoForWeb() + ")");
					LogUtils.logDebug(resultCode + "");
					break;
				}
				if (!Dexter.isRequestOngoing()) {
					Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse response) {
							webView.loadUrl("javascript:setUserInfo(" + jsBridge.getUserInfoForWeb() + ")");
							LogUtils.logDebug(resultCode + "");
						}

						@Override
						public void onPermissionDenied(PermissionDeniedResponse response) {
							ToastUtil.show(WebPageActivity.this, "没有获得权限,授权后才能使用该功能");
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
							// Continues the request without showing any rationale of its own.
							token.continuePermissionRequest();
						}
					}), Manifest.permission.READ_PHONE_STATE);
					break;
				}
				// A permission request is still running: skip the share callback and super
				return;
			case 1060:
				// A successful pick hands back intent.getData(), or null with no intent, wrapped
				// in a one-element array for the newer callback.
				if (resultCode == RESULT_OK) {
					if (uploadMessage != null) {
						Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
						uploadMessage.onReceiveValue(result);
						uploadMessage = null;
					}
					if (filePathCallback != null) {
						Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
						filePathCallback.onReceiveValue(new Uri[]{result});
						filePathCallback = null;
					}
				} else {
					// On cancel both callbacks get null, which releases the page's chooser; other
					// result codes leave the callbacks pending.
					if (resultCode == RESULT_CANCELED) {
						if (uploadMessage != null) {
							uploadMessage.onReceiveValue(null);
							uploadMessage = null;
						}
						if (filePathCallback != null) {
							filePathCallback.onReceiveValue(null);
							filePathCallback = null;
						}
					}
				}
				break;
		}
		//分享回调
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no url nothing was loaded, so every key falls straight to the default handling.
		if (TextUtils.isEmpty(url)) {
			return super.onKeyDown(keyCode, event);
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While a custom view is showing, back is not used for history and goes on to the
				// default handling below.
				if (customView != null) {

				} else if (webView.canGoBack() && canGoBackInWebView) {
					refreshFlipper.setDisplayedChild(0);
					webView.goBack();
					return true;
				}
				break;
		}
		// When back was not used for WebView history, opening the main screen is followed by the
		// default back handling of this activity.
		if (fromWelcome && keyCode == KeyEvent.KEYCODE_BACK) {
			backToMain();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Paired with SwipeBackHelper.onCreate in onCreate, under the same flag.
		if (swipeBackEnabled) {
			SwipeBackHelper.onPostCreate(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			// Keeps the WebView's own pause and resume in step with the activity lifecycle.
			webView.onResume();
		}
		// Page start and end are reported under a name built from the current title, paired with
		// onPageEnd in onPause.
		MobclickAgent.onPageStart("web站" + title);
		MobclickAgent.onResume(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		MobclickAgent.onPageEnd("web站" + title);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Releases the WebView's resources when the activity is destroyed; the null check
			// covers a destroy that happens before initWebView ran.
			webView.destroy();
		}
		if (swipeBackEnabled) {
			SwipeBackHelper.onDestroy(this);
		}
	}

}
