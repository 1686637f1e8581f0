/*
 * Builds the personal center screen: a user header, login and profile entries, optional
 * third-party login rows, and links to favorites, hot activities, feedback, about, the cloud
 * portal and settings. It runs inside either MainActivity or PersonalCenterActivity, told apart by
 * the "isAct" argument, and sends social login requests to whichever host it has. Login state is
 * read from PreferenceHelper and drawn by refreshLoginState. That method runs after the views are
 * built, on every onResume, and when a logged-in LoginEvent arrives on the shared bus. The view is
 * inflated once and reused, while bus registration follows each view create and destroy.
 */
package cn.com.elrotor.mobile.wxhn.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.loginutil.activity.UserManagerActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.SharedInstance;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.LoadingDialog;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.favorite.FavoritesActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.personal.event.LoginEvent;
import cn.com.elrotor.mobile.wxhn.personal.setting.SettingActivity;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.xhncloud.R;

import com.squareup.otto.Subscribe;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrotor.xhn.social_sdk_library.ThirdPartyLoginHelper;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only when isActivity is true, while mainActivity is set only when it is false, so after
     * the first onCreateView just one of the two hosts is non-null.
     */
    private PersonalCenterActivity centerActivity;
    private MainActivity mainActivity;
    private ImageView headIcon;
    private ImageView backButton;
    private ImageView settingsButton;
    private Button loginButton;
    private SharedPreferences prefs;
    /**
     * Read from the "push" preferences, with true as the default when the value was never stored.
     */
    private boolean pushEnabled = true;
    private boolean loggedIn = false;
    /**
     * Taken from the "isAct" argument; a bundle without that key means MainActivity is the host.
     * The fragment must always be given an arguments bundle, since it is read without a null
     * check.
     */
    boolean isActivity = false;

    private RelativeLayout weixinLayout;
    private RelativeLayout weiboLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout cloudLayout;
    private RelativeLayout aboutLayout;

    private RelativeLayout accountLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout favoritesLayout;

    private RelativeLayout changeInfoLayout;
    private LinearLayout changeInfoUnderline;
    private LoadingDialog loadingDialog;

    private ThirdPartyLoginHelper shareHelper;
    private TextView usernameView;
    private ImageView headImage;
    private String photoUrl;
    /**
     * Stored username, read again on each onCreateView and sent as the token argument of every
     * social login.
     */
    private String username;
    private LinearLayout thirdLoginLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        username = PreferenceHelper.getUserInfoValue(getActivity(), "username");
        shareHelper = new ThirdPartyLoginHelper();
        // Registered on every onCreateView and unregistered in onDestroyView, so the pair stays
        // balanced even when contentView is reused.
        SharedInstance.INSTANCE.register(this);
        // contentView outlives view destruction, so inflating, reading preferences, binding views
        // and casting the host happen only on the first call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.personal_center_fragment, container, false);
            prefs = getActivity().getSharedPreferences("push", Context.MODE_PRIVATE);
            pushEnabled = prefs.getBoolean("isPush", true);
            isActivity = getArguments().getBoolean("isAct", false);
            initViews();
            if (!isActivity) {
                mainActivity = (MainActivity) getActivity();
            } else {
                centerActivity = (PersonalCenterActivity) getActivity();
            }
        }
        // A reused view may still be attached to its old container; it has to be detached before
        // it is returned, or adding it to the new container fails.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedInstance.INSTANCE.unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (contentView != null) {
            // Runs each time the host activity is created, so a reused view gets its padding
            // applied again.
            StatusBarUtils.applyStatusBarPadding(getActivity(), contentView.findViewById(R.id.top_bar));
        }
    }

    // 初始化界面布局
    private void initViews() {
        if (contentView != null) {
            headIcon = (ImageView) contentView.findViewById(R.id.top_left_user_icon);
            if (headIcon != null) {
                // The small avatar is invisible but keeps its click listener, which opens
                // PersonalCenterActivity.
                headIcon.setVisibility(View.INVISIBLE);
                headIcon.setOnClickListener(this);
            }

            backButton = (ImageView) contentView.findViewById(R.id.top_left_btn);
            if (backButton != null) {
                // Inside MainActivity the back button is hidden and gets no listener; in
                // PersonalCenterActivity it gets a white back icon and closes the screen.
                if (!isActivity) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    backButton.setOnClickListener(this);
                    backButton.setImageResource(R.mipmap.icon_back_white);
                }
            }

            settingsButton = (ImageView) contentView.findViewById(R.id.top_right_btn);
            if (settingsButton != null) {
                settingsButton.setVisibility(View.VISIBLE);
                settingsButton.setOnClickListener(this);
            }

            headImage = (ImageView) contentView.findViewById(R.id.center_head_img);
            // Used without a null check, so the layout must contain center_head_img.
            headImage.setOnClickListener(this);
            // 登录按钮
            loginButton = (Button) contentView.findViewById(R.id.pc_login_btn);
            if (loginButton != null) {
                loginButton.setOnClickListener(this);
            }
            // 修改个人信息
            changeInfoLayout = (RelativeLayout) contentView.findViewById(R.id.change_info_layout);
            if (changeInfoLayout != null) {
                changeInfoLayout.setOnClickListener(this);
            }

            changeInfoUnderline = (LinearLayout) contentView.findViewById(R.id.change_info_underline);
            // 微信登录
            weixinLayout = (RelativeLayout) contentView.findViewById(R.id.third_login_weixin);
            if (weixinLayout != null) {
                weixinLayout.setOnClickListener(this);
            }
            // 微博登录
            weiboLayout = (RelativeLayout) contentView.findViewById(R.id.third_login_weibo);
            if (weiboLayout != null) {
                weiboLayout.setOnClickListener(this);
            }
            // qq登录
            qqLayout = (RelativeLayout) contentView.findViewById(R.id.third_login_qq);
            if (qqLayout != null) {
                qqLayout.setOnClickListener(this);
            }

            // Has to run after the three login rows are looked up above, because it uses them
            // without null checks.
            updateSettingVisibility();

            // 意见反馈
            feedbackLayout = (RelativeLayout) contentView.findViewById(R.id.feedback_layout);
            if (feedbackLayout != null) {
                feedbackLayout.setOnClickListener(this);
            }
            // 我的收藏
            favoritesLayout = (RelativeLayout) contentView.findViewById(R.id.shoucang_layout);
            if (favoritesLayout != null) {
                favoritesLayout.setOnClickListener(this);
            }
            // 热门活动
            View hotActLayout = contentView.findViewById(R.id.hot_act_layout);
            if (hotActLayout != null) {
                hotActLayout.setOnClickListener(this);
            }
            // 关于我们
            aboutLayout = (RelativeLayout) contentView.findViewById(R.id.about_newhn);
            if (aboutLayout != null) {
                aboutLayout.setOnClickListener(this);
            }
            // 新湖南云
            cloudLayout = (RelativeLayout) contentView.findViewById(R.id.newhn_cloud);
            if (cloudLayout != null) {
                cloudLayout.setOnClickListener(this);
            }

            thirdLoginLayout = (LinearLayout) contentView.findViewById(R.id.pc_third_login_layout);
            usernameView = (TextView) contentView.findViewById(R.id.pc_username);
            headImage = (ImageView) contentView.findViewById(R.id.center_head_img);
            if (headImage != null) {
                headImage.setOnClickListener(this);
            }

            // socialLogin turns the whole third-party block on or off; the per-platform flags in
            // updateSettingVisibility only matter when it is on.
            if (getResources().getBoolean(R.bool.socialLogin)) {
                thirdLoginLayout.setVisibility(View.VISIBLE);
            } else {
                thirdLoginLayout.setVisibility(View.GONE);
            }

            // Draws the first login state; onResume repeats this each time the fragment becomes
            // visible again.
            refreshLoginState();
        }
    }

    private void updateSettingVisibility() {
        // Each platform row is shown only when its boolean resource is true, and is otherwise
        // removed from layout.
        weixinLayout.setVisibility(getResources().getBoolean(R.bool.isShowWeiXin) ? View.VISIBLE : View.GONE);
        qqLayout.setVisibility(getResources().getBoolean(R.bool.isShowQQ) ? View.VISIBLE : View.GONE);
        weiboLayout.setVisibility(getResources().getBoolean(R.bool.isShowSina) ? View.VISIBLE : View.GONE);
    }

    // 刷新页面
    public void refreshLoginState() {
        // 登录处理
        if (PreferenceHelper.isLoggedIn(getActivity())) {
            // The placeholder and error image are both icon_user_head, so a missing or broken
            // photo still shows the default head.
            final String photo = PreferenceHelper.getUserInfoValue(getActivity(), "photo");
            if (usernameView != null) {
                usernameView.setText(PreferenceHelper.getUserInfoValue(getActivity(), "username"));
                usernameView.setVisibility(View.VISIBLE);
            }
            // Hidden only when socialLogin is on, so the rule set in initViews holds: with the
            // feature off, the block never appears.
            if (thirdLoginLayout != null && getResources().getBoolean(R.bool.socialLogin)) {
                thirdLoginLayout.setVisibility(View.GONE);
            }
            if (headImage != null) {
                // 此处用的是CircleCropTransform
                Glide.with(this)
                        .load(photo)
                        .dontAnimate()
                        .placeholder(R.mipmap.icon_user_head)
                        .error(R.mipmap.icon_user_head)
                        .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                        .into(headImage);
            }
            if (loginButton != null) {
                loginButton.setVisibility(View.GONE);
            }
            if (changeInfoLayout != null) {
                changeInfoLayout.setVisibility(View.VISIBLE);
            }
            if (changeInfoUnderline != null) {
                changeInfoUnderline.setVisibility(View.VISIBLE);
            }

        }
        // 未登录处理
        else {
            if (usernameView != null) {
                usernameView.setText("");
                usernameView.setVisibility(View.GONE);
            }
            // Shown again only when socialLogin is on; otherwise it stays gone as set in
            // initViews.
            if (thirdLoginLayout != null && getResources().getBoolean(R.bool.socialLogin)) {
                thirdLoginLayout.setVisibility(View.VISIBLE);
            }
            if (headImage != null) {
                // Loads the bundled default head through the same circle crop, replacing any user
                // photo drawn while logged in.
                Glide.with(this)
                        .load(Integer.valueOf(R.mipmap.icon_user_head))
                        .error(R.mipmap.icon_user_head)
                        .dontAnimate()
                        .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                        .into(headImage);
            }
            if (loginButton != null) {
                loginButton.setVisibility(View.VISIBLE);
            }
            if (changeInfoLayout != null) {
                changeInfoLayout.setVisibility(View.GONE);
            }
            if (changeInfoUnderline != null) {
                changeInfoUnderline.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored login state, so changes made on other screens appear once this one
        // is visible again.
        refreshLoginState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.shoucang_layout:
                startActivity(new Intent(getActivity(), FavoritesActivity.class));
                MobclickAgent.onEvent(getActivity(), "RIGHT_DRAWER_SC");
                break;
            case R.id.pc_login_btn:
            // Logged-in users go to account management with request code 10003, others to the
            // login screen with 10010; both get isCallBack set to true.
            case R.id.center_head_img: {
                if (PreferenceHelper.isLoggedIn(getActivity())) {
                    intent = new Intent(getActivity(), UserManagerActivity.class);
                    intent.putExtra("isCallBack", true);
                    startActivityForResult(intent, 10003);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isCallBack", true);
                    startActivityForResult(intent, 10010);

                }
                MobclickAgent.onEvent(getActivity(), "activity_personal_center_login");
                break;
            }
            case R.id.third_login_weixin: {
                if (this.isActivity) {
                    // Each social row shows the host's progress dialog first and then starts login
                    // on that same host, PersonalCenterActivity when isActivity is true and
                    // MainActivity otherwise, passing the stored username as the token.
                    centerActivity.showCustomDialog(R.string.login);
                    centerActivity.startSocialLogin(SHARE_MEDIA.WEIXIN, username);
                } else {
                    mainActivity.showCustomDialog(R.string.login);
                    mainActivity.thirdPartyLogin(SHARE_MEDIA.WEIXIN, username);
                }
                break;
            }
            case R.id.third_login_weibo: {
                if (this.isActivity) {
                    centerActivity.showCustomDialog(R.string.login);
                    centerActivity.startSocialLogin(SHARE_MEDIA.SINA, username);
                } else {
                    mainActivity.showCustomDialog(R.string.login);
                    mainActivity.thirdPartyLogin(SHARE_MEDIA.SINA, username);
                }
                break;
            }
            case R.id.third_login_qq: {
                if (this.isActivity) {
                    centerActivity.showCustomDialog(R.string.login);
                    centerActivity.startSocialLogin(SHARE_MEDIA.QQ, username);
                } else {
                    mainActivity.showCustomDialog(R.string.login);
                    mainActivity.thirdPartyLogin(SHARE_MEDIA.QQ, username);
                }
                break;
            }
            case R.id.change_info_layout:
                // Same target and request code as the logged-in branch of the login button; this
                // row is only visible while logged in.
                intent = new Intent(getActivity(), UserManagerActivity.class);
                intent.putExtra("isCallBack", true);
                startActivityForResult(intent, 10003);
                break;
            case R.id.feedback_layout: {
                intent = new Intent(getActivity(), WebPageActivity.class);
                // Feedback, about and cloud each open WebPageActivity with a url constant and a
                // fixed title.
                intent.putExtra("url", CloudConstants.QRSYS_URL);
                intent.putExtra("title", "意见反馈");
                startActivity(intent);
                break;
            }
            case R.id.about_newhn:
                MobclickAgent.onEvent(getActivity(), "activity_about");
                intent = new Intent(getActivity(), WebPageActivity.class);
                intent.putExtra("url", CloudConstants.PORTAL_ABOUT_URL);
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
            case R.id.newhn_cloud: {
                intent = new Intent(getActivity(), WebPageActivity.class);
                intent.putExtra("url", CloudConstants.APP_3G_URL);
                intent.putExtra("title", "新湖南云");
                startActivity(intent);
                break;
            }
            case R.id.top_left_btn:
                // Can only be reached in PersonalCenterActivity, because MainActivity hides this
                // button and gives it no listener.
                getActivity().finish();
                break;
            case R.id.top_left_user_icon:
                startActivity(new Intent(getContext(), PersonalCenterActivity.class));
                break;
            case R.id.hot_act_layout:
                startActivity(new Intent(getActivity(), HotActActivity.class));
                break;
            case R.id.top_right_btn:
                Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onLoginStateChanged(LoginEvent event) {
        if (event.isLoggedIn()) {
            refreshLoginState();
        }
    }
}
