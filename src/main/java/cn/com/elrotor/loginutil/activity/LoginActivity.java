/*
 * Runs the login screen: the user either types a username and password that go to
 * LoginManager.login, or picks a SHARE_MEDIA.WEIXIN, QQ or SINA entry that starts a UMeng
 * authorization. A completed authorization flows through authListener to ThirdPartyLoginHelper and
 * then thirdPartyCallback, which asks for READ_PHONE_STATE and calls LoginRequester with a
 * Messenger wrapping messageHandler. Results reach the screen either as Messages on messageHandler
 * or as SessionState and BindMessage events on RxBus. On success it stores the last username,
 * posts VisibleFlag(true) and finishes. The RxBus subscriptions are created in onCreate and
 * disposed in onDestroy, and one progress dialog is shared by all the third-party paths.
 */
package cn.com.elrotor.loginutil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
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

import cn.com.elrotor.loginutil.LoginManager;
import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.login.LoginRequester;
import cn.com.elrotor.loginutil.model.BindMessage;
import cn.com.elrotor.loginutil.model.SessionState;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.rx.flag.VisibleFlag;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.PermissionUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.PasswordTextWatcher;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.commonutil.widget.UsernameTextWatcher;

import com.alibaba.android.arouter.facade.annotation.Route;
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
 * ARouter registers this activity under "/user/login", so it can be opened by that path as well as
 * by an explicit Intent.
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseSlideBackActivity implements View.OnClickListener {

    /**
     * Read from the "isCallBack" Intent extra in initViews; when true, a successful login calls
     * setResult(RESULT_OK) before finish so the caller can see it.
     */
    private boolean callBack = false;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView registerText;
    private LinearLayout weixinLayout;
    private LinearLayout qqLayout;
    private LinearLayout sinaLayout;
    private Animation shakeAnim;
    private TextView forgotPwText;
    private String username;
    private String password;
    private ImageView topLeftBtn;
    private ImageView topRightBtn;
    private TextView titleView;
    /**
     * Holds the two RxBus subscriptions made in subscribeEvents and is disposed in onDestroy.
     */
    CompositeDisposable disposables;

    private ThirdPartyLoginHelper thirdPartyHelper;

    private Handler handler = new Handler();
    private PopupWindow popupWindow;

    private Runnable dismissPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ashen_login_activity);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.login_main));
        // The helper must exist before any authorization completes, because
        // authListener.onComplete hands the result to it.
        thirdPartyHelper = new ThirdPartyLoginHelper();
        subscribeEvents();
        initViews();
    }

    private void initViews() {
        initTopBar();
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        callBack = getIntent().getBooleanExtra("isCallBack", false);
        usernameEdit = findViewById(R.id.login_username);
        passwordEdit = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login);
        registerText = findViewById(R.id.login_register);
        weixinLayout = findViewById(R.id.login_weixin);
        qqLayout = findViewById(R.id.login_qq);
        sinaLayout = findViewById(R.id.login_sina);
        // Hide the third-party login entries that are turned off in resources
        if (!getResources().getBoolean(R.bool.isShowWeiXin)) {
            // INVISIBLE rather than GONE keeps the entry's space in the layout, so the remaining
            // entries stay where they are.
            weixinLayout.setVisibility(View.INVISIBLE);
        }

        if (!getResources().getBoolean(R.bool.isShowQQ)) {
            qqLayout.setVisibility(View.INVISIBLE);
        }

        if (!getResources().getBoolean(R.bool.isShowSina)) {
            sinaLayout.setVisibility(View.INVISIBLE);
        }

        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);

        username = PreferenceHelper.getLastLoginUsername(this);
        // A null stored value also takes this branch, because only the empty string is excluded.
        if (!"".equals(username)) {
            usernameEdit.setText(username);
            // The 100 ms delay lets the prefilled username settle before focus moves to the
            // password field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordEdit.requestFocus();
                }
            }, 100);
        }

        // The watchers are attached after the prefill, so the setText above does not pass through
        // them.
        usernameEdit.addTextChangedListener(new UsernameTextWatcher(this, null));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this, null));
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotPwText = findViewById(R.id.login_forgotPw);
        forgotPwText.setOnClickListener(this);
    }

    /**
     * Each top-bar view is looked up defensively because the layout may not contain it; the right
     * button is hidden whenever it is present.
     */
    public void initTopBar() {
        topLeftBtn = findViewById(R.id.top_left_btn);
        if (topLeftBtn != null) {
            topLeftBtn.setOnClickListener(this);
        }

        topRightBtn = findViewById(R.id.top_right_btn);
        if (topRightBtn != null) {
            topRightBtn.setVisibility(View.INVISIBLE);
        }

        titleView = findViewById(R.id.top_title_view);
        if (titleView != null) {
            titleView.setText("登  录");
            titleView.setTextColor(getResources().getColor(R.color.login_util_text_clr));
        }
    }

    private void openForgotPassword() {
        Intent intent = new Intent(LoginActivity.this, FindPWFirstStep.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart here matches the one passed to onPageEnd in onPause,
        // so each visible period is recorded as one page view.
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

        // Disposing here stops SessionState and BindMessage events from reaching a destroyed
        // activity.
        disposeSubscriptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10005, any result other than RESULT_OK wipes the whole "USERINFO"
        // preferences file; commit writes it synchronously.
        if (requestCode == 10005 && resultCode != RESULT_OK) {
            // Clear the saved user info when this request did not succeed
            SharedPreferences.Editor editor = getSharedPreferences("USERINFO", MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        }
        // Every result, including unmatched request codes such as 10001 from registration, is
        // forwarded to UMShareAPI so the social SDK can finish authorizations that return through
        // an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_btn) {
            this.onBackPressed();
        } else if (id == R.id.login) {
            username = usernameEdit.getText().toString();
            password = passwordEdit.getText().toString();
            // Checks run in order: an empty username is reported before the password is looked at.
            // Only the empty string is rejected, so a username made of spaces still goes to
            // LoginManager.
            if ("".equals(username) || username == null) {
                ToastUtil.show(LoginActivity.this, "请输入手机号或用户名...");
                usernameEdit.requestFocus();
                usernameEdit.startAnimation(shakeAnim);
            } else {
                if (password.isEmpty()) {
                    ToastUtil.show(LoginActivity.this, "请输入密码...");
                    passwordEdit.requestFocus();
                    passwordEdit.startAnimation(shakeAnim);
                } else {
                    LoginManager.login(this, username, password);
                }
            }
        } else if (id == R.id.login_forgotPw) {
            openForgotPassword();
        } else if (id == R.id.login_register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // This request code is not handled in onActivityResult here; the result only goes on
            // to UMShareAPI.
            startActivityForResult(intent, 10001);
            MobclickAgent.onEvent(this, "activity_login_register");
        } else if (id == R.id.login_weixin) {
            // The progress dialog is shown before authorization starts. Each outcome later
            // dismisses it: onError, onCancel, an empty account field, a denied permission, or the
            // reply on messageHandler.
            showCustomDialog(R.string.login);
            LoginManager.authorize(this, SHARE_MEDIA.WEIXIN, authListener);
        } else if (id == R.id.login_qq) {
            showCustomDialog(R.string.login);
            LoginManager.authorize(this, SHARE_MEDIA.QQ, authListener);
        } else if (id == R.id.login_sina) {
            showCustomDialog(R.string.login);
            LoginManager.authorize(this, SHARE_MEDIA.SINA, authListener);
        }
        // Every click passes through here, including the empty-input branches and unmatched ids,
        // so the tapped view is always briefly disabled through UiUtils.
        UiUtils.disableTemporarily(v);
    }

    /**
     * A single dialog is shared across shows; it is set back to null only after a dismiss while it
     * is showing.
     */
    public SweetAlertDialog dialog = null;

    @Override
    public void showCustomDialog(int msgId) {
        // Skipped while the activity is finishing, because a window cannot be added for an
        // activity that is going away.
        if (!isFinishing()) {
            // A dialog that already exists keeps the title from its first msgId, and a later msgId
            // does not change it.
            if (dialog == null) {
                dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                dialog.setTitleText(getString(msgId));
                dialog.setCancelable(true);
            }
            dialog.show();
        }
    }

    @Override
    public void dismissCustomDialog() {
        // A dialog that was closed some other way, for example by cancel, fails the isShowing
        // check and stays non-null, so showCustomDialog will reuse it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Receives LoginRequester replies through the Messenger built in thirdPartyCallback. It is
     * created with no Looper argument during activity construction, so it binds to the main
     * thread. The switch uses arg1: 1 means success, -1 and -99 carry a String message in obj, and
     * 1001 opens BandlePhone. Any other code only dismisses the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            switch (msg.arg1) {
                case 1:
                    // setResult must run before finish so the result is delivered to the caller.
                    if (callBack) {
                        setResult(RESULT_OK);
                    }
                    // username is the field last set by the typed login or the prefill, not the
                    // third-party account name.
                    PreferenceHelper.setLastLoginUsername(LoginActivity.this, username);
                    RxBus.getInstance().post(new VisibleFlag(true));
                    LoginActivity.this.finish();
                    ToastUtil.show(LoginActivity.this, "登陆成功！");
                    break;
                case -1:
                case -99:
                    String message = (String) msg.obj;
                    ToastUtil.show(LoginActivity.this, message);
                    break;
                case 1001:
                    ToastUtil.show(LoginActivity.this, "您还未绑定！");
                    Intent intent = new Intent(LoginActivity.this, BandlePhone.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * onStart does nothing because the dialog is already shown in onClick. onComplete ignores the
     * returned map and asks the helper to fetch account details for the same platform.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            LogUtils.logInfoMessage("authorization complete: " + share_media);
            thirdPartyHelper.fetchLoginInfo(LoginActivity.this, share_media, thirdPartyCallback);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            // The throwable's toString goes straight to the user as the toast text.
            LogUtils.logInfoMessage(throwable.toString());
            ToastUtil.show(LoginActivity.this, throwable.toString());
            dismissCustomDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtils.logInfoMessage("取消授权");
            ToastUtil.show(LoginActivity.this, "取消授权");
            dismissCustomDialog();
        }
    };

    /**
     * Runs after the helper has fetched account details. A server login starts only when the
     * READ_PHONE_STATE permission is granted and openId, account and avatarUrl are all non-empty;
     * thirdPartyCode is passed without being checked.
     */
    private LoginInfoCallback thirdPartyCallback = new LoginInfoCallback() {
        @Override
        public void onUserInfo(String openId, String account, String avatarUrl, String thirdPartyCode) {
            PermissionUtils.requestPermission(mContext, Manifest.permission.READ_PHONE_STATE,
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (TextUtils.isEmpty(openId)
                                    || TextUtils.isEmpty(account)
                                    || TextUtils.isEmpty(avatarUrl)) {
                                ToastUtil.show(LoginActivity.this, "获取第三方账号信息失败！");
                                dismissCustomDialog();
                            } else {
                                // Wrapping messageHandler in a Messenger routes the login reply
                                // back to messageHandler's switch on arg1.
                                LoginRequester.startLogin(LoginActivity.this, openId, avatarUrl,
                                        account, thirdPartyCode, new Messenger(messageHandler));
                            }
                        }

                        @Override
                        public void onDenied() {
                            dismissCustomDialog();
                        }
                    }
            );
        }
    };

    /**
     * Every finish, including those on the success paths, plays the slide-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_old_in_left, R.anim.slide_out_right);
    }

    /**
     * Each subscription passes an ErrorConsumer, so an error in the stream goes to it instead of
     * being left unhandled.
     */
    private void subscribeEvents() {
        disposables = new CompositeDisposable();
        disposables.addAll(
                RxBus.getInstance().observe(SessionState.class)
                        .subscribe(new Consumer<SessionState>() {
                            @Override
                            public void accept(@NonNull SessionState sessionState) throws Exception {
                                // Every SessionState is shown as a toast, including logged-out
                                // states. Only a logged-in state stores its own username and
                                // closes the screen.
                                ToastUtil.show(LoginActivity.this, sessionState.toString());
                                if (sessionState.isLoggedIn()) {
                                    PreferenceHelper.setLastLoginUsername(LoginActivity.this, sessionState.getUsername());
                                    RxBus.getInstance().post(new VisibleFlag(true));
                                    LoginActivity.this.finish();
                                }
                            }
                        }, new ErrorConsumer()),
                RxBus.getInstance().observe(BindMessage.class)
                        .subscribe(new Consumer<BindMessage>() {
                            @Override
                            public void accept(@NonNull BindMessage bindMessage) throws Exception {
                                // Handles the same arg1 codes as messageHandler, but this path
                                // does not call dismissCustomDialog.
                                switch (bindMessage.getMessage().arg1) {
                                    case 1:
                                        if (callBack) {
                                            setResult(RESULT_OK);
                                        }
                                        PreferenceHelper.setLastLoginUsername(LoginActivity.this, username);
                                        RxBus.getInstance().post(new VisibleFlag(true));
                                        LoginActivity.this.finish();
                                        ToastUtil.show(LoginActivity.this, "登陆成功！");
                                        break;
                                    case -1:
                                    case -99:
                                        String message = (String) bindMessage.getMessage().obj;
                                        ToastUtil.show(LoginActivity.this, message);
                                        break;
                                    case 1001:
                                        ToastUtil.show(LoginActivity.this, "您还未绑定！");
                                        Intent intent = new Intent(LoginActivity.this, BandlePhone.class);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }, new ErrorConsumer())
        );
    }

    /**
     * The guard makes repeated calls do nothing, and it covers the case where subscribeEvents
     * never ran, leaving disposables null.
     */
    private void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
