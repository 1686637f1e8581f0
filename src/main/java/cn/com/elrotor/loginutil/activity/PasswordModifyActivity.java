/*
 * Provides a change-password screen with old, new and confirm fields. submitPasswordChange
 * validates the input and then calls LoginManager.modifyPassword with the stored "oauth_token".
 * The screen reacts to RxBus UserInfoMessage events: arg1 1 shows success and finishes, and -1 or
 * -99 shows the String in obj. The subscription is made in onCreate after initViews and disposed
 * in onDestroy. A text button switches the input type of the new-password field only.
 */
package cn.com.elrotor.loginutil.activity;

import android.os.Bundle;
import android.text.InputType;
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
import cn.com.elrotor.loginutil.model.UserInfoMessage;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.PasswordTextWatcher;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class PasswordModifyActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button okButton;
    private Animation shakeAnim;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    /**
     * Starts false and is flipped on each toggle. When it is true, the field gets the masked
     * PASSWORD variation; when it is false, it gets VISIBLE_PASSWORD.
     */
    boolean passwordVisible;
    private TextView showPwdText;
    public ImageView leftBtn;
    public ImageButton rightBtn;
    public FontTextView titleText;

    /**
     * Holds the UserInfoMessage subscription and is disposed in onDestroy.
     */
    CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_modify);

        initViews();
        subscribeEvents();
    }

    private void initViews() {
        // setTopTitle must run first because it assigns leftBtn; without it,
        // leftBtn.setOnClickListener below would be called on null.
        setTopTitle("修改密码");
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        oldPwdEdit = findViewById(R.id.activity_pwd_modify_old_et);
        newPwdEdit = findViewById(R.id.activity_pwd_modify_new1_et);
        confirmPwdEdit = findViewById(R.id.activity_pwd_modify_new2_et);
        okButton = findViewById(R.id.activity_pwd_modify_ok_btn);
        showPwdText = findViewById(R.id.tv_show_pwd);
        oldPwdEdit.addTextChangedListener(new PasswordTextWatcher(this, null));
        newPwdEdit.addTextChangedListener(new PasswordTextWatcher(this, null));
        confirmPwdEdit.addTextChangedListener(new PasswordTextWatcher(this, null));
        leftBtn.setOnClickListener(this);
        okButton.setOnClickListener(this);
        showPwdText.setOnClickListener(this);
    }

    public void setTopTitle(String title) {
        leftBtn = findViewById(R.id.common_left);

        rightBtn = findViewById(R.id.common_right);
        titleText = findViewById(R.id.common_center);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.login_util_text_clr));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_left) {
            this.finish();
        } else if (id == R.id.activity_pwd_modify_ok_btn) {
            submitPasswordChange();
        } else if (id == R.id.tv_show_pwd) {
            String inputStr = newPwdEdit.getText().toString();
            // The toggle does nothing while the new-password field is empty, and it never changes
            // the old or confirm fields.
            if (!"".equals(inputStr) && inputStr.length() > 0) {
                if (passwordVisible) {
                    passwordVisible = false;
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = true;
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // The selected state of showPwdText is always the inverse of passwordVisible.
                showPwdText.setSelected(!passwordVisible);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                newPwdEdit.setSelection(inputStr.length());
            }
        }
    }

    /**
     * Checks run in order and the first failure wins: old password non-empty, new password
     * non-empty, new password at least 6 characters, confirmation equal to the new password, new
     * password different from the old one. For example, "abc12" (5 characters) is rejected, and
     * "abc123" passes the length check.
     */
    private void submitPasswordChange() {
        oldPassword = oldPwdEdit.getText().toString();
        newPassword = newPwdEdit.getText().toString();
        confirmPassword = confirmPwdEdit.getText().toString();

        if (oldPassword.isEmpty()) {
            ToastUtil.show(this, "当前密码不能为空");
            oldPwdEdit.requestFocus();
            oldPwdEdit.startAnimation(shakeAnim);
        } else if (newPassword.isEmpty()) {
            ToastUtil.show(this, "新密码不能为空");
            newPwdEdit.requestFocus();
            newPwdEdit.startAnimation(shakeAnim);
        } else if (newPassword.length() < 6) {
            ToastUtil.show(this, "新密码不能少于6位");
            newPwdEdit.requestFocus();
            newPwdEdit.startAnimation(shakeAnim);
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show(this, "两次输入的新密码不一致");
            confirmPwdEdit.requestFocus();
            confirmPwdEdit.startAnimation(shakeAnim);
        } else if (oldPassword.equals(newPassword)) {
            ToastUtil.show(this, "新密码不能与当前密码相同");
            newPwdEdit.requestFocus();
            newPwdEdit.startAnimation(shakeAnim);
            // Both new-password fields shake, because the rejected value appears in both.
            confirmPwdEdit.startAnimation(shakeAnim);
        } else {
            // No progress dialog is shown here; the outcome is handled by the UserInfoMessage
            // subscription in subscribeEvents.
            LoginManager.modifyPassword(this, PreferenceHelper.getUserInfoValue(this, "oauth_token"), oldPassword, newPassword);
        }
    }

    private void subscribeEvents() {
        disposables = new CompositeDisposable();
        disposables.addAll(
                RxBus.getInstance().observe(UserInfoMessage.class)
                        .subscribe(new Consumer<UserInfoMessage>() {
                            @Override
                            public void accept(@NonNull UserInfoMessage userInfo) throws Exception {
                                // Any UserInfoMessage with arg1 1 received while this screen is
                                // alive finishes it. Codes other than 1, -1 and -99 are ignored.
                                switch (userInfo.getMessage().arg1) {
                                    case 1:
                                        ToastUtil.show(PasswordModifyActivity.this, "密码修改成功！");
                                        PasswordModifyActivity.this.finish();
                                        break;
                                    case -1:
                                    case -99:
                                        String message = (String) userInfo.getMessage().obj;
                                        ToastUtil.show(PasswordModifyActivity.this, message);
                                        break;
                                }
                            }
                        }, new ErrorConsumer())
        );
    }

    /**
     * The guard makes the call safe to repeat, and safe when the subscription was never created.
     */
    private void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeSubscriptions();
    }

    public SweetAlertDialog dialog = null;

    @Override
    public void showCustomDialog(int msgId) {
        // Unlike LoginActivity's version, there is no isFinishing check here. An existing dialog
        // keeps its first title.
        if (dialog == null) {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText(getString(msgId));
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    @Override
    public void dismissCustomDialog() {
        // The dialog is set to null only when it was showing, so a dialog closed by cancel stays
        // non-null and is reused.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
