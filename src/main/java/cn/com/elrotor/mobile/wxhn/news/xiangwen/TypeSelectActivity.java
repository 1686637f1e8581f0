/*
 * Offers three request types as tappable rows. Tapping one opens WriteActivity for a result, with
 * the chosen type's index in the "position" extra. When WriteActivity returns RESULT_OK, the
 * user's own XiangWen screen opens and this screen closes. The back icon just closes it.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.xhncloud.R;

public class TypeSelectActivity extends BaseSwipeBackActivity implements View.OnClickListener{
    public ImageView backIcon;
    public ImageButton rightButton;
    public FontTextView titleView;
    private LinearLayout zixunLayout,jianyiLayout,tousuLayout;
    private TextView zixunText,jianyiText,tousuText;
    /**
     * Sent with each WriteActivity launch; onActivityResult matches the same value as the literal
     * 10001, so both must change together.
     */
    private final int requestCode = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_select);
        initViews();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        titleView = (FontTextView) findViewById(R.id.common_center);
        titleView.setText("选择类型");
        zixunLayout = (LinearLayout) findViewById(R.id.select_zixun);
        jianyiLayout = (LinearLayout) findViewById(R.id.select_jianyi);
        tousuLayout = (LinearLayout) findViewById(R.id.select_tousu);
        zixunText = (TextView) findViewById(R.id.select_zixun_tv);
        jianyiText = (TextView) findViewById(R.id.select_jianyi_tv);
        tousuText = (TextView) findViewById(R.id.select_tousu_tv);
        backIcon.setOnClickListener(this);
        zixunLayout.setOnClickListener(this);
        jianyiLayout.setOnClickListener(this);
        tousuLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // -1 means no type was chosen, as for the back icon, so the intent built below is never
        // started.
        int position = -1;
        Intent writeIntent = new Intent(this,WriteActivity.class);
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                break;
            // The index sent depends on which row was tapped, not on field order: tousu is 0,
            // zixun 1, jianyi 2.
            case R.id.select_tousu:
                position = 0;
                break;
            case R.id.select_zixun:
                position = 1;
                break;
            case R.id.select_jianyi:
                position = 2;
                break;
            default:
                break;
        }
        if (position != -1) {
            writeIntent.putExtra("position",position);
            startActivityForResult(writeIntent,requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                // -1 is Activity.RESULT_OK; a cancelled or any other result leaves the user on
                // this screen.
                if (resultCode == -1) {
                    Intent intent = new Intent(this,XiangWenMyActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
