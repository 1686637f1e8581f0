/*
 * Hosts one news list page: onCreate resolves the column id, title, lbo and source type from the
 * fragment arguments, and a serialized indicator object, when present, overrides the plain
 * strings. onCreateView inflates the layout once and builds a NewsListView presenter from those
 * values, then keeps both for every later view request. The lifecycle callbacks drive that
 * presenter, resume and pause it, and finally destroy it and tear down the cached view tree, while
 * analytics page timing is keyed on the resolved title.
 */
package cn.com.elrotor.mobile.wxhn.news.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.elrotor.mobile.wxhn.news.common.NewsHelper;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.xhnnews.ui.NewsListView;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuOpenColumn;
import cn.com.elrotor.xhncloud.R;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class NewsListFragment extends Fragment {

    private NewsListView listPresenter;
    private NewsHelper newsHelper;

    private String title;
    private String classId;
    private String lbo;
    private int sourceType;
    private boolean showSearch;
    public View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The indicator may be absent or of another type, and then the plain "classId" and "title"
        // strings stay in use, sourceType stays 0 and lbo stays null.
        Serializable indicator = bundle.getSerializable("dingyue_indicator");
        classId = bundle.getString("classId");
        title = bundle.getString("title");
        // A subscription column keeps sourceType 0 and is the only branch that supplies lbo.
        if (indicator instanceof Dingyue_list) {
            Dingyue_list dingyue_list = (Dingyue_list) indicator;
            this.classId = String.valueOf(dingyue_list.getClassid());
            lbo = dingyue_list.getLbo();
            title = dingyue_list.getTitle();
        } else if (indicator instanceof XZ_leader) {
            XZ_leader xzLeader = (XZ_leader) indicator;
            classId = xzLeader.getDid();
            title = xzLeader.getTitle();
            sourceType = 1;
        } else if (indicator instanceof ZhengwuOpenColumn) {
            ZhengwuOpenColumn subColumn = (ZhengwuOpenColumn) indicator;
            classId = String.valueOf(subColumn.getType_id());
            title = subColumn.getClassCN();
            sourceType = 2;
        }
        // Read after the branches, so the search flag comes from the bundle whatever indicator
        // type arrived.
        showSearch = bundle.getBoolean("show_search", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and presenter are built once per fragment instance, so later changes to classId
        // or the other fields do not reach an existing presenter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
            // sourceType 2 (a 政务公开 column) is NewsListView's list type 3; its 2 is the favourites list.
            listPresenter = new NewsListView(getContext(), rootView, showSearch, classId, lbo, sourceType == 2 ? 3 : sourceType, null);
        }

        // The cached view may still sit in the container of an earlier view creation, and a View
        // can have only one parent, so it is detached before being handed back to be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Returns null until onCreateView has run for the first time.
     */
    public NewsListView getListPresenter() {
        return listPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // Releases background drawable callbacks and detaches child views so the tree can be collected.
    private void recycleViewTree(View v) {
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }

        // AdapterView subclasses throw on removeAllViews, so they keep their children, and the
        // recursion does not descend into them.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViewTree(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listPresenter != null) {
            // Paired with pause() in onPause, so the presenter is active only while the
            // fragment is resumed.
            listPresenter.resume();
        }
        // The page name is built from the title, so a null title gives "新闻-null"; onPause must
        // build the same string so start and end match.
        MobclickAgent.onPageStart("新闻-" + title);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listPresenter != null) {
            listPresenter.pause();
        }
        MobclickAgent.onPageEnd("新闻-" + title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listPresenter != null) {
            listPresenter.destroy();
        }
        // Runs after the presenter is destroyed, so it no longer uses the views being detached.
        if (rootView != null) {
            recycleViewTree(rootView);
        }
    }
}
