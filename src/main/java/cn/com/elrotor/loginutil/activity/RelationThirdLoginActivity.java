/*
 * Screen that links the signed-in account to WeChat, QQ or Sina Weibo and shows which of the three
 * are already linked, read from stored user-info values where "1" means bound. A tap on an unbound
 * row starts platform authorization via LoginManager, then ThirdPartyLoginHelper fetches the
 * platform profile, and AccountRequests runs a check, then a register/bind, then a refetch of
 * bindings. Each step reports back through its own Handler wrapped in a Messenger and switches on
 * msg.arg1. The fields openId, nickName, unionId and bindType carry data between these
 * asynchronous steps, so they must be set before the later requests read them.
 */
package cn.com.elrotor.loginutil.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.loginutil.LoginManager;
import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.login.AccountRequests;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.LoginInfoCallback;
import com.elrotor.xhn.social_sdk_library.ThirdPartyLoginHelper;

import java.util.Map;

public class RelationThirdLoginActivity extends BaseSlideBackActivity implements View.OnClickListener {

    public ImageView backImage;

    public ImageButton rightButton;

    public FontTextView titleView;

    private ImageView wxIcon, weiboIcon, qqIcon;

    private TextView wxStatus, weiboStatus, qqStatus;

    private RelativeLayout wxLayout, weiboLayout, qqLayout;

    /**
     * Platform code sent with the register request; set in onClick before authorization starts and
     * read later by loginHandler or the confirm dialog.
     */
    private String bindType;

    private ThirdPartyLoginHelper socialLoginHelper;

    /**
     * Filled by bindThirdAccount and reused when the register request is sent after the check
     * succeeds or the user confirms.
     */
    String openId = "";
    String unionId = "";
    String nickName = "";

    private SweetAlertDialog continueDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relation_third_login);

        socialLoginHelper = new ThirdPartyLoginHelper();

        initViews();
        // Runs after initViews because it writes to the icon and status views that initViews looks
        // up.
        refreshBindStatus();
    }

    private void initViews() {
        initTitleBar("社交账号关联");
        // initTitleBar must run first, since it is what assigns rightButton and backImage.
        rightButton.setVisibility(View.INVISIBLE);
        backImage.setOnClickListener(this);

        wxIcon = (ImageView) findViewById(R.id.im_bundle_wx);
        weiboIcon = (ImageView) findViewById(R.id.im_bundle_wb);
        qqIcon = (ImageView) findViewById(R.id.im_bundle_qq);

        wxStatus = (TextView) findViewById(R.id.tv_bundle_wx);
        weiboStatus = (TextView) findViewById(R.id.tv_bundle_wb);
        qqStatus = (TextView) findViewById(R.id.tv_bundle_qq);

        wxLayout = (RelativeLayout) findViewById(R.id.bundle_wx_layout);
        wxLayout.setOnClickListener(this);
        weiboLayout = (RelativeLayout) findViewById(R.id.bundle_wb_layout);
        weiboLayout.setOnClickListener(this);
        qqLayout = (RelativeLayout) findViewById(R.id.bundle_qq_layout);
        qqLayout.setOnClickListener(this);
    }

    private void refreshBindStatus() {
        // An icon is enabled only when its stored value is exactly "1"; any other value shows the
        // row as unbound.
        wxIcon.setEnabled(PreferenceHelper.getUserInfoValue(this, "wechat").equals("1") ? true : false);
        weiboIcon.setEnabled(PreferenceHelper.getUserInfoValue(this, "sina").equals("1") ? true : false);
        qqIcon.setEnabled(PreferenceHelper.getUserInfoValue(this, "qq").equals("1") ? true : false);

        wxStatus.setText(PreferenceHelper.getUserInfoValue(this, "wechat").equals("1") ? "已绑定" : "未绑定");
        weiboStatus.setText(PreferenceHelper.getUserInfoValue(this, "sina").equals("1") ? "已绑定" : "未绑定");
        qqStatus.setText(PreferenceHelper.getUserInfoValue(this, "qq").equals("1") ? "已绑定" : "未绑定");
    }


    /**
     * Binds the shared title-bar views by id and sets the title; the other title-bar fields stay
     * null until this runs.
     */
    public void initTitleBar(String title) {
        backImage = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        titleView = (FontTextView) findViewById(R.id.common_center);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_left) {
            finish();
        } else if (id == R.id.bundle_wx_layout) {
            // Already-bound platforms return here, so a second bind is never started and the row
            // is not temporarily disabled.
            if (PreferenceHelper.getUserInfoValue(this, "wechat").equals("1")) {
                return;
            }
            bindType = "3";
            // The result arrives asynchronously in authListener, which continues the chain.
            LoginManager.authorize(this, SHARE_MEDIA.WEIXIN, authListener);
        } else if (id == R.id.bundle_qq_layout) {
            if (PreferenceHelper.getUserInfoValue(this, "qq").equals("1")) {
                return;
            }
            bindType = "2";
            LoginManager.authorize(this, SHARE_MEDIA.QQ, authListener);
        } else if (id == R.id.bundle_wb_layout) {
            if (PreferenceHelper.getUserInfoValue(this, "sina").equals("1")) {
                return;
            }
            bindType = "4";
            LoginManager.authorize(this, SHARE_MEDIA.SINA, authListener);
        }
        // Reached for the back button and for rows that started authorization, guarding against
        // repeated taps.
        UiUtils.disableTemporarily(v);
    }

    public SweetAlertDialog loadingDialog = null;

    /**
     * Reuses an existing dialog, so a later call with a different resource id keeps the first
     * title until the dialog has been dismissed.
     */
    @Override
    public void showCustomDialog(int resourceId) {
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.setTitleText(getString(resourceId));
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismissCustomDialog() {
        // Clearing the reference only after a dismiss lets the next showCustomDialog build a fresh
        // dialog with its new title.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.logInfoMessage(data.toString());
            // Authorization alone does not give the bind data; the profile fetch delivers it to
            // authCallback.
            socialLoginHelper.fetchLoginInfo(RelationThirdLoginActivity.this, platform, authCallback);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.logInfoMessage(t.toString());
            ToastUtil.show(RelationThirdLoginActivity.this, t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.logInfoMessage("取消授权");
            ToastUtil.show(RelationThirdLoginActivity.this, "取消授权");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

    };

    private LoginInfoCallback authCallback = new LoginInfoCallback() {

        @Override
        public void onUserInfo(String openid, String uid, String screenName, String accessToken) {
            // The helper's uid is passed as the unionId argument and screenName as the nickname,
            // so argument order differs from the callback's.
            bindThirdAccount(openid, screenName, uid, accessToken);
        }

    };


    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            switch (msg.arg1) {
                // Code 1 registers the binding at once with the ids stored by bindThirdAccount.
                case 1:
                    AccountRequests.registerThirdPartyAccount(RelationThirdLoginActivity.this, openId,
                            nickName, unionId, bindType,
                            new Messenger(bindHandler));
                    break;

                // Code 1000 carries a message in msg.obj and waits for the user to confirm before
                // registering.
                case 1000:
                    String detailInfo = (String) msg.obj;
                    showContinueDialog(detailInfo);
                    break;

                // Both failure codes expect a String in msg.obj and show it as a toast; any other
                // arg1 value is ignored.
                case -1: case -99:
                    String errorInfo = (String) msg.obj;
                    ToastUtil.show(RelationThirdLoginActivity.this, errorInfo);
                    break;
            }
        }
    };

    /**
     * Receives the register result; on success the bindings are fetched again rather than updated
     * locally.
     */
    private Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            switch (msg.arg1) {
                case 1:
                    ToastUtil.show(RelationThirdLoginActivity.this, "绑定成功！");
                    // The refreshed bindings come back through refreshHandler, which redraws from
                    // the stored values.
                    AccountRequests.fetchUserBindings(RelationThirdLoginActivity.this, new Messenger(refreshHandler));
                    break;

                case -1: case -99:
                    String errorInfo = (String) msg.obj;
                    ToastUtil.show(RelationThirdLoginActivity.this, errorInfo);
                    break;
            }
        }
    };

    /**
     * Last step of the chain; on code 1 the screen is redrawn with refreshBindStatus.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            switch (msg.arg1) {
                case 1:
                    // Redraw depends on the stored user-info values having been updated by the
                    // fetch; nothing else changes them in this class.
                    refreshBindStatus();
                    break;

                case -1: case -99:
                    String errorInfo = (String) msg.obj;
                    ToastUtil.show(RelationThirdLoginActivity.this, errorInfo);
                    break;

            }
        }
    };

    /**
     * Stores the ids in fields first, because the register call made later from loginHandler or
     * the confirm dialog reads them from there.
     */
    private void bindThirdAccount(String openId, String nickname, String unionId, String accessToken) {
        this.openId = openId;
        this.nickName = nickname;
        this.unionId = unionId;
        // The access token is used only for this check and is not kept in a field.
        AccountRequests.checkThirdPartyLogin(RelationThirdLoginActivity.this, openId,
                accessToken, new Messenger(loginHandler));
    }

    /**
     * Builds a new warning dialog on each call; Cancel only closes it, so no bind request is sent.
     */
    private void showContinueDialog(String detailInfo) {
        continueDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("是否继续")
                .setContentText(detailInfo)
                .showCancelButton(true)
                .setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmText("继续").setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Same request as loginHandler's code 1 path, using the fields set
                                // before the check, with results handled by bindHandler.
                                AccountRequests.registerThirdPartyAccount(RelationThirdLoginActivity.this,
                                        openId, nickName, unionId, bindType,
                                        new Messenger(bindHandler));
                            }
                        });
        continueDialog.show();
    }

}
