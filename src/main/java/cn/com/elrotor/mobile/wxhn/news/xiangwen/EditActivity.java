/*
 * Shows an editing screen with cancel and ok text buttons above a list that can be pulled in both
 * directions and lets several rows be checked. Each row's checked state is kept in the adapter's
 * checkedStates, keyed by position, and is toggled when the row is tapped. Pull-down stamps the
 * last-updated label and sets isRefreshing, while pull-up advances pageNumber and sets
 * isLoadingMore; both then call loadData. onClick finishes the activity for the cancel button
 * only.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 编辑界面
 */
public class EditActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private TextView cancelButton;
    private TextView okButton;

    private PullToRefreshListView editList;
    private EditAdapter adapter;

    /**
     * pageNumber grows by one on every pull-up and is not reset in this class; the two flags are
     * set by the refresh listener.
     */
    public int pageNumber = 0;
    public boolean isLoadingMore = false;
    public boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiangwen_edit_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.xiangwen_edit_cancel);
        okButton = (TextView) findViewById(R.id.xiangwen_edit_ok);

        editList = (PullToRefreshListView) findViewById(R.id.xiangwen_edit_list);
        // BOTH enables both the pull-down and the pull-up callbacks of refreshListener.
        editList.setMode(PullToRefreshBase.Mode.BOTH);
        (editList.getRefreshableView()).setOverscrollFooter(null);
        editList.setOnRefreshListener(refreshListener);
        editList.setOnItemClickListener(itemClickListener);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // 初始化编辑列表项
        (editList.getRefreshableView()).setItemsCanFocus(false);
        (editList.getRefreshableView()).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter is created with only the activity; its checkedStates map is read and written
        // by itemClickListener.
        adapter = new EditAdapter(this);
        editList.setAdapter(adapter);

        // 第一次加载数据
        isRefreshing = true;
        // isRefreshing is set before the header is shown, so the first load counts as a refresh.
        editList.setRefreshing(true);
    }

    /**
     * 加载数据
     */
    private void loadData() {
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The label shows the abbreviated date and time of this pull.
            String label = DateUtils.formatDateTime(
                    getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isRefreshing = true;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // pageNumber is advanced before loading, so loadData sees the index of the page being
            // requested.
            pageNumber++;
            isLoadingMore = true;
            loadData();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's holder comes from its tag; a row without one is ignored.
            EditAdapter.EditViewHolder viewHolder = (EditAdapter.EditViewHolder) view.getTag();
            if (viewHolder != null) {
                // The new state is the opposite of what the checkbox currently shows. It is
                // written to checkedStates at this position and drawn by notifyDataSetChanged.
                if (viewHolder.checkBox.isChecked()) {
                    adapter.checkedStates.put(position, false);
                } else {
                    adapter.checkedStates.put(position, true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
}
