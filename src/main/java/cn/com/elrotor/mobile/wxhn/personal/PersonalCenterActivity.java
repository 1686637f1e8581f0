/*
 * Hosts PersonalCenterFragment as a standalone screen and runs third-party login on its behalf.
 * The fragment calls showCustomDialog and then startSocialLogin. From there, authorization goes
 * through OauthHelper into authListener, and user info comes back to loginCallback. On Android 6.0
 * and later, loginCallback first asks for READ_PHONE_STATE, and LoginRequester then reports the
 * server outcome to loginHandler. Each failure path in the callbacks closes the progress dialog,
 * and so does every loginHandler message. On success the stored accessToken field is saved as the
 * last login username, and the login is announced both by a local broadcast and by a LoginEvent on
 * the shared bus.
 */
package cn.com.elrotor.mobile.wxhn.personal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.elrotor.loginutil.login.LoginRequester;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.SharedInstance;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.personal.event.LoginEvent;
import cn.com.elrotor.xhncloud.R;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.LoginInfoCallback;
import com.elrotor.xhn.social_sdk_library.OauthHelper;
import com.elrotor.xhn.social_sdk_library.ThirdPartyLoginHelper;

import java.util.Map;

public class PersonalCenterActivity extends BaseSwipeBackActivity{
    private UMShareAPI shareApi;
    private PersonalCenterFragment fragment;

    private ThirdPartyLoginHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity);
        StatusBarUtils.setTransparentStatusBar(this,false);
        // Kept so onActivityResult can pass activity results on to the share SDK.
        shareApi = UMShareAPI.get(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new PersonalCenterFragment();
        Bundle bundle = new Bundle();
        // isAct true tells the fragment it lives in this activity: it shows a back button and
        // sends social login here instead of to MainActivity.
        bundle.putBoolean("isAct",true);
        fragment.setArguments(bundle);
        ft.replace(R.id.content_view,fragment);
        ft.commit();
    }

    /**
     * Set by startSocialLogin and later saved by loginHandler as the last login username; the
     * fragment passes its stored username in this slot.
     */
    String accessToken = "";
    public void startSocialLogin(SHARE_MEDIA platform,String accessToken){
        this.accessToken = accessToken;
        // The result arrives in authListener, which depends on onActivityResult below handing
        // results to UMShareAPI.
        OauthHelper.authorize(this, platform, authListener);
    }

    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 只记录字段名，不输出授权数据的内容
            LogUtils.logInfoMessage(data.keySet().toString());
            // A finished authorization only starts the user-info fetch; the progress dialog stays
            // up until loginCallback or loginHandler ends the flow.
            shareHelper.fetchLoginInfo(PersonalCenterActivity.this,platform,loginCallback);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.logInfoMessage(t.toString());
            // Shows the raw throwable text, then closes the dialog that was opened before
            // startSocialLogin.
            ToastUtil.show(PersonalCenterActivity.this,t.toString());
            dismissCustomDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.logInfoMessage("取消授权");
            ToastUtil.show(PersonalCenterActivity.this,"取消授权");
            dismissCustomDialog();
        }
    };

    private LoginInfoCallback loginCallback = new LoginInfoCallback() {
        @Override
        public void onUserInfo(final String platform, final String email, final String accessToken, final String photo) {

            // From Android 6.0 the phone-state permission is asked for at runtime; older versions
            // grant it at install and go straight to the field check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Dexter runs one request at a time; if one is already running, this login
                    // stops here and only the dialog is closed.
                    if (!Dexter.isRequestOngoing()) {
                        CompositePermissionListener dialogPermissionListener =
                                new CompositePermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // platform, email and accessToken must all be non-empty;
                                        // photo may be empty and is passed through as it is.
                                        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(email) || TextUtils.isEmpty(accessToken)) {
                                            // Logs which fields are blank and masks the token as
                                            // *** when it is present.
                                            Log.e("test", platform + "," + email + "," + (TextUtils.isEmpty(accessToken) ? "" : "***"));
                                            ToastUtil.show(PersonalCenterActivity.this, "获取第三方账号信息失败！");
                                            dismissCustomDialog();
                                        } else {
                                            // Sends the callback's own values; the server reply
                                            // comes back to loginHandler through the Messenger.
                                            LoginRequester.startLogin(PersonalCenterActivity.this, platform, accessToken, email, photo, new Messenger(loginHandler));
                                        }
                                    }

									@Override
									public void onPermissionDenied(PermissionDeniedResponse response) {
										// 用户拒绝了权限申请时的操作
                                        ToastUtil.show(PersonalCenterActivity.this,"没有获得权限,授权后才能使用该功能");
                                        dismissCustomDialog();
									}

									@Override
									public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
										// Continues the request without an explanation screen, so
										// the system permission dialog appears directly.
										token.continuePermissionRequest();
									}
                                });
                        Dexter.checkPermission(dialogPermissionListener, "android.permission.READ_PHONE_STATE");
                    } else {
                        dismissCustomDialog();
                    }
            }else{
                if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(email) || TextUtils.isEmpty(accessToken)) {
                    ToastUtil.show(PersonalCenterActivity.this, "获取第三方账号信息失败！");
                    dismissCustomDialog();
                } else {
                    // Same field check and login call as the granted-permission branch above.
                    LoginRequester.startLogin(PersonalCenterActivity.this, platform, accessToken, email, photo, new Messenger(loginHandler));
                }
            }
        }
    };

    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Closed before the status is read, so every reply, even one with an unknown code,
            // ends the progress dialog.
            dismissCustomDialog();

            switch (msg.arg1) {
                case -99:
                case -1:
                    String errMsg = (String) msg.obj;
                    ToastUtil.show(PersonalCenterActivity.this, errMsg);
                    break;
                // 1001: logged in, no phone bound yet; the account is stored all the same
                case 1001:
                case 1:
                    // accessToken here is the field set by startSocialLogin, not the token from
                    // loginCallback, which is out of scope in this handler.
                    PreferenceHelper.setLastLoginUsername(PersonalCenterActivity.this,accessToken);
                    // 发送登录成功广播
                    LocalBroadcastManager.getInstance(PersonalCenterActivity.this).sendBroadcast(new Intent("cn.com.elrotor.mobile.wxhn.login.success"));

                    // The bus event reaches PersonalCenterFragment.onLoginStateChanged, which
                    // redraws the logged-in view.
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.setLoggedIn(true);
                    SharedInstance.INSTANCE.post(loginEvent);

                    ToastUtil.show(PersonalCenterActivity.this, "登陆成功！");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showCustomDialog(int title) {
        // Each call builds a new dialog and replaces the reference to any earlier one; because it
        // is cancelable, the user can close it by hand.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getString(title));
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void dismissCustomDialog() {
        // Does nothing if the dialog is null or no longer showing, for instance after the user
        // cancelled it; the reference is cleared only when a showing dialog is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this result to finish authorization and call authListener.
        shareApi.onActivityResult(requestCode,resultCode,data);
    }
}
