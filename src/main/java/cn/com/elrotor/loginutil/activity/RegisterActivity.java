/*
 * Registration screen that checks a phone number, SMS code and password and passes them to
 * LoginManager.smsLogin, and also offers social login. Tapping the countdown label checks the
 * phone, calls LoginManager.thirdPartyLogin and starts countdownTask. A social button runs
 * LoginManager.authorize, then authListener, then socialLoginHelper.fetchLoginInfo, then
 * loginInfoCallback, which calls LoginRequester.startLogin with a Messenger around resultHandler.
 * The RxBus subscriptions made in onCreate read the phone and password fields last filled by
 * submitRegister to build a SessionState, and onDestroy disposes them.
 */
package cn.com.elrotor.loginutil.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.loginutil.LoginManager;
import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.login.LoginRequester;
import cn.com.elrotor.loginutil.model.CodeMessage;
import cn.com.elrotor.loginutil.model.EnabledState;
import cn.com.elrotor.loginutil.model.RegisterMessage;
import cn.com.elrotor.loginutil.model.SessionState;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.rx.flag.VisibleFlag;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.PermissionUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.PasswordTextWatcher;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.commonutil.widget.UsernameTextWatcher;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.LoginInfoCallback;
import com.elrotor.xhn.social_sdk_library.ThirdPartyLoginHelper;

import java.util.Map;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Every clickable view wired in initViews and initTopBar gets this activity as its listener, so
 * all clicks go through the single onClick dispatcher, which branches on view id.
 */
public class RegisterActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private Button registerButton;
    private Animation shakeAnimation;
    /**
     * Read from the launching intent's "isCallBack" extra. When it is true, a successful social
     * login in resultHandler sets RESULT_OK before finishing.
     */
    private boolean isCallBack = false;

    private ImageView phoneClearButton;
    private ImageView topLeftButton;
    private ImageView topRightButton;
    private TextView topTitleView;
    /**
     * Last login username from PreferenceHelper. If it is not empty it prefills the phone field,
     * and resultHandler writes it back on social-login success.
     */
    private String savedPhone;
    private ThirdPartyLoginHelper socialLoginHelper;
    private LinearLayout weixinLogin;
    private LinearLayout qqLogin;
    private LinearLayout sinaLogin;
    private EditText verCodeInput;
    private PopupWindow popupWindow;
    /**
     * Holds the three RxBus subscriptions from subscribeEvents. It is created in onCreate and
     * disposed in onDestroy, which stops delivery to this activity once it is destroyed.
     */
    CompositeDisposable disposables;
    /**
     * Flipped only by the show/hide flipper, and only while the password field has text.
     */
    private boolean passwordHidden = true;
    /**
     * Starts true, but initViews calls toggleAgreement once, so it is false by the time the screen
     * is shown.
     */
    private boolean agreementChecked = true;
    private ViewFlipper passwordToggleFlipper;
    private ViewFlipper agreementFlipper;
    private TextView agreementText;
    private TextView countdownView;
    /**
     * verCode, password and phone are refilled from the inputs by submitRegister; the countdown
     * tap refills phone too. The RxBus callbacks read phone and password from here, not from the
     * inputs.
     */
    private String verCode = "";
    private String password = "";
    private String phone;
    /**
     * Schedules countdownTask; onDestroy removes its pending posts.
     */
    Handler handler = new Handler();
    /**
     * Seconds left on the code label. The value 60 means idle, and onClick starts a countdown only
     * in that state.
     */
    int countdown = 60;
    private String placeholderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.activiy_register_main));
        socialLoginHelper = new ThirdPartyLoginHelper();
        // Subscriptions are set up before the views, so they exist before any click can start a
        // request.
        subscribeEvents();
        initViews();
    }

    private void initViews() {
        initTopBar();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        isCallBack = getIntent().getBooleanExtra("isCallBack", false);
        phoneInput = (EditText) findViewById(R.id.register_name);
        passwordInput = (EditText) findViewById(R.id.register_pwd);
        registerButton = (Button) findViewById(R.id.register_register);
        // These values are overwritten by the toggleAgreement call at the end of this method,
        // before the screen is shown.
        registerButton.setEnabled(agreementChecked);
        registerButton.setBackground(getDrawable(R.drawable.button_base_bg_enable));
        weixinLogin = findViewById(R.id.login_weixin);
        qqLogin = findViewById(R.id.login_qq);
        sinaLogin = findViewById(R.id.login_sina);
        // Each provider row is hidden through a boolean resource. A hidden row still gets the
        // click listener below but cannot be tapped while it is GONE.
        if (!getResources().getBoolean(R.bool.isShowWeiXin)) {
            weixinLogin.setVisibility(View.GONE);
        }
        if (!getResources().getBoolean(R.bool.isShowSina)) {
            sinaLogin.setVisibility(View.GONE);
        }
        if (!getResources().getBoolean(R.bool.isShowQQ)) {
            qqLogin.setVisibility(View.GONE);
        }

        phoneClearButton = (ImageView) findViewById(R.id.register_name_delete);
        if (null != weixinLogin) {
            weixinLogin.setOnClickListener(this);
        }
        if (null != qqLogin) {
            qqLogin.setOnClickListener(this);
        }
        if (null != sinaLogin) {
            sinaLogin.setOnClickListener(this);
        }
        savedPhone = PreferenceHelper.getLastLoginUsername(this);
        // With a saved username, the phone is prefilled and focus moves to the password field 100
        // ms later, from a separate Handler.
        if (!"".equals(savedPhone)) {
            phoneInput.setText(savedPhone);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    passwordInput.requestFocus();
                }
            }, 100);
        }

        if (null != phoneInput) {
            phoneInput.addTextChangedListener(new UsernameTextWatcher(this, null));
        }
        if (null != passwordInput) {
            passwordInput.addTextChangedListener(new PasswordTextWatcher(this, null));
        }
        if (null != registerButton) {
            registerButton.setOnClickListener(this);
        }
        verCodeInput = (EditText) findViewById(R.id.register_ver_code);
        phoneClearButton = (ImageView) findViewById(R.id.register_name_delete);
        if (null != phoneClearButton) {
            phoneClearButton.setOnClickListener(this);
        }
        countdownView = (TextView) findViewById(R.id.register_countdown);
        // The countdown label doubles as the "get code" button; onClick's register_countdown
        // branch handles it.
        countdownView.setOnClickListener(this);

        passwordToggleFlipper = (ViewFlipper) findViewById(R.id.vf_show_or_hide_pw);
        if (null != passwordToggleFlipper) {
            passwordToggleFlipper.setOnClickListener(this);
        }

        agreementFlipper = (ViewFlipper) findViewById(R.id.vf_agreement);
        agreementFlipper.setOnClickListener(this);
        // Must run after registerButton and agreementFlipper are found, because it touches both.
        // Here it flips agreementChecked from true to false, enables the button with the selector
        // background and shows flipper child 1.
        toggleAgreement();
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        if (null != agreementText) {
            agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            agreementText.setOnClickListener(this);
        }
    }

    public void initTopBar() {
        topLeftButton = (ImageView) findViewById(R.id.top_left_btn);
        if (null != topLeftButton) {
            topLeftButton.setOnClickListener(this);
        }
        topRightButton = (ImageView) findViewById(R.id.top_right_btn);
        if (null != topRightButton) {
            // INVISIBLE rather than GONE, so the button keeps its layout space.
            topRightButton.setVisibility(View.INVISIBLE);
        }
        topTitleView = (TextView) findViewById(R.id.top_title_view);
        if (null != topTitleView) {
            topTitleView.setText("注  册");
            topTitleView.setTextColor(getResources().getColor(R.color.login_util_text_clr));
        }
    }

    /**
     * Starts FindPWFirstStep with an explicit intent; no result comes back to this activity.
     */
    private void openFindPassword() {
        Intent intent = new Intent(this, FindPWFirstStep.class);
        this.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause must use the same page name for the analytics
        // session to pair up.
        MobclickAgent.onPageStart("登录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second reposting chain so countdownTask no longer touches countdownView
        // after destroy.
        handler.removeCallbacks(countdownTask);
        disposeSubscriptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10005 with any result other than RESULT_OK, the whole "USERINFO"
        // preferences file is cleared and written at once with commit.
        if (requestCode == 10005 && resultCode != RESULT_OK) {
            SharedPreferences preferences = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
        // Every result, whatever its code, is also handed to UMShareAPI, which is how the social
        // SDK gets results back from platform activities.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.top_left_btn) {
            this.onBackPressed();
        } else if (viewId == R.id.register_register) {
            // Registration is submitted, and its analytics event logged, only after
            // READ_PHONE_STATE is granted. This callback overrides no denial handler.
            PermissionUtils.requestPermission(mContext, "android.permission.READ_PHONE_STATE", new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    submitRegister();
                    MobclickAgent.onEvent(RegisterActivity.this, "activity_register_ok");
                }
            });
        } else if (viewId == R.id.login_forgotPw) {
            openFindPassword();
        } else if (viewId == R.id.login_weixin) {
            // Each social branch shows the progress dialog first. authListener dismisses it on
            // error or cancel, loginInfoCallback on missing data or denied permission, and
            // resultHandler on any reply.
            showCustomDialog(R.string.login);
            LoginManager.authorize(this, SHARE_MEDIA.WEIXIN, authListener);
        } else if (viewId == R.id.login_qq) {
            showCustomDialog(R.string.login);
            LoginManager.authorize(this, SHARE_MEDIA.QQ, authListener);
        } else if (viewId == R.id.login_sina) {
            showCustomDialog(R.string.login);
            LoginManager.authorize(this, SHARE_MEDIA.SINA, authListener);
        } else if (viewId == R.id.register_countdown) {
            // Order of checks: an empty phone shakes the field, then a bad format does the same,
            // and only a valid phone with countdown at 60 sends the request. For example, a tap
            // while the label shows (42s) does nothing at all, with no toast.
            phone = phoneInput.getText().toString();
            if (phone != null && !"".equals(phone)) {
                if (!CommonUtils.isPhoneNumber(phone)) {
                    ToastUtil.show(this, "请输入正确的手机号...");
                    phoneInput.requestFocus();
                    phoneInput.startAnimation(shakeAnimation);
                } else if (countdown == 60) {
                    LoginManager.thirdPartyLogin(this,"1",phone);
                    // Posted right away, so the first run drops the count to 59 and disables the
                    // label straight after the request call.
                    handler.post(countdownTask);
                }
            } else {
                ToastUtil.show(this, "请输入手机号...");
                phoneInput.requestFocus();
                phoneInput.startAnimation(shakeAnimation);
            }
        } else if (viewId == R.id.register_name_delete) {
            if (null != phoneInput) {
                phoneInput.setText("");
                // Clears the field and hides its clear button in one step.
                phoneClearButton.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.vf_show_or_hide_pw) {
            String pwd = passwordInput.getText().toString();
            // Does nothing on an empty field, so the masking state and the flipper image never
            // change with no text.
            if (!"".equals(pwd) && pwd.length() > 0) {
                if (passwordHidden) {
                    passwordHidden = false;
                    // Child 1 of the flipper stands for visible text, child 0 for masked.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggleFlipper.setDisplayedChild(1);
                } else {
                    passwordHidden = true;
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordToggleFlipper.setDisplayedChild(0);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                passwordInput.setSelection(pwd.length());
            }
        } else if (viewId == R.id.vf_agreement) {
            toggleAgreement();
        } else if (viewId == R.id.tv_agreement) {
            // Opens the agreement page through the ARouter "/common/web" route, passing the page
            // address as the "url" string extra.
            ARouter.getInstance().build("/common/web").withString("url", "http://m.news-portal.example/app/agreement.html").navigation();
        }
        // Runs after every branch, the back button included, on whichever view was clicked.
        UiUtils.disableTemporarily(v);
    }

    /**
     * Each call flips agreementChecked. When it becomes false the button is enabled with the
     * selector drawable and flipper child 1. When it becomes true the button is disabled with the
     * "enable" drawable and child 0.
     */
    private void toggleAgreement() {
        if (agreementChecked) {
            agreementChecked = false;
            registerButton.setEnabled(true);
            registerButton.setBackground(getDrawable(R.drawable.button_base_bg_selector));
            agreementFlipper.setDisplayedChild(1);
        } else {
            agreementChecked = true;
            registerButton.setEnabled(false);
            registerButton.setBackground(getDrawable(R.drawable.button_base_bg_enable));
            agreementFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Copies all three inputs into fields, then checks in this order: phone empty, phone format,
     * code empty, password empty, password shorter than 6. The first failure toasts, focuses and
     * shakes that field, then stops. For example, a valid phone, code "123456" and password "abc"
     * (3 characters) stop at the 6-character check. Only input that passes every check reaches
     * smsLogin.
     */
    @SuppressLint("NewApi")
    private void submitRegister() {
        verCode = verCodeInput.getText().toString();
        password = passwordInput.getText().toString();
        phone = phoneInput.getText().toString();
        if (phone != null && !"".equals(phone)) {
            //检测登录手机号格式
            if (!CommonUtils.isPhoneNumber(phone)) {
                ToastUtil.show(RegisterActivity.this, "请输入正确的手机号...");
                phoneInput.requestFocus();
                phoneInput.startAnimation(shakeAnimation);
            } else {
                if (verCode != null && !"".equals(verCode)) {
                    if (password != null && !"".equals(password)) {
                        //检测登录密码长度
                        if (password.length() < 6) {
                            ToastUtil.show(RegisterActivity.this, "密码至少为6位...");
                            passwordInput.requestFocus();
                            passwordInput.startAnimation(shakeAnimation);
                            //登录账号、密码都符合规则
                        } else {
                            LoginManager.smsLogin(this,verCode,password,phone);
                        }
                    } else {
                        ToastUtil.show(RegisterActivity.this, "请输入密码...");
                        passwordInput.requestFocus();
                        passwordInput.startAnimation(shakeAnimation);
                    }
                } else {
                    ToastUtil.show(RegisterActivity.this, "请输入验证码...");
                    verCodeInput.requestFocus();
                    verCodeInput.startAnimation(shakeAnimation);
                }
            }
        } else {
            ToastUtil.show(RegisterActivity.this, "请输入手机号...");
            phoneInput.requestFocus();
            phoneInput.startAnimation(shakeAnimation);
        }
    }

    private Handler messageHandler = new Handler();
    private Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            // Dismisses only a window that exists and is showing, so running it with no popup does
            // nothing.
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {


        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            switch (msg.arg1) {
                // login succeeded
                case 1: {
                    // RESULT_OK is set only when the caller asked for it through isCallBack. The
                    // saved username written here is savedPhone, the prefilled value, not the
                    // typed phone.
                    if (isCallBack) {
                        RegisterActivity.this.setResult(RESULT_OK);
                    }
                    PreferenceHelper.setLastLoginUsername(RegisterActivity.this, savedPhone);
                    RxBus.getInstance().post(new VisibleFlag(true));
                    finish();
                    ToastUtil.show(RegisterActivity.this, "登陆成功！");
                    break;
                }
                // failure, msg.obj carries the message text
                case -99:
                case -1: {
                    // For both failure codes, obj must be a String; it is shown as is.
                    String content = (String) msg.obj;
                    ToastUtil.show(RegisterActivity.this, content);
                    break;
                }
                // account not yet bound to a phone number
                case 1001: {
                    // After opening BandlePhone this case falls into default, which only breaks.
                    ToastUtil.show(RegisterActivity.this, "您还未绑定！");
                    Intent intent = new Intent(RegisterActivity.this, BandlePhone.class);
                    RegisterActivity.this.startActivity(intent);
                }
                default:
                    break;
            }
        }

    };

    /**
     * Created lazily and reset to null on dismiss, so the next showCustomDialog builds a fresh
     * dialog with its text. A dialog still showing keeps its old title.
     */
    public SweetAlertDialog customDialog = null;

    @Override
    public void showCustomDialog(int textId) {
        // Nothing is shown once the activity is finishing, so no window is attached to a closing
        // activity.
        if (!isFinishing()) {
            if (customDialog == null) {
                customDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                customDialog.setTitleText(getString(textId));
                customDialog.setCancelable(true);
            }
            customDialog.show();
        }
    }

    @Override
    public void dismissCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
    }


    public UMAuthListener authListener = new UMAuthListener() {
        // 授权开始回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // 授权成功回调
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.logInfoMessage("auth complete: " + platform);
            // The data map from the SDK is not used here; user info is fetched separately through
            // socialLoginHelper, and the progress dialog stays up meanwhile.
            socialLoginHelper.fetchLoginInfo(RegisterActivity.this, platform, loginInfoCallback);
        }

        // 授权失败回调
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.logInfoMessage(t.toString());
            ToastUtil.show(RegisterActivity.this, t.toString());
            // On error or cancel the dialog is closed here, since no login request follows.
            dismissCustomDialog();
        }

        // 授权取消回调
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.logInfoMessage("取消授权");
            ToastUtil.show(RegisterActivity.this, "取消授权");
            dismissCustomDialog();
        }
    };

    private LoginInfoCallback loginInfoCallback = new LoginInfoCallback() {

        @Override
        public void onUserInfo(final String openId, final String accessToken, final String userName, final String avatar) {
            // A login request is made only when permission is granted and openId, accessToken and
            // userName are all non-empty; avatar may be empty. Denial only closes the dialog.
            PermissionUtils.requestPermission(mContext, "android.permission.READ_PHONE_STATE", new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userName)) {
                        // Wrapping resultHandler in a Messenger sends LoginRequester's status
                        // messages back to resultHandler.handleMessage.
                        LoginRequester.startLogin(RegisterActivity.this, openId, userName, accessToken, avatar, new Messenger(resultHandler));
                    } else {
                        ToastUtil.show(RegisterActivity.this, "获取第三方账号信息失败！");
                        dismissCustomDialog();
                    }
                }

                @Override
                public void onDenied() {
                    dismissCustomDialog();
                }
            });
        }

    };

    /**
     * Drives the resend-code label once per second. The count is decremented before it is shown,
     * so starting from 60 the label reads (59s) down to (0s) over 60 runs; the next run resets the
     * count to 60, re-enables the label and stops posting. A second tap meanwhile starts no
     * parallel countdown, because onClick starts one only while the count is 60.
     */
    Runnable countdownTask = new Runnable() {
        public void run() {
            countdown--;
            if (countdown >= 0) {
                if (countdownView.isEnabled()) {
                    countdownView.setEnabled(false);
                }
                countdownView.setText("(" + countdown + "s)");
                handler.postDelayed(this, 1000);
            } else {
                countdown = 60;
                if (!countdownView.isEnabled()) {
                    countdownView.setEnabled(true);
                }
                countdownView.setText("重新获取");
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish path, including those in resultHandler and the RxBus callbacks,
        // so each closes with the slide-right animation.
        overridePendingTransition(R.anim.slide_old_in_left, R.anim.slide_out_right);
    }


    /**
     * Builds three subscriptions, each with an ErrorConsumer for errors, and collects them for
     * disposeSubscriptions.
     */
    private void subscribeEvents() {
        disposables = new CompositeDisposable();
        disposables.addAll(
                RxBus.getInstance().observe(EnabledState.class).subscribe(new Consumer<EnabledState>() {
                    @Override
                    public void accept(@NonNull EnabledState loginState) throws Exception {
                        // Every EnabledState is toasted, enabled or not. Only an enabled one posts
                        // a SessionState with phone as username and password as token, saves phone
                        // as last username and finishes.
                        ToastUtil.show(RegisterActivity.this, loginState.toString());
                        if (loginState.isEnabled()) {
                            SessionState sessionState = new SessionState();
                            sessionState.setLoggedIn(true);
                            sessionState.setUsername(phone);
                            sessionState.setToken(password);
                            RxBus.getInstance().post(sessionState);
                            PreferenceHelper.setLastLoginUsername(RegisterActivity.this, phone);
                            finish();
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(RegisterMessage.class).subscribe(new Consumer<RegisterMessage>() {
                    @Override
                    public void accept(@NonNull RegisterMessage registerMessage) throws Exception {
                        // Uses the same arg1 convention as resultHandler: 1 for success, and -1 or
                        // -99 with the text in obj. Other codes are ignored.
                        switch (registerMessage.getMessage().arg1) {
                            // registration succeeded
                            case 1: {
                                // The SessionState is built from the phone and password fields, so
                                // it holds whatever submitRegister stored last, not the current
                                // inputs.
                                SessionState sessionState = new SessionState();
                                sessionState.setLoggedIn(true);
                                sessionState.setUsername(phone);
                                sessionState.setToken(password);
                                RxBus.getInstance().post(sessionState);
                                ToastUtil.show(RegisterActivity.this, "恭喜注册成功！");
                                PreferenceHelper.setLastLoginUsername(RegisterActivity.this, phone);
                                finish();
                                break;
                            }
                            case -99:
                            case -1: {
                                String content = (String) registerMessage.getMessage().obj;
                                ToastUtil.show(RegisterActivity.this, content);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(CodeMessage.class).subscribe(new Consumer<CodeMessage>() {
                    @Override
                    public void accept(@NonNull CodeMessage codeMessage) throws Exception {
                        // Only shows toasts; it does not touch countdownTask or countdown.
                        switch (codeMessage.getMessage().arg1) {
                            // verification code sent
                            case 1: {
                                ToastUtil.show(RegisterActivity.this, "获取注册码成功！");
                                break;
                            }
                            case -99:
                            case -1: {
                                String content = (String) codeMessage.getMessage().obj;
                                ToastUtil.show(RegisterActivity.this, content);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }, new ErrorConsumer())
        );
    }

    private void disposeSubscriptions() {
        // The null check covers the case where subscribeEvents never ran; the isDisposed check
        // skips a second dispose.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
