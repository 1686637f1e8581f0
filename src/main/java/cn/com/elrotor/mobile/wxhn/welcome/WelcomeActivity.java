/*
 * Shows the launch screen, puts a cached welcome ad on it, and then moves on to the help screen or
 * the main screen, or simply closes. fetchWelcomeAds reads the cached ads and starts a background
 * refresh whose reply arrives in a DelayHandler. That handler either preloads images (first
 * launch) or shows a random ad, and a 3-second fallback message covers the case where no ad
 * appears. Whichever path first calls scheduleJump sets navigated, so later results and the
 * fallback are ignored. The jump then runs through jumpTask and TimerHandler into gotoNextScreen
 * on the main thread.
 */
package cn.com.elrotor.mobile.wxhn.welcome;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.wxhn.app.XApplication;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.help.HelpActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.welcome.db.Welcome_ad;
import cn.com.elrotor.mobile.wxhn.welcome.repository.WelcomeAdRepository;
import cn.com.elrotor.xhncloud.R;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 * 
 */
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends InstrumentedActivity implements
		View.OnClickListener {
	private ViewFlipper flipper;
	private ImageView adImage;
	private ImageView defaultImage;
	private LinearLayout staticLayout;

	private FrameLayout countDownLayout;
	private ProgressBar countDownProgress;
	private TextView countDownText;
	private ObjectAnimator progressAnimator;

	/**
	 * Daemon timer created only when a jump is delayed; it stays null until then, so every cancel
	 * is guarded.
	 */
	private Timer countDownTimer;
	private List<Welcome_ad> ads;
	private TimerHandler handler;
	/**
	 * One 3000 ms value sets the fallback delay, the wait after an ad loads or fails, and the
	 * countdown animation length, which keeps the countdown in step with the jump.
	 */
	private final int delayMillis = 3000;
	/**
	 * Set by the first scheduleJump and by onDestroy; after that scheduleJump does nothing and
	 * DelayHandler drops refresh results and the fallback message.
	 */
	private boolean navigated = false;

	/**
	 * True when the help screen should be skipped; starts as the inverse of
	 * PreferenceHelper.isShowHelp.
	 */
	public boolean helpShown = false;
	public static final int REQUEST_CODE = 52;

	/**
	 * Link of the displayed ad; while it is empty the ad image gets no click listener.
	 */
	private String adUrl = "";

	private boolean justShow = false; // 是否仅仅显示启动页面就结束

	/**
	 * Any message first cancels the countdown timer, and what == 1 then runs gotoNextScreen on the
	 * main thread; the weak reference lets a finished activity be collected while a message is
	 * still queued.
	 */
	private static class TimerHandler extends Handler {
		WeakReference<WelcomeActivity> activityRef;

		TimerHandler(WelcomeActivity activity) {
			activityRef = new WeakReference<WelcomeActivity>(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				if (activityRef.get().countDownTimer != null) {
					activityRef.get().countDownTimer.cancel();
				}
				switch (msg.what) {
				case 1:
					activityRef.get().gotoNextScreen();
					break;
				}
			}
		}
	}

	/**
	 * Receives refresh results through the Messenger passed to refreshAds, and also the fallback
	 * message from fetchWelcomeAds. arg1 0 or 1 carries a new list, read as element 0 of the
	 * "list" parcelable array; 4 forces an immediate jump; other values are ignored, as is
	 * everything once navigated is set.
	 */
	private static class DelayHandler extends Handler {
		WeakReference<WelcomeActivity> activityRef;

		DelayHandler(WelcomeActivity activity) {
			activityRef = new WeakReference<WelcomeActivity>(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				if (!activityRef.get().navigated) {
					switch (msg.arg1) {
					case 0:
					case 1:// 数据更新完成
						activityRef.get().ads = (List<Welcome_ad>) msg.getData()
								.getParcelableArrayList("list").get(0);
						activityRef.get().showOrPreloadAds();
						break;
					case 4:// 延迟跳转
						activityRef.get().scheduleJump(true);
						break;
					}
				}
			}
		}
	}

	private boolean isFirstLaunch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Launched from the launcher while this task already has other activities above its root:
		// close at once so the running task returns instead of restarting the launch flow.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// With isJustShow the ad flow still runs, but gotoNextScreen only finishes without opening
		// another screen.
		justShow = getIntent().getBooleanExtra("isJustShow", false);
		isFirstLaunch = PreferenceHelper.isFirstLaunch(this);
		flipper = (ViewFlipper) findViewById(R.id.vf_main);
		defaultImage = (ImageView) findViewById(R.id.iv_defult);
		countDownLayout = (FrameLayout) findViewById(R.id.fl_count_down_middle);
		countDownProgress = (ProgressBar) findViewById(R.id.pb_count_down_middle);
		countDownText = (TextView) findViewById(R.id.tv_count_down_middle);
		countDownLayout.setOnClickListener(this);

		staticLayout = (LinearLayout) findViewById(R.id.welcome_static_layout);
		handler = new TimerHandler(WelcomeActivity.this);
		helpShown = !PreferenceHelper.isShowHelp(this);
		if (!PreferenceHelper.isPushEnabled(this))
			JPushInterface.stopPush(this.getApplicationContext());
		HttpHelper.initRequestQueue(getApplication());

		adImage = (ImageView) findViewById(R.id.img);

		// 首次启动，显示默认启动页，并去加载广告信息 (判断是否是第一次开启应用)
		if (isFirstLaunch) {
			flipper.setDisplayedChild(0);
			Glide.with(this).load(R.mipmap.welcome_defult).dontAnimate()
					.into(defaultImage);
			fetchWelcomeAds();
		} else {
			// On a later launch before the app is marked ready in this process, show the default
			// image and fetch after one second; otherwise flip straight to the ad child and fetch
			// now.
			if (!((XApplication) getApplication()).appReady) {
				flipper.setDisplayedChild(0);
				Glide.with(this).load(R.mipmap.welcome_defult).dontAnimate().into(defaultImage);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fetchWelcomeAds();
					}
				}, 1000);
			} else {
				flipper.setDisplayedChild(1);
				fetchWelcomeAds();
			}
		}
		((XApplication) getApplication()).appReady = true;
	}

	/**
	 * Returns the cached ads at once while the refresh runs in the service. The fallback message
	 * with arg1 4 fires after delayMillis and jumps only if nothing has called scheduleJump by
	 * then.
	 */
	private void fetchWelcomeAds() {
		ads = WelcomeAdRepository.refreshAds(WelcomeActivity.this, new Messenger(
				new DelayHandler(WelcomeActivity.this)));

		// 无网络状态下，直接出
		if (!CommonUtils.isNetworkAvailable(this)) {
			showOrPreloadAds();
		}

		// 延迟直接跳过广告页面
		Message delayMessage = Message.obtain();
		delayMessage.arg1 = 4;
		new DelayHandler(WelcomeActivity.this).sendMessageDelayed(
				delayMessage, delayMillis);
	}

	/**
	 * 根据情况显示广告或者缓存图片
	 */
	private void showOrPreloadAds() {
		// A null or empty list changes nothing, and the fallback jump still ends the screen. On
		// first launch the images only go into Glide's disk cache so a later launch can show them;
		// otherwise one ad is picked uniformly, e.g. index 0 to 2 for three ads.
		if (ads != null && ads.size() > 0) {
			if (isFirstLaunch) {
				for (int i = 0; i < ads.size(); i++) {
					Glide.with(WelcomeActivity.this).load(ads.get(i).ImageUrl)
							.skipMemoryCache(true).preload();
				}
			} else {
				Random random = new Random();
				int r = random.nextInt(ads.size());
				showAd(ads.get(r));
			}
		}
	}

	/**
	 * 显示广告图片
	 * 
	 */
	private void showAd(final Welcome_ad ad) {
		// Off the main thread or with a type other than 0, nothing is shown and the fallback jump
		// handles navigation.
		if (Util.isOnMainThread()) {
			if (ad.type == 0) {
				staticLayout.setVisibility(View.VISIBLE);
				adUrl = ad.url;
				Glide.with(this).load(ad.ImageUrl).dontAnimate()
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, String model,
									Target<GlideDrawable> target, boolean isFirstResource) {
								// A failed load still schedules the delayed jump, which sets
								// navigated and so cancels the effect of the fallback.
								scheduleJump(false);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource,
									String model,
									Target<GlideDrawable> target,
									boolean isFromMemoryCache, boolean isFirstResource) {
								// The loaded ad is marked shown and saved, so queryAds skips it
								// until every ad has been shown; the jump is scheduled delayMillis
								// from now, matching the countdown.
								ad.hasShow = true;
								flipper.setDisplayedChild(1);
								WelcomeAdRepository.updateAd(WelcomeActivity.this, ad);
								scheduleJump(false);
								startCountDown();
								return false;
							}
						}).into(adImage);
			}
		}
	}

	/**
	 * Animates the skip button's progress linearly from 0 to 100 over delayMillis.
	 */
	private void startCountDown() {
		countDownLayout.setVisibility(View.VISIBLE);
		countDownProgress.setMax(100);
		countDownProgress.setProgress(0);
		progressAnimator = ObjectAnimator.ofInt(countDownProgress,
				"progress", countDownProgress.getMax()).setDuration(
				delayMillis);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// Label from animated value v: v = 0 gives 99/33 + 1 = 4, v 1 to 33 gives
						// 3, 34 to 66 gives 2, 67 to 99 gives 1, and 100 gives 0.
						countDownText
								.setText("跳过\n"
										+ (100 == (Integer) animation
												.getAnimatedValue() ? 0
												: ((99 - (Integer) animation
														.getAnimatedValue()) / 33) + 1));
					}
				});
		progressAnimator.start();
	}

	/**
	 * 启动定时任务，结束本页面
	 */
	private void scheduleJump(boolean executeNow) {
		// Ad clicks are enabled whenever a link was recorded, even on calls that schedule nothing.
		if (!TextUtils.isEmpty(adUrl)) {
			adImage.setOnClickListener(this);
		}

		// Only the first call acts. executeNow runs jumpTask on the calling thread, which just
		// posts to TimerHandler; otherwise a daemon timer runs it after delayMillis. This guard
		// keeps the single shared TimerTask from being scheduled twice.
		if (!navigated) {
			navigated = true;
			if (executeNow) {
				jumpTask.run();
			} else {
				countDownTimer = new Timer(true);
				countDownTimer.schedule(jumpTask, delayMillis);
			}
		}
	}

	/**
	 * Posts what = 1 so gotoNextScreen runs on the main thread even when fired from the timer
	 * thread.
	 */
	TimerTask jumpTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * 跳转到下一个界面
	 */
	private void gotoNextScreen() {
		// Help appears once because the preference is cleared before HelpActivity starts; the
		// activity finishes in every case.
		if (!justShow) {
			Intent intent;
			if (!helpShown) {
				intent = new Intent(this, HelpActivity.class);
				PreferenceHelper.dismissShowHelp(this);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng
		MobclickAgent.onPageStart("欢迎页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng
		MobclickAgent.onPageEnd("欢迎页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击广告，到内置浏览器中打开
		case R.id.img:
			// Clicking the ad cancels both the timer and any posted jump message, then opens the
			// link in WebPageActivity instead of the next screen.
			if (!TextUtils.isEmpty(adUrl)) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				handler.removeMessages(1);

				Intent intent = new Intent(this, WebPageActivity.class);
				intent.putExtra("isFromWelcome", true);
				intent.putExtra("url", adUrl);
				intent.putExtra("needSB", false);
				startActivity(intent);
				finish();
			}
			break;
		// Skip button: cancel the pending jump and continue now.
		case R.id.fl_count_down_middle:
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			handler.removeMessages(1);
			gotoNextScreen();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Every exit goes through here, so the next launch shows ads instead of only preloading
		// them.
		isFirstLaunch = false;
		PreferenceHelper.setNotFirstLaunch(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Pending results and the fallback jump are ignored once navigated is set.
		navigated = true;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning with request code 52 marks help as done, so gotoNextScreen picks MainActivity.
		if (requestCode == REQUEST_CODE) {
			helpShown = true;
			gotoNextScreen();
		}
	}

}
