/*
 * This screen takes a phone number and, once READ_PHONE_STATE is granted, calls
 * LoginManager.thirdPartyLogin with "2" and that number. Results come back as CodeMessage events
 * on RxBus, subscribed in onCreate and disposed in onDestroy. The nested FindPWFirstStepHandler
 * reads the same arg1 codes from a Message. Code 1 stores the number as the last login username,
 * sets result 10002 with an intent for FindPWSecondStep carrying "phonenum", starts that screen
 * and finishes. Codes -1 and -99 show the String in obj as a toast. phoneNumber is written by
 * requestCode and read when a success arrives, so a success reports whatever number was last
 * submitted.
 */
package cn.com.elrotor.loginutil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.loginutil.LoginManager;
import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.model.CodeMessage;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.util.PermissionUtils;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * 找回密码第一步界面
 */
public class FindPWFirstStep extends BaseSlideBackActivity {

	public ImageView backButton;
	public ImageButton topButton;
	public TextView titleView;

    /**
     * Written only by requestCode and read by both success branches, so it stays "" until the find
     * button is pressed with non-empty input.
     */
    private String phoneNumber = "";
    private String pendingText = "";

	private EditText phoneEdit;            // 手机号编辑框

	private ImageView phoneDeleteButton;   // 手机号删除按钮
	private Button findButton;            // 发送验证码按钮

	private Animation shakeAnimation;

	/**
	 * One listener serves the back, find and clear buttons, branching on view id. Every click,
	 * whichever branch runs, ends with the clicked view briefly disabled to damp repeated taps.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// 根据不同按钮进行相应操作
			if (id == R.id.top_left_btn) {         // 左上角的退出
				finish();
			} else if (id == R.id.find_pw_btn) {       // 完成
				// The request runs only inside onGranted, so if the permission is refused nothing
				// is sent and no input check happens.
				PermissionUtils.requestPermission(mContext, Manifest.permission.READ_PHONE_STATE, new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted() {
						requestCode();
						MobclickAgent.onEvent(FindPWFirstStep.this, "activity_register_ok");
					}
				});
			} else if (id == R.id.phonenum_delete && phoneEdit != null) {      // 手机号删除按钮
				phoneEdit.setText("");
				// setText("") also fires the watcher, whose afterTextChanged hides the button too;
				// hiding it here covers the click path directly.
				phoneDeleteButton.setVisibility(View.GONE);
			}
			UiUtils.disableTemporarily(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ashen_find_pw_activity);
		// 初始化界面组件
		initViews();
		subscribeEvents();
	}

	private void initViews() {
		// Must run first: initTitle assigns backButton, and the listener setup at the end of this
		// method dereferences it.
		initTitle("找回密码");

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		findButton = (Button) findViewById(R.id.find_pw_btn);
		phoneDeleteButton = (ImageView) findViewById(R.id.phonenum_delete);

		phoneEdit = (EditText) findViewById(R.id.register_phonenum);
		if (phoneEdit != null) {
			// Keeps the clear button visible exactly while the field has text. For example, typing
			// "1" shows it and deleting back to "" hides it. onTextChanged only turns it on, while
			// afterTextChanged settles both cases.
			phoneEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!FindPWFirstStep.this.phoneEdit.getText().toString().isEmpty() && FindPWFirstStep.this.phoneDeleteButton.getVisibility() == View.GONE) {
						FindPWFirstStep.this.phoneDeleteButton.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (FindPWFirstStep.this.phoneEdit.getText().toString().isEmpty()) {
						FindPWFirstStep.this.phoneDeleteButton.setVisibility(View.GONE);
					} else {
						FindPWFirstStep.this.phoneDeleteButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		if (phoneDeleteButton != null) {
			phoneDeleteButton.setOnClickListener(clickListener);
		}

		// 加入左上角退出和完成按钮的监听
		backButton.setOnClickListener(clickListener);
		findButton.setOnClickListener(clickListener);
	}

    /**
     * 初始化进入子界面的Title
     *
     */
    public void initTitle(String str) {
        backButton = (ImageView) findViewById(R.id.top_left_btn);
        titleView = (TextView) findViewById(R.id.top_title_view);
        titleView.setText(str);
        titleView.setTextColor(getResources().getColor(R.color.login_util_text_clr));
    }

	/**
	 * 请求手机验证码, 并且直接获取下一步: 拿到验证码
	 */
	@SuppressLint("NewApi")
	private void requestCode() {
		// Empty input stops here with a toast, focus and a shake of the field, and nothing is
		// sent.
		phoneNumber = phoneEdit.getText().toString();
		if (phoneNumber == null || "".equals(phoneNumber)) {
			ToastUtil.show(this, "请输入手机号...");
			phoneEdit.requestFocus();
			phoneEdit.startAnimation(shakeAnimation);
			return;
		}
		// Any non-empty text is passed on without a format check, and the outcome is handled later
		// by the subscription or handler.
		LoginManager.thirdPartyLogin(this, "2", phoneNumber);
	}

	/**
	 * 获取验证码消息处理Handler
	 */
	static class FindPWFirstStepHandler extends Handler {
		/**
		 * The activity is held weakly, so a message delivered after it is gone finds null and does
		 * nothing.
		 */
		WeakReference<FindPWFirstStep> activityRef;

		public FindPWFirstStepHandler(FindPWFirstStep activity) {
			activityRef = new WeakReference<FindPWFirstStep>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FindPWFirstStep activity = activityRef.get();
			if (activity != null) {
				// The loading dialog is dismissed for every message before branching on arg1;
				// codes other than 1, -1 and -99 do nothing else.
				activity.dismissCustomDialog();
				switch (msg.arg1) {
				case -99:
				case -1:
					ToastUtil.show(activity, (String) msg.obj);
					break;
				case 1: // 获取成功
					Intent data = new Intent(activity.getBaseContext(), FindPWSecondStep.class);
					data.putExtra("phonenum", activity.phoneNumber);
					// The result is set and step two is also started directly before finishing, so
					// a caller waiting for a result gets 10002 and the next screen opens either
					// way.
					activity.setResult(10002, data);
					ToastUtil.show(activity, "获取验证码成功！");
					PreferenceHelper.setLastLoginUsername(activity, activity.phoneNumber);
					// 拿到验证码后直接进入第二步
					activity.startActivity(data);
					activity.finish();
					break;
				default:
					break;
				}
			}
		}
	}

	// RX
	CompositeDisposable disposables;
	private void subscribeEvents() {
		disposables = new CompositeDisposable();
		// A single subscription, to CodeMessage, with ErrorConsumer taking stream errors, is
		// collected so that one dispose call ends it.
		Disposable[] eventArray = new Disposable[]{

				RxBus.getInstance().observe(CodeMessage.class)
						.subscribe(new Consumer<CodeMessage>() {
							@Override
							public void accept(@NonNull CodeMessage result) throws Exception {
								// Same branches as FindPWFirstStepHandler, except that this path
								// does not dismiss the loading dialog.
								switch (result.getMessage().arg1) {
									case 1: // 获取成功
										Intent data = new Intent(getBaseContext(), FindPWSecondStep.class);
										data.putExtra("phonenum", phoneNumber);
										setResult(10002, data);
										ToastUtil.show(FindPWFirstStep.this, "获取验证码成功！");
										PreferenceHelper.setLastLoginUsername(FindPWFirstStep.this, phoneNumber);
										// 拿到验证码后直接进入第二步
										startActivity(data);
										finish();
										break;
									case -99:
									case -1:
										String message = (String) result.getMessage().obj;
										ToastUtil.show(FindPWFirstStep.this, message);
										break;
									default:
										break;
								}
							}
						}, new ErrorConsumer()),
		};
		disposables.addAll(eventArray);
	}
	private void unsubscribe(){
		// The guard makes a repeat call, or a call before subscribeEvents, do nothing.
		if (disposables!=null&&!disposables.isDisposed()){
			disposables.dispose();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unsubscribe();
	}

	public SweetAlertDialog loadingDialog = null;

    @Override
    public void showCustomDialog(int resId) {
        // The dialog is built lazily with the first resId's title, and a later call reuses it
        // while it exists. Because dismissCustomDialog nulls it, the next show builds a new dialog
        // with the new title.
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.setTitleText(getString(resId));
			loadingDialog.setCancelable(true);
		}
		loadingDialog.show();
    }
    /**
     * 隐藏Loading页面
     */
    @Override
    public void dismissCustomDialog() {
        if (loadingDialog!= null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The field is cleared only when the dialog was showing; a dialog that exists but is
            // hidden is kept and reused.
            loadingDialog = null;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for "注册" starts here and ends in onPause, so the two calls stay paired
        // across each visible period.
        MobclickAgent.onPageStart("注册");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册");
        MobclickAgent.onPause(this);
    }

}
