package cn.com.elrotor.loginutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import cn.com.elrotor.loginutil.model.BindMessage;
import cn.com.elrotor.loginutil.model.CodeMessage;
import cn.com.elrotor.loginutil.model.LoginMessage;
import cn.com.elrotor.loginutil.model.RegisterMessage;
import cn.com.elrotor.loginutil.model.ResetMessage;
import cn.com.elrotor.loginutil.model.ServiceMessage;
import cn.com.elrotor.loginutil.model.UserInfoMessage;
import cn.com.elrotor.loginutil.login.AccountRequests;
import cn.com.elrotor.loginutil.login.ConfigRequest;
import cn.com.elrotor.loginutil.login.LoginHandler;
import cn.com.elrotor.loginutil.login.PasswordChangeRequest;
import cn.com.elrotor.loginutil.login.PasswordResetRequest;
import cn.com.elrotor.loginutil.login.PhoneAccountHandler;
import cn.com.elrotor.loginutil.login.SmsCodeRequest;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.OauthHelper;

/**
 * 用户登录的API
 */
public class LoginManager {
    /**
     * One dialog shared by every flow below. Each result handler dismisses and nulls it, so the
     * next showLoading builds a fresh one with its own title.
     */
    public static SweetAlertDialog progressDialog = null;

    // 普通登录
    @SuppressLint("HandlerLeak")
    private static Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindMessage loginMessage = new BindMessage();
            loginMessage.setMessage(msg);
            // Login results go out through RxBus as BindMessage, the class LoginActivity observes;
            // subscribers tell the flows apart only by message class.
            RxBus.getInstance().post(loginMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * 登录
     *
     * @param account  账号
     * @param password 密码
     */
    public static void login(Activity activity, String account, String password) {
        // Shown before the request is sent so the reply can find and dismiss it.
        showLoading(activity, R.string.login);

        // The Messenger wraps loginHandler so the request can reply with a Message on the
        // handler's thread.
        LoginHandler.submitLogin(activity, account, password, new Messenger(loginHandler));

        MobclickAgent.onEvent(activity, "activity_login_ok");
    }

    // 退出登录
    @SuppressLint("HandlerLeak")
    private static Handler logoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResetMessage resetMessage = new ResetMessage();
            resetMessage.setMessage(msg);
            // Logout results are posted as ResetMessage.
            RxBus.getInstance().post(resetMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * 退出登录
     */
    public static void logout(Activity activity) {
        showLoading(activity, R.string.login_out);

        ConfigRequest.requestConfig(activity, new Messenger(logoutHandler));
    }

    // 短信登录
    @SuppressLint("HandlerLeak")
    private static Handler smsLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterMessage loginMessage = new RegisterMessage();
            loginMessage.setMessage(msg);
            // SMS login results are posted as RegisterMessage.
            RxBus.getInstance().post(loginMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * 短信注册登录
     *
     * @param phone    手机号
     * @param code     校验码
     * @param password 密码
     */
    public static void smsLogin(Activity activity, String phone, String code, String password) {
        showLoading(activity, R.string.loading_hint);

        PhoneAccountHandler.submitPhoneRegistration(activity, phone, code, password, new Messenger(smsLoginHandler));

        MobclickAgent.onEvent(activity, "activity_login_ok");
    }

    /**
     * 展示进度等待框
     *
     * @param title    当前进度的提示信息
     */
    public static void showLoading(Activity activity, int title) {
        // A finishing Activity gets no dialog, but callers still send their request.
        if (activity.isFinishing()) {
            return;
        }

        // A dialog still showing is reused as is, keeping the title of the call that created it.
        // One that is no longer showing is dropped so a new one is built for this Activity.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = null;
        }
        if (progressDialog == null) {
            progressDialog = new SweetAlertDialog(
                    activity, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setTitleText(activity.getString(title));
            // If the user cancels it, isShowing turns false, so the handlers leave the field set
            // and the next showLoading replaces it with a new dialog.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    public static void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 第三方登录
    @SuppressLint("HandlerLeak")
    private static Handler thirdPartyLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CodeMessage codeMessage = new CodeMessage();
            codeMessage.setMessage(msg);
            // SMS code results are posted as CodeMessage.
            RxBus.getInstance().post(codeMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * 第三方登录
     *
     * @param uid       平台用户ID
     * @param loginType 登录类型
     */
    public static void thirdPartyLogin(Activity activity, String uid, String loginType) {
        showLoading(activity, R.string.loading_hint);

        SmsCodeRequest.requestSmsCode(activity, uid, loginType, new Messenger(thirdPartyLoginHandler));
    }

    // 注册
    @SuppressLint("HandlerLeak")
    private static Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginMessage loginMessage = new LoginMessage();
            loginMessage.setMessage(msg);
            // Password reset results are posted as LoginMessage, the class FindPWSecondStep observes.
            RxBus.getInstance().post(loginMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * 注册
     *
     * @param phone    手机号
     * @param code     验证码
     * @param password 密码
     */
    public static void register(Activity activity, String phone, String code, String password) {
        showLoading(activity, R.string.loading_hint);

        PasswordResetRequest.submitPasswordReset(activity, phone, code, password, new Messenger(registerHandler));
    }

    // 绑定手机号
    @SuppressLint("HandlerLeak")
    private static Handler bindPhoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceMessage serviceMessage = new ServiceMessage();
            serviceMessage.setMessage(msg);
            // Bind-phone results are posted as ServiceMessage.
            RxBus.getInstance().post(serviceMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * 绑定手机号
     *
     * @param phone    手机号
     * @param code     校验码
     */
    public static void bindPhone(Activity activity, String phone, String code) {
        // No dialog is shown for binding; its handler still dismisses any dialog another call left
        // open.
        AccountRequests.verifyCode(activity, phone, code, new Messenger(bindPhoneHandler));
    }

    // 修改密码
    @SuppressLint("HandlerLeak")
    private static Handler modifyPasswordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserInfoMessage userInfoMessage = new UserInfoMessage();
            userInfoMessage.setMessage(msg);
            // Password change results are posted as UserInfoMessage, the class PasswordModifyActivity
            // observes.
            RxBus.getInstance().post(userInfoMessage);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * 修改密码
     *
     * @param username 用户名
     * @param oldPwd   原密码
     * @param newPwd   新密码
     */
    public static void modifyPassword(Activity activity, String username, String oldPwd, String newPwd) {
        showLoading(activity, R.string.loading_hint);

        PasswordChangeRequest.changePassword(activity, username, oldPwd, newPwd, new Messenger(modifyPasswordHandler));
    }

    /**
     * 对接第三方登录
     *
     * @param platform 平台
     * @param listener 回调接口
     */
    public static void authorize(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Only starts authorization; no dialog is shown and the result goes to listener, not
        // RxBus.
        OauthHelper.authorize(activity, platform, listener);
    }
}
