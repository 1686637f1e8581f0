/*
 * Hosts a topic list whose content is built entirely by a NewsListView, created once in initViews
 * from the intent's id. The intent's title goes in the top bar and into the Umeng page names. The
 * activity passes lifecycle events on to the presenter: it resets video state on resume and pause
 * and calls destroy on destroy.
 */
package cn.com.elrotor.mobile.wxhn.news.zhuanti;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.xhnnews.ui.NewsListView;
import cn.com.elrotor.xhncloud.R;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows the full list for one topic through NewsListView, titled from the intent.
 */
public class ZhuantiMoreListActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Both are overwritten in onCreate by getStringExtra before initViews reads them.
     */
    private String title = "";
    private String zhuantiId = "";
    private ImageView leftButton;
    private ImageButton rightButton;
    private FontTextView centerTitle;
    private NewsListView listPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_more_list);
        title = getIntent().getStringExtra("title");
        zhuantiId = getIntent().getStringExtra("id");
        initViews();
    }

    private void initViews() {
        // The presenter takes the content view, the topic section id, no banner key and 4 (the
        // topic list, CloudConstants.TOPIC_LIST_URL).
        listPresenter = new NewsListView(this, findViewById(R.id.content),
                false, zhuantiId, "", 4, null);
        leftButton = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        centerTitle = (FontTextView) findViewById(R.id.common_center);
        centerTitle.setText(title);
        leftButton.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right button but keeps its space in the layout; it also gets no
        // click listener.
        rightButton.setVisibility(View.INVISIBLE);

        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("专题-" + title);
        if (listPresenter != null) {
            // Called with false on both resume and pause, so both transitions leave the presenter
            // in the same video state.
            listPresenter.updateVideoState(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("专题-" + title);
        if (listPresenter != null) {
            listPresenter.updateVideoState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onDestroy that runs before initViews has created the presenter.
        if (listPresenter != null) {
            listPresenter.destroy();
        }
    }
}
