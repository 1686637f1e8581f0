/*
 * Hosts the complaint screen reached through the "/complaint/list" route. It has a top bar with
 * back, title and user-head buttons, and places a ComplaintHandFragment in content_view. The head
 * button leads a logged-in user to MyComplaintsActivity and otherwise shows a prompt and opens
 * LoginActivity.
 */
package cn.com.elrotor.mobile.zhengwu.minshengpingtai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.zhengwu.R;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/complaint/list")
public class ZhengwuWenzhengActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView titleView;

    private ComplaintHandFragment handFragment;   //信件处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengwu_wenzheng);
        //状态栏变为透明
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
        initView();
    }

    public void initView() {

        leftButton = (ImageButton) findViewById(R.id.common_left);
        titleView = (TextView) findViewById(R.id.common_center);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        rightButton.setImageResource(R.mipmap.icon_user_head);

        titleView.setText("政务问政");
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // replace, not add, so content_view holds only this fragment, which initView creates fresh
        // each time it runs.
        handFragment = ComplaintHandFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_view, handFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.common_left){
            finish();
        }else if(id == R.id.common_right){//用户头像
            // Login state is read from PreferenceHelper. A user who is not logged in gets a toast
            // and the login screen instead of the complaints list.
            if (PreferenceHelper.isLoggedIn(mContext)) {
                startActivity(new Intent(mContext, MyComplaintsActivity.class));
            } else {
                ToastUtil.show(mContext, "您还未登录,请先登录");
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
        // Runs after every click, back included, passing the clicked view to
        // CommonUtils.disableTemporarily.
        CommonUtils.disableTemporarily(view);

    }


}
