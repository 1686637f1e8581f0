/*
 * This second step resets the password for the phone number received in the "phonenum" extra. On
 * creation it starts a 60-second countdown on the resend text. After READ_PHONE_STATE is granted
 * it validates the code and new password, then calls LoginManager.register with code, password and
 * number. A CodeMessage subscription toasts resend results, and a LoginMessage subscription
 * finishes the screen on code 1 or toasts the obj text on -1 or -99. The click listener and the
 * countdown task share countdownSeconds: a resend is allowed only while it holds the idle value
 * 60. onDestroy removes the pending countdown and disposes both subscriptions.
 */
package cn.com.elrotor.loginutil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import cn.com.elrotor.loginutil.model.LoginMessage;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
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
 * 找回密码第二步界面：重置密码
 */
public class FindPWSecondStep extends BaseSlideBackActivity {

	public ImageView backButton;
	public ImageButton topButton;
	public TextView titleView;

	// 用于注册的三个属性：手机号，验证码，密码
	private String verifyCode = "";
	private String password = ""; // 密码
	/**
	 * Taken from the intent in onCreate and may be null if the extra is absent. It is passed
	 * unchanged to both LoginManager calls.
	 */
	private String phoneNumber;

	// 密码是否隐藏
	private boolean passwordHidden = true;

	private EditText passwordEdit;  // 密码编辑框
	private EditText verifyCodeEdit; // 验证码编辑框

	private Button registerButton;        // 注册按钮
	private ImageView showPasswordIcon;   // 是否显示密码的按钮
	private ImageView passwordDeleteButton; // 密码删除按钮

	private TextView showPasswordText; // 点击显示密码文本
	private TextView countdownView;    // 倒计时文本

	private Animation shakeAnimation;

	/**
	 * The branches are: back, submit, the show-password text or icon (last else), and a catch-all
	 * where only the delete button and countdown text act. Any other id only triggers the
	 * temporary disable at the end.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.top_left_btn) {         // 左上角的退出
				finish();
			} else if (id == R.id.register_register) {    // 点击注册
				// Submission happens only in onGranted, so a refused permission means no
				// validation and no request.
				PermissionUtils.requestPermission(mContext,Manifest.permission.READ_PHONE_STATE, new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted() {
						submitReset();
						MobclickAgent.onEvent(FindPWSecondStep.this, "activity_register_ok");
					}
				});
			} else if (id != R.id.register_show_pwd && id != R.id.register_show_pwd_im) {
				if (id == R.id.register_pwd_delete) {  // 密码删除按钮
					passwordEdit.setText("");
				} else if (id == R.id.register_countdown && countdownSeconds == 60) {   // 验证码倒计时文本
					LoginManager.thirdPartyLogin(FindPWSecondStep.this, "2", phoneNumber);
					handler.post(countdownTask);
				}
			} else {    // 点击显示密码
				// This local shadows the password field, so the toggle reads the box's current
				// text without updating the stored value.
				String password = passwordEdit.getText().toString();
				// The toggle acts only when the box has text; with an empty box the click changes
				// nothing.
				if (!"".equals(password) && password.length() > 0) {
					if (passwordHidden) {
						passwordHidden = false;
						passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					} else {
						passwordHidden = true;
						passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					// The icon's selected state mirrors visibility: selected means the password is
					// shown in plain text.
					showPasswordIcon.setSelected(!passwordHidden);
					// 设置光标始终位于最低端
					passwordEdit.setSelection(password.length());
				}
			}
			UiUtils.disableTemporarily(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ashen_setting_find_pw_second_step_activity);

		// 获取手机号
		Intent data = getIntent();
		// Read before initViews so the number is already set when a resend is tapped.
		phoneNumber = data.getStringExtra("phonenum");
		// 初始化界面组件
		initViews();
		subscribeEvents();
	}

	private void initViews() {
		initTitle("找回密码");

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		registerButton =  (Button) findViewById(R.id.register_register);
		passwordDeleteButton = (ImageView) findViewById(R.id.register_pwd_delete);
		if (passwordDeleteButton != null) {
			passwordDeleteButton.setOnClickListener(clickListener);
		}
		verifyCodeEdit = (EditText) findViewById(R.id.register_ver_code);
		passwordEdit = (EditText) findViewById(R.id.register_pwd);
		if (passwordEdit != null) {
			// Same pattern as the step-one phone box: the delete button is shown while the
			// password box has text and hidden when it becomes empty.
			passwordEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!FindPWSecondStep.this.passwordEdit.getText().toString().isEmpty() && FindPWSecondStep.this.passwordDeleteButton.getVisibility() == View.GONE) {
						FindPWSecondStep.this.passwordDeleteButton.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (FindPWSecondStep.this.passwordEdit.getText().toString().isEmpty()) {
						FindPWSecondStep.this.passwordDeleteButton.setVisibility(View.GONE);
					} else {
						FindPWSecondStep.this.passwordDeleteButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		showPasswordText = (TextView) findViewById(R.id.register_show_pwd);
		showPasswordIcon = (ImageView) findViewById(R.id.register_show_pwd_im);
		showPasswordIcon.setOnClickListener(clickListener);

		countdownView = (TextView) findViewById(R.id.register_countdown);
		countdownView.setOnClickListener(clickListener);

		// 显示密码和退出, 完成按钮的监听
		showPasswordText.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);

		// The countdown starts as soon as the screen opens, so the resend text stays disabled for
		// the first minute.
		handler.post(countdownTask);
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
	 * 提交重置密码请求
	 */
	@SuppressLint("NewApi")
	private void submitReset() {
		// 验证数据合法性
		verifyCode = verifyCodeEdit.getText().toString();
		// Checks run in order: empty code, empty password, then length under 6. The first failure
		// toasts, focuses and shakes that field and returns. For example, "abc12" (5 characters)
		// passes the first two and stops at the length check.
		password = passwordEdit.getText().toString();
		if (verifyCode == null || "".equals(verifyCode)) {
			ToastUtil.show(this, "请输入验证码...");
			verifyCodeEdit.requestFocus();
			verifyCodeEdit.startAnimation(shakeAnimation);
			return;
		} else if (password == null || "".equals(password)) {
			ToastUtil.show(this, "请输入密码...");
			passwordEdit.requestFocus();
			passwordEdit.startAnimation(shakeAnimation);
			return;
		} else {
			if (password.length() < 6) {
				ToastUtil.show(this, "密码至少为6位...");
				passwordEdit.requestFocus();
				passwordEdit.startAnimation(shakeAnimation);
				return;
			}
		}
		// Reached only when all three checks pass; the LoginMessage subscription acts on the
		// outcome events.
		LoginManager.register(this, verifyCode, password, phoneNumber);
	}

	/**
	 * 60 is the idle value; a running count shows 59 down to 0.
	 */
	int countdownSeconds = 60;
	Handler handler = new Handler();
	/**
	 * Each run decrements first. From 60, an immediate post shows "(59s)", and runs one second
	 * apart reach "(0s)" about 59 seconds later. The next run hits -1, resets to 60, re-enables
	 * the text in gray as "重新获取", and stops rescheduling.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			countdownSeconds--;
			if (countdownSeconds >= 0) {
				// The countdown text triggers no resend until "重新获取" is shown: onClick resends
				// only while the count is 60.
				if (countdownView.isEnabled()) {
					countdownView.setEnabled(false);
				}
				countdownView.setTextColor(getResources().getColor(R.color.font_red));
				countdownView.setText("(" + countdownSeconds + "s)");
				// Re-posting itself is what keeps the count going; onDestroy removes this pending
				// callback.
				handler.postDelayed(this, 1 * 1000);
			} else {
				countdownSeconds = 60;
				if (!countdownView.isEnabled()) {
					countdownView.setEnabled(true);
				}
				countdownView.setTextColor(getResources().getColor(R.color.gray));
				countdownView.setText("重新获取");
			}
		}
	};

	static class SendCodeHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are pending; a cleared
		 * reference makes handleMessage a no-op.
		 */
		WeakReference<FindPWSecondStep> sendCodeActivityRef;

		public SendCodeHandler(FindPWSecondStep activity) {
			sendCodeActivityRef = new WeakReference<FindPWSecondStep>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FindPWSecondStep activity = sendCodeActivityRef.get();
			if (activity != null) {
				// Both handlers dismiss the loading dialog before reading arg1; codes outside 1,
				// -1 and -99 do nothing further.
				activity.dismissCustomDialog();
				switch (msg.arg1) {
					case 1: // 获取成功
						Intent data = new Intent(activity.getBaseContext(), FindPWSecondStep.class);
						ToastUtil.show(activity, "获取注册码成功！");
						break;
					case -99:
					case -1:
						String message = (String) msg.obj;
						ToastUtil.show(activity, message);
						break;
					default:
						break;
				}
			}
		}
	}

	static class ResetPasswordHandler extends Handler {
		WeakReference<FindPWSecondStep> activityRef;

		public ResetPasswordHandler(FindPWSecondStep activity) {
			activityRef = new WeakReference<FindPWSecondStep>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FindPWSecondStep activity = activityRef.get();
			if (activity != null) {
				activity.dismissCustomDialog();

				switch (msg.arg1) {
					case 1:
						Intent intent = new Intent();
						ToastUtil.show(activity, "恭喜修改密码成功！");
						// A successful reset just closes this screen; nothing is passed back to
						// the caller.
						activity.finish();
						break;
					case -99:
					case -1:
						String message = (String) msg.obj;
						ToastUtil.show(activity, message);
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
		Disposable[] eventArray = new Disposable[]{

				RxBus.getInstance().observe(CodeMessage.class)
						.subscribe(new Consumer<CodeMessage>() {
							@Override
							public void accept(@NonNull CodeMessage result) throws Exception {
								// A resend success only toasts, and the countdown already started
								// in onClick carries on regardless of the outcome.
								switch (result.getMessage().arg1) {
									case 1: // 获取成功
										Intent data = new Intent(getBaseContext(), FindPWSecondStep.class);
										ToastUtil.show(FindPWSecondStep.this, "获取注册码成功！");
										break;
									case -99:
									case -1:
										String message = (String) result.getMessage().obj;
										ToastUtil.show(FindPWSecondStep.this, message);
										break;
									default:
										break;
								}
							}
						}, new ErrorConsumer()),
				RxBus.getInstance().observe(LoginMessage.class)
						.subscribe(new Consumer<LoginMessage>() {
							@Override
							public void accept(@NonNull LoginMessage loginMessage) throws Exception {
								// Code 1 means the reset succeeded and the screen closes; -1 or
								// -99 toast the String in obj and leave the form open for another
								// try.
								switch (loginMessage.getMessage().arg1) {
									case 1:
										ToastUtil.show(FindPWSecondStep.this, "恭喜修改密码成功！");
										FindPWSecondStep.this.finish();
										break;
									case -99:
									case -1:
										String message = (String) loginMessage.getMessage().obj;
										ToastUtil.show(FindPWSecondStep.this, message);
										break;
									default:
										break;
								}
							}
						}, new ErrorConsumer()),
		};
		// Both subscriptions go into one composite, so unsubscribe ends them together.
		disposables.addAll(eventArray);
	}
	private void unsubscribe(){
		if (disposables!=null&&!disposables.isDisposed()){
			disposables.dispose();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the queued countdown stops it from touching countdownView after destroy; the
		// subscriptions are disposed afterward.
		handler.removeCallbacks(countdownTask);
		unsubscribe();
	}

    public SweetAlertDialog loadingDialog = null;
    @Override
    public void showCustomDialog(int resId) {
        // As in step one, the first resId fixes the title until dismissCustomDialog nulls the
        // dialog after hiding it.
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
            loadingDialog = null;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This screen also reports its page as "注册", paired with the end call in onPause.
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
