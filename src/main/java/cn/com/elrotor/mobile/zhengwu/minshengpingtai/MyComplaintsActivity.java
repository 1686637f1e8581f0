/*
 * Shows a screen of three choices, each of which opens MyReleaseComplaintActivity with a
 * "position" extra of 0, 1 or 2; the back control closes the screen instead. onCreate sets the
 * layout, pads the top bar under a transparent status bar and wires the click listeners.
 * onActivityResult handles request code 10001 with RESULT_OK by routing to the news detail path
 * and finishing.
 */
package cn.com.elrotor.mobile.zhengwu.minshengpingtai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.zhengwu.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Registered under this ARouter path, so it can be opened by path string.
 */
@Route(path = "/zhengwu/mycomplain")
public class MyComplaintsActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private LinearLayout consultLayout;
    private LinearLayout suggestLayout;
    private LinearLayout complaintLayout;

    private TextView consultText;
    private TextView suggestText;
    private TextView complaintText;

    public ImageView backButton;

    public ImageButton rightButton;

    public FontTextView titleText;

    /**
     * Same value as the case handled in onActivityResult.
     */
    private final int requestCode = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wenzheng_select);
        // The status bar is made transparent, and top_bar is padded so its content stays below it.
        StatusBarUtils.setTransparentStatusBarWithPadding(this,false,findViewById(R.id.top_bar));
        initViews();
    }


    private void initViews() {

        backButton = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        titleText = (FontTextView) findViewById(R.id.common_center);
        titleText.setText("我的投诉");

        consultLayout = (LinearLayout) findViewById(R.id.select_zixun);
        suggestLayout = (LinearLayout) findViewById(R.id.select_jianyi);
        complaintLayout = (LinearLayout) findViewById(R.id.select_tousu);

        consultText = (TextView) findViewById(R.id.select_zixun_tv);
        suggestText = (TextView) findViewById(R.id.select_jianyi_tv);
        complaintText = (TextView) findViewById(R.id.select_tousu_tv);

        backButton.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Built up front but started only when one of the three choices set which.
        Intent intent = new Intent(this, MyReleaseComplaintActivity.class);
        // which stays -1 for the back control or any other view, so nothing is launched for them.
        int which = -1;
        int viewId = v.getId();
        if (viewId == R.id.common_left) {
            finish();
        } else if (viewId == R.id.select_tousu) {
            // select_tousu maps to 0, select_zixun to 1 and select_jianyi to 2.
            which = 0;
        } else if (viewId == R.id.select_zixun) {
            which = 1;
        } else if (viewId == R.id.select_jianyi) {
            which = 2;
        }
        if(which >= 0) {
            intent.putExtra("position", which);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){

            // On success, the screen routes to the detail page and then finishes, so back does not
            // return here.
            case 10001:
                if (resultCode==RESULT_OK){
                    ARouter.getInstance().build("/news/detail").navigation();
                    finish();
                }

                break;
        }
    }
}
