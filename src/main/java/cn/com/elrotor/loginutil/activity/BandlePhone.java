/*
 * Drives a screen that binds a phone number to the account: the user types a number, an SMS code
 * and a password, taps a countdown label to request a code, then presses bind. Each request is
 * preceded by local checks on the number. Requests go out through AccountRequests and
 * LoginManager. Results come back either as Handler messages or as CodeMessage and ServiceMessage
 * events on RxBus; in both, arg1 of -99 or -1 carries an error string in obj and 1 means success.
 * A successful bind sets the shared bindState flag, posts it on the bus and closes the screen,
 * while closing without that flag wipes the USERINFO preferences.
 */
package cn.com.elrotor.loginutil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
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
import cn.com.elrotor.loginutil.login.AccountRequests;
import cn.com.elrotor.loginutil.model.CodeMessage;
import cn.com.elrotor.loginutil.model.EnabledState;
import cn.com.elrotor.loginutil.model.ServiceMessage;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.PermissionUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * Registered with ARouter under this path, so other modules open the screen by path rather than by
 * class.
 */
@Route(path = "/user/bandlephone")//绑定手机
public class BandlePhone extends BaseSlideBackActivity {

    /**
     * Becomes true only when a bind succeeds; finish() reads it to decide whether to clear
     * USERINFO, and the same object is posted on RxBus to announce the result.
     */
    EnabledState bindState;
    /**
     * Holds both RxBus subscriptions so onDestroy can dispose them in one call.
     */
    CompositeDisposable subscriptions;
    private Button bindButton;
    private EditText phoneEdit;
    private ImageView phoneClearIcon;
    private Animation shakeAnimation;
    private EditText verCodeEdit;
    private EditText pwdEdit;
    private ImageView pwdClearIcon;
    private ImageView showPwdIcon;
    private TextView showPwdText;
    private TextView countdownText;
    /**
     * Number last read from the field; refreshed before each request and read again when a success
     * stores it as the last login username.
     */
    private String phoneNumber;
    private TextView underlineText;
    private TextView userAgreementText;
    /**
     * Built with the activity on the main thread, so countdownRunnable runs there and may update
     * views.
     */
    Handler countdownHandler = new Handler();
    /**
     * At most one progress dialog; reset to null after dismissal so the next showCustomDialog
     * builds a fresh one.
     */
    public SweetAlertDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_activity);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.activity_bind_phone_main));
        bindState = new EnabledState();
        // bindState must exist before anything can call finish(), which reads it.
        bindState.setEnabled(false);
        initViews();
        // Runs after initViews so the bus handlers find every view already looked up.
        subscribeEvents();
    }

    private void initViews() {
        // Must come first: setTopTitle is where backButton is looked up, and it gets its click
        // listener further down.
        setTopTitle("绑定手机");
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        bindButton = (Button) findViewById(R.id.bind_btn);
        bindButton.setOnClickListener(clickListener);
        userAgreementText = (TextView) findViewById(R.id.user_agreement_tv);
        if (userAgreementText != null) {
            // setFlags replaces the paint flags with the underline flag alone.
            userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            userAgreementText.setOnClickListener(clickListener);
        }
        phoneClearIcon = (ImageView) findViewById(R.id.phonenum_delete);
        phoneEdit = (EditText) findViewById(R.id.register_phonenum);
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only reveals the clear icon; afterTextChanged then settles the final state
                    // after every edit, hiding it when the field is empty.
                    if (!phoneEdit.getText().toString().isEmpty() && phoneClearIcon.getVisibility() == View.GONE) {
                        phoneClearIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (phoneEdit.getText().toString().isEmpty()) {
                        phoneClearIcon.setVisibility(View.GONE);
                    } else {
                        phoneClearIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        countdownText = (TextView) findViewById(R.id.register_countdown);
        countdownText.setOnClickListener(clickListener);
        if (phoneClearIcon != null) {
            phoneClearIcon.setOnClickListener(clickListener);
        }
        pwdClearIcon = (ImageView) findViewById(R.id.register_pwd_delete);
        if (pwdClearIcon != null) {
            pwdClearIcon.setOnClickListener(clickListener);
        }
        verCodeEdit = (EditText) findViewById(R.id.register_ver_code);
        pwdEdit = (EditText) findViewById(R.id.register_pwd);
        if (pwdEdit != null) {
            pwdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!pwdEdit.getText().toString().isEmpty() && pwdClearIcon.getVisibility() == View.GONE) {
                        pwdClearIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (pwdEdit.getText().toString().isEmpty()) {
                        pwdClearIcon.setVisibility(View.GONE);
                    } else {
                        pwdClearIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // backButton is non-null here only because setTopTitle ran at the top of this method.
        backButton.setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);

        underlineText = (TextView) findViewById(R.id.pw_underline);
        showPwdText = (TextView) findViewById(R.id.register_show_pwd);
        showPwdIcon = (ImageView) findViewById(R.id.register_show_pwd_im);
        showPwdText.setOnClickListener(clickListener);
    }

    //----------------------------------------------------------topbar------------------------------------
    public ImageButton clearImageButton;
    public ImageView backButton;
    public TextView titleView;


    /**
     * Looks up the top bar views on every call, sets the title text and colour, and is the point
     * where backButton is first assigned.
     */
    public void setTopTitle(String message) {
        backButton = (ImageView) findViewById(R.id.top_left_btn);
        titleView = (TextView) findViewById(R.id.top_title_view);
        titleView.setText(message);
        titleView.setTextColor(getResources().getColor(R.color.login_util_text_clr));
    }

    private SweetAlertDialog confirmDialog;
    /**
     * Filled from the fields on each bind attempt; empty strings until then.
     */
    private String verCode = "", password = "";
    /**
     * True while the password field masks its text; flipped by the show-password label.
     */
    private boolean pwdHidden = true;

    /**
     * Checks in order: empty number, malformed number, empty code, stopping at the first failure
     * with a toast, focus and a shake. When all pass it shows the loading dialog, sends the code
     * check to AccountRequests and calls LoginManager.bindPhone with the same number and code.
     */
    private void bindPhone() {
        phoneNumber = phoneEdit.getText().toString();
        verCode = verCodeEdit.getText().toString();
        password = pwdEdit.getText().toString();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            ToastUtil.show(this, "请输入手机号...");
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
            return;
        } else {
            if (!CommonUtils.isPhoneNumber(phoneNumber)) {
                ToastUtil.show(this, "请输入正确的手机号...");
                phoneEdit.requestFocus();
                phoneEdit.startAnimation(shakeAnimation);
                return;
            }
            if (verCode == null || "".equals(verCode)) {
                ToastUtil.show(this, "请输入验证码...");
                verCodeEdit.requestFocus();
                verCodeEdit.startAnimation(shakeAnimation);
                return;
            }
        }
        showCustomDialog(R.string.loading_hint);
        // Replies arrive through the Messenger on BindPhoneHandler, which holds the activity only
        // weakly.
        AccountRequests.verifyCode(this, phoneNumber, verCode,
                new Messenger(new BandlePhone.BindPhoneHandler(this)));
        LoginManager.bindPhone(this, phoneNumber, verCode);
    }


    /**
     * Seconds left on the resend countdown; decremented before display, so a fresh run first shows
     * 59. resetCountdown restores 60.
     */
    int secondsLeft = 60;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on view id; any id not matched below does nothing.
            int id = view.getId();
            if (id == R.id.top_left_btn) {
                finish();
            } else if (id == R.id.phonenum_delete) {
                if (phoneEdit != null) {
                    phoneEdit.setText("");
                    phoneClearIcon.setVisibility(View.GONE);
                }
            } else if (id == R.id.bind_btn) {
                // Binding and the analytics event happen only inside onGranted, so nothing is sent
                // unless READ_PHONE_STATE is granted.
                PermissionUtils.requestPermission(mContext, Manifest.permission.READ_PHONE_STATE, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        bindPhone();
                        MobclickAgent.onEvent(BandlePhone.this, "activity_register_ok");
                    }
                });
            } else if (id == R.id.register_show_pwd) {
                String pwdStr = pwdEdit.getText().toString();
                // Toggling applies only when there is text to show or hide.
                if (!"".equals(pwdStr) && pwdStr.length() > 0) {
                    if (pwdHidden) {
                        pwdHidden = false;
                        // VISIBLE_PASSWORD shows the characters and PASSWORD masks them; both keep
                        // TYPE_CLASS_TEXT.
                        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showPwdText.setText("隐藏密码");
                    } else {
                        pwdHidden = true;
                        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showPwdText.setText("显示密码");
                    }
                    // The label is selected while the text is visible, which is when pwdHidden is
                    // false.
                    showPwdText.setSelected(!pwdHidden);
                    // Puts the cursor back at the end of the text after the input type changes.
                    pwdEdit.setSelection(pwdStr.length());
                }
            } else if (id == R.id.register_pwd_delete) {
                // The empty text makes the password watcher hide the clear icon.
                pwdEdit.setText("");
            } else if (id == R.id.register_countdown) {
                // Same two number checks as bindPhone; a failure returns before any request is
                // sent or the countdown starts.
                phoneNumber = phoneEdit.getText().toString();
                if (phoneNumber != null && !"".equals(phoneNumber)) {
                    if (!CommonUtils.isPhoneNumber(phoneNumber)) {
                        ToastUtil.show(BandlePhone.this, "请输入正确的手机号...");
                        phoneEdit.requestFocus();
                        phoneEdit.startAnimation(shakeAnimation);
                        return;
                    }
                } else {
                    ToastUtil.show(BandlePhone.this, "请输入手机号...");
                    phoneEdit.requestFocus();
                    phoneEdit.startAnimation(shakeAnimation);
                    return;
                }
                // Calls thirdPartyLogin with the fixed argument "3" and the number, then starts
                // the countdown at once without waiting for a reply.
                LoginManager.thirdPartyLogin(BandlePhone.this, "3", phoneNumber);
                // post queues the first tick with no delay, so the label switches to (59s) almost
                // immediately.
                countdownHandler.post(countdownRunnable);
            } else if (id == R.id.user_agreement_tv) {
                ARouter.getInstance().build("/common/web").withString("url", "http://m.portal.example/agreement.html").navigation();
            }
        }
    };
    /**
     * Each tick decrements first; while the value stays at 0 or above it disables the label, shows
     * e.g. "(59s)" and reschedules itself one second later. Starting from 60 it shows 59 down to
     * 0, which is 60 ticks; the next tick reaches -1 and calls resetCountdown, so the label stays
     * disabled and unclickable for about a minute.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft >= 0) {
                if (countdownText.isEnabled()) {
                    countdownText.setEnabled(false);
                }
                countdownText.setText("(" + secondsLeft + "s)");
                countdownHandler.postDelayed(this, 1000);
            } else {
                resetCountdown();
            }
        }
    };
    /**
     * Reply handler for the Messenger in requestSmsCode. It hides the loading dialog on every
     * reply. On -99 or -1 it toasts the text in obj, on 1 it continues through
     * proceedAfterConfirm, and on 1000 it asks the user to confirm using the message in obj. Other
     * codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            switch (msg.arg1) {
                case -99:
                case -1:
                    String errorMsg = (String) msg.obj;
                    ToastUtil.show(BandlePhone.this, errorMsg);
                    break;
                case 1:
                    proceedAfterConfirm();
                    break;
                case 1000:
                    showContinueDialog((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Restores 60 so the next tap starts a full countdown, re-enables the label and shows a retry
     * prompt.
     */
    private void resetCountdown() {
        secondsLeft = 60;
        if (!countdownText.isEnabled()) {
            countdownText.setEnabled(true);
        }
        countdownText.setText("重新获取");
    }

    /**
     * 获取验证码
     */
    @SuppressLint("NewApi")
    private void requestSmsCode() {
        // Uses the same two number checks as elsewhere, written as if/else instead of early
        // returns; only a valid number shows the dialog and sends requestVerifyCode, whose reply
        // goes to messageHandler.
        phoneNumber = phoneEdit.getText().toString();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            ToastUtil.show(this, "请输入手机号...");
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
        } else {
            if (!CommonUtils.isPhoneNumber(phoneNumber)) {
                ToastUtil.show(this, "请输入正确的手机号...");
                phoneEdit.requestFocus();
                phoneEdit.startAnimation(shakeAnimation);
            } else {
                showCustomDialog(R.string.loading_hint);
                AccountRequests.requestVerifyCode(this, phoneNumber, new Messenger(messageHandler));
            }
        }
    }

    @SuppressLint("NewApi")
    private void proceedAfterConfirm() {
        // Re-reads the number from the field, since it may have changed since the reply that led
        // here, checks it again, shows the loading dialog and calls thirdPartyLogin with "3".
        phoneNumber = phoneEdit.getText().toString();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            ToastUtil.show(this, "请输入手机号...");
            phoneEdit.requestFocus();
            phoneEdit.startAnimation(shakeAnimation);
            return;
        } else {
            if (!CommonUtils.isPhoneNumber(phoneNumber)) {
                ToastUtil.show(this, "请输入正确的手机号...");
                phoneEdit.requestFocus();
                phoneEdit.startAnimation(shakeAnimation);
                return;
            }
        }
        showCustomDialog(R.string.loading_hint);
        LoginManager.thirdPartyLogin(this, "3", phoneNumber);
    }

    @Override
    public void showCustomDialog(int msg) {
        // An existing dialog is reused as is, so its title stays the one given at creation even if
        // a different msg is passed later.
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.setTitleText(getString(msg));
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissCustomDialog() {
        // Only a showing dialog is dismissed and dropped; a dialog that is no longer showing is
        // kept and shown again by the next showCustomDialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics library can pair them.
        MobclickAgent.onPageStart("注册");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册");
        MobclickAgent.onPause(this);
    }

    private void showContinueDialog(String message) {
        // Cancel only closes the dialog; confirm closes it and continues through
        // proceedAfterConfirm, which checks the number again before sending.
        confirmDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("是否继续")
                .setContentText(message).showCancelButton(true).setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmText("继续").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        proceedAfterConfirm();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Sets up two RxBus streams whose stream errors go to ErrorConsumer. CodeMessage events toast
     * an error or report that a code was sent. ServiceMessage events toast an error or, on 1, run
     * the full success path: mark bound, announce, set RESULT_OK, save the number, close the
     * dialog and finish.
     */
    private void subscribeEvents() {
        subscriptions = new CompositeDisposable();
        subscriptions.addAll(RxBus.getInstance().observe(CodeMessage.class)
                .subscribe(new Consumer<CodeMessage>() {
                    @Override
                    public void accept(@NonNull final CodeMessage codeMessage) throws Exception {
                        switch (codeMessage.getMessage().arg1) {
                            case -99:
                            case -1:
                                String errorMsg = (String) codeMessage.getMessage().obj;
                                ToastUtil.show(BandlePhone.this, errorMsg);
                                break;
                            case 1:
                                ToastUtil.show(BandlePhone.this, "获取验证码成功！");
                                break;
                            default:
                                break;
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(ServiceMessage.class)
                        .subscribe(new Consumer<ServiceMessage>() {
                            @Override
                            public void accept(@NonNull final ServiceMessage serviceMessage) throws Exception {
                                switch (serviceMessage.getMessage().arg1) {
                                    case -99:
                                    case -1:
                                        String errorMsg = (String) serviceMessage.getMessage().obj;
                                        ToastUtil.show(BandlePhone.this, errorMsg);
                                        break;
                                    case 1:
                                        // Setting the flag before finish() is what keeps finish
                                        // from clearing USERINFO.
                                        bindState.setEnabled(true);
                                        RxBus.getInstance().post(bindState);
                                        ToastUtil.show(BandlePhone.this, "恭喜绑定手机成功！");
                                        setResult(RESULT_OK);
                                        // Saves the number as the last login username; phoneNumber
                                        // holds the value read by the most recent check.
                                        PreferenceHelper.setLastLoginUsername(BandlePhone.this, phoneNumber);
                                        dismissCustomDialog();
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, new ErrorConsumer()));
    }

    private void disposeSubscriptions() {
        // The null check covers destruction before subscribeEvents ran; isDisposed skips a repeat
        // dispose.
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the runnable stops touching the label once the screen is
        // destroyed.
        countdownHandler.removeCallbacks(countdownRunnable);
        disposeSubscriptions();
    }

    @Override
    public void finish() {
        super.finish();
        // Any exit without a successful bind, such as the top-left button, erases every key in the
        // USERINFO preference file; commit writes the change synchronously.
        if (!bindState.isEnabled()) {
            SharedPreferences sharedPreferences = getSharedPreferences("USERINFO", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit(); // 提交修改
        }
    }

    /**
     * Handles the reply to the code check started in bindPhone. The weak reference lets a late
     * reply for a collected activity do nothing. On 1 it follows the bus success path, setting
     * bindState before finish, but it does not store the last login username.
     */
    static class BindPhoneHandler extends Handler {
        WeakReference<BandlePhone> phoneRef;

        public BindPhoneHandler(BandlePhone phone) {
            phoneRef = new WeakReference<>(phone);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BandlePhone phone = phoneRef.get();
            if (phone != null) {
                phone.dismissCustomDialog();
                String message;
                switch (msg.arg1) {
                    case -99:
                    case -1:
                        message = (String) msg.obj;
                        ToastUtil.show(phone, message);
                        break;
                    case 1:
                        phone.bindState.setEnabled(true);
                        RxBus.getInstance().post(phone.bindState);
                        ToastUtil.show(phone, "恭喜绑定手机成功！");
                        phone.setResult(RESULT_OK);
                        phone.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Uses the same weak-reference pattern for a code-send reply. Errors are toasted, and on 1 it
     * confirms the send and stores the activity's current phoneNumber as the last login username.
     */
    static class SendCodeHandler extends Handler {
        WeakReference<BandlePhone> phoneRef;

        public SendCodeHandler(BandlePhone phone) {
            phoneRef = new WeakReference<>(phone);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BandlePhone phone = phoneRef.get();
            if (phone != null) {
                phone.dismissCustomDialog();
                String message;
                switch (msg.arg1) {
                    case -99:
                    case -1:
                        message = (String) msg.obj;
                        ToastUtil.show(phone, message);
                        break;
                    case 1:
                        ToastUtil.show(phone, "获取验证码成功！");
                        PreferenceHelper.setLastLoginUsername(phone, phone.phoneNumber);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
