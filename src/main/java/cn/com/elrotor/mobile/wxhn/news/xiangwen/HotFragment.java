/*
 * Shows one of two paged lists, chosen by the hotType argument matched against HotTabType
 * ordinals, each with its own data list, adapter and Handler. Pull-down sets isXiala and loads
 * page 0, while pull-up increments pageId, sets isShangla and loads that page. The loaders return
 * a list right away and also post messages to a Messenger wrapping JzxdHandler or MzjbHandler.
 * These handlers merge the page, roll pageId back on failure and end the refresh. Taps open
 * XiangWenDetailActivity for a result, and onActivityResult writes the returned zanCount into the
 * item at clickedPosition.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.news.data.JianbaoListLoader;
import cn.com.elrotor.mobile.wxhn.news.data.NoteListRepository;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_jzxd;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_mzjb;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 热点Fragment
 */
public class HotFragment extends BaseFragment {

    /**
     * Arguments key under which newInstance stores the tab type.
     */
    public static final String HOT_TYPE = "hotType";
    /**
     * Request codes for the detail screen; onActivityResult uses them to tell which list the
     * tapped item came from.
     */
    public static final int REQUEST_JZXD_DETAIL = 10086;
    public static final int REQUEST_MZJB_DETAIL = 10087;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int type = 0;

    private JzxdAdapter jzxdAdapter;
    private MzjbAdapter mzjbAdapter;

    private List<XW_jzxd> jzxdList = new ArrayList<>();
    private List<XW_mzjb> mzjbList = new ArrayList<>();

    /**
     * Items per page, used to decide whether a page is already in the list: loadData compares the
     * size with pageSize * (pageId + 1), and the handlers compare it with pageId * pageSize.
     */
    private int pageSize = 10;
    /**
     * Set on each tap and read by onActivityResult; -1 until the first tap.
     */
    private int clickedPosition = -1;

    /**
     * The type goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    static HotFragment newInstance(int type) {
        HotFragment fragment = new HotFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(HOT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(HOT_TYPE);
        }

        // Views and the adapter are built once; later calls reuse contentView.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_hot, container, false);

            mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.fragment_hot_list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            (mPullRefreshListView.getRefreshableView()).setOverscrollFooter(null);
            mPullRefreshListView.setOnRefreshListener(refreshListener);
            mPullRefreshListView.setOnItemClickListener(itemClickListener);

            // Only the adapter for this tab is created, so the other stays null; the handlers
            // check for null before using theirs.
            if (type == HotTabType.TYPE_JZXD.ordinal()) {
                jzxdAdapter = new JzxdAdapter(getActivity(), jzxdList, itemListener);
                mPullRefreshListView.setAdapter(jzxdAdapter);
            } else if (type == HotTabType.TYPE_MZJB.ordinal()) {
                mzjbAdapter = new MzjbAdapter(getActivity(), mzjbList, itemListener);
                mPullRefreshListView.setAdapter(mzjbAdapter);
            }

            // 第一次加载数据
            isXiala = true;
            // isXiala is set just before this, so the first load runs as a pull-down of page 0.
            mPullRefreshListView.setRefreshing(true);
        }

        // A View can have only one parent, so the cached view is detached before it is returned
        // again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        return contentView;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (type == HotTabType.TYPE_JZXD.ordinal()) {
            if (isXiala) {
                // When items are already shown, the returned list is ignored and JzxdHandler
                // replaces the list when its message arrives; when the list is empty, the returned
                // items are shown at once.
                if (jzxdList != null && jzxdList.size() > 0) {
                    NoteListRepository.getNoteList(getActivity(), 0, new Messenger(
                            new JzxdHandler(this)));
                } else {
                    jzxdList.clear();
                    jzxdList.addAll(NoteListRepository.getNoteList(getActivity(), 0, new Messenger(
                            new JzxdHandler(this))));
                    jzxdAdapter.updateData(jzxdList);
                }
            } else {
                List<XW_jzxd> tempList = NoteListRepository.getNoteList(getActivity(), pageId, new Messenger(new JzxdHandler(this)));
                // The page is appended only while the list holds fewer than pageSize * (pageId +
                // 1) items. With pageId 1 and 10 items, 10 < 20, so the page is added and the list
                // reaches 20. The handler then sees 20 > 1 * 10 and skips its own append, so one
                // page is not added twice.
                if (tempList != null && jzxdList.size() < pageSize * (pageId + 1)) {
                    jzxdList.addAll(tempList);
                    jzxdAdapter.updateData(jzxdList);
                }
            }
        } else if (type == HotTabType.TYPE_MZJB.ordinal()) {
            // Same flow as the first tab, using JianbaoListLoader, mzjbList and MzjbHandler.
            if (isXiala) {
                if (mzjbList != null && mzjbList.size() > 0) {
                    JianbaoListLoader.loadJianbaoPage(getActivity(), 0, new Messenger(new MzjbHandler(this)));
                } else {
                    mzjbList.clear();
                    mzjbList.addAll(JianbaoListLoader.loadJianbaoPage(getActivity(), 0, new Messenger(new MzjbHandler(this))));
                    mzjbAdapter.updateData(mzjbList);
                }
            } else {
                List<XW_mzjb> tempList = JianbaoListLoader.loadJianbaoPage(getActivity(), pageId, new Messenger(new MzjbHandler(this)));
                if (tempList != null && mzjbList.size() < pageSize * (pageId + 1)) {
                    mzjbList.addAll(tempList);
                    mzjbAdapter.updateData(mzjbList);
                }
            }
        }
    }

    /**
     * 内容项点击监听事件
     */
    private ItemClickListener itemListener = new ItemClickListener() {
        // Handles taps on a row's write button; the button's id picks the list, and the detail
        // screen is opened with isOpenPl true. An unmatched id leaves itemId and isNews empty and
        // the request code at -1.
        @Override
        public void onItemClick(View clickView, int position) {
            clickedPosition = position;
            String itemId = "";
            String isNews = "";
            int requestCode = -1;
            switch (clickView.getId()) {
                case R.id.hot_list_jzxd_item_write:
                    XW_jzxd xwJzxd = jzxdList.get(position);
                    itemId = String.valueOf(xwJzxd.getDID());
                    isNews = String.valueOf(xwJzxd.getIsNews());
                    requestCode = REQUEST_JZXD_DETAIL;
                    break;
                case R.id.hot_list_mzjb_item_write:
                    XW_mzjb xwMzjb = mzjbList.get(position);
                    itemId = String.valueOf(xwMzjb.getDID());
                    isNews = String.valueOf(xwMzjb.getIsNews());
                    requestCode = REQUEST_MZJB_DETAIL;
                    break;
                default:
                    break;
            }

            Intent intent = new Intent(getActivity(), XiangWenDetailActivity.class);
            intent.putExtra("id", itemId);
            intent.putExtra("isNews", isNews);
            intent.putExtra("isOpenPl", true);
            // The activity is started on behalf of this fragment, so the result is delivered to
            // this fragment's onActivityResult; a negative request code asks for no result.
            getActivity().startActivityFromFragment(HotFragment.this, intent, requestCode);
        }
    };

    /**
     * Static and holding only a weak reference, so a queued message does not keep the fragment
     * alive; messages that arrive after the fragment is gone or has no activity are dropped.
     */
    private static class JzxdHandler extends Handler {
        WeakReference<HotFragment> fragmentRef;

        JzxdHandler(HotFragment fragment) {
            this.fragmentRef = new WeakReference<HotFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
                return;
            }
            // msg.arg1 selects the outcome; msg.obj carries the text shown in the toasts.
            switch (msg.arg1) {
                case -99:
                    // On a failed pull-up, pageId is rolled back only when the list holds no items
                    // past the earlier pages. With pageId 2 and 20 items, 20 <= 2 * 10, so pageId
                    // returns to 1.
                    if (fragmentRef.get().isShangla) {
                        int jzxdListSize = fragmentRef.get().jzxdList.size();
                        int pageSize = fragmentRef.get().pageSize;
                        if (jzxdListSize <= fragmentRef.get().pageId * pageSize) {
                            fragmentRef.get().pageId--;
                        }
                    }
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
                case 1:
                    if (fragmentRef.get().isXiala) {
                        // The page arrives as the first element of the "list" parcelable array in
                        // the message bundle.
                        List<XW_jzxd> jzxdList = (List<XW_jzxd>) msg.getData().getParcelableArrayList("list").get(0);
                        fragmentRef.get().jzxdList.clear();
                        fragmentRef.get().jzxdList.addAll(jzxdList);
                        // A pull-down replaces the whole list and restarts paging at 0.
                        fragmentRef.get().pageId = 0;
                    } else if (fragmentRef.get().isShangla) {
                        List<XW_jzxd> newJzxdList = (List<XW_jzxd>) msg.getData().getParcelableArrayList("list").get(0);
                        // Appends only if loadData did not already add this page; see the size
                        // check there.
                        if (fragmentRef.get().jzxdList.size() <= fragmentRef.get().pageId * fragmentRef.get().pageSize) {
                            fragmentRef.get().jzxdList.addAll(newJzxdList);
                        }
                    }
                    if (fragmentRef.get().jzxdAdapter != null) {
                        fragmentRef.get().jzxdAdapter.updateData(fragmentRef.get().jzxdList);
                    }
                    break;
                case -1:
                case 3:
                    // These outcomes undo the pull-up's pageId increment.
                    if (fragmentRef.get().isShangla) {
                        fragmentRef.get().pageId--;
                    }
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
                case 2:
                    // pageId is decremented even outside a pull-up and then recorded as
                    // totalPages.
                    fragmentRef.get().pageId--;
                    fragmentRef.get().totalPages = fragmentRef.get().pageId;
                    ToastUtil.show(fragmentRef.get().getActivity(), "没有更多了！");
                    break;
                default:
                    break;
            }

            // 停止加载
            if (fragmentRef.get().isShangla || fragmentRef.get().isXiala) {
                fragmentRef.get().isShangla = false;
                fragmentRef.get().isXiala = false;
                fragmentRef.get().mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Same handling as JzxdHandler, applied to mzjbList and mzjbAdapter.
     */
    private static class MzjbHandler extends Handler {
        WeakReference<HotFragment> fragmentRef;

        MzjbHandler(HotFragment fragment) {
            this.fragmentRef = new WeakReference<HotFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
                switch (msg.arg1) {
                    case -99:
                        // Same rollback rule as JzxdHandler: pageId drops only if the list has no
                        // items beyond pageId * pageSize.
                        if (fragmentRef.get().isShangla) {
                            int mzjbListSize = fragmentRef.get().mzjbList.size();
                            int pageSize = fragmentRef.get().pageSize;
                            if (mzjbListSize <= fragmentRef.get().pageId * pageSize) {
                                fragmentRef.get().pageId--;
                            }
                        }
                        ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                        break;
                    case 1:
                        if (fragmentRef.get().isXiala) {
                            List<XW_mzjb> mzjbList = (List<XW_mzjb>) msg.getData().getParcelableArrayList("list").get(0);
                            fragmentRef.get().mzjbList.clear();
                            fragmentRef.get().mzjbList.addAll(mzjbList);
                            fragmentRef.get().pageId = 0;
                        } else if (fragmentRef.get().isShangla) {
                            List<XW_mzjb> newMzjbList = (List<XW_mzjb>) msg.getData().getParcelableArrayList("list").get(0);
                            if (fragmentRef.get().mzjbList.size() <= fragmentRef.get().pageId * fragmentRef.get().pageSize) {
                                fragmentRef.get().mzjbList.addAll(newMzjbList);
                            }
                        }
                        if (fragmentRef.get().mzjbAdapter != null) {
                            fragmentRef.get().mzjbAdapter.updateData(fragmentRef.get().mzjbList);
                        }
                        break;
                    case -1:
                    case 3:
                        if (fragmentRef.get().isShangla) {
                            fragmentRef.get().pageId--;
                        }
                        ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                        break;
                    case 2:
                        fragmentRef.get().pageId--;
                        fragmentRef.get().totalPages = fragmentRef.get().pageId;
                        ToastUtil.show(fragmentRef.get().getActivity(), "没有更多了！");
                        break;
                    default:
                        break;
                }

                // 停止加载
                if (fragmentRef.get().isShangla || fragmentRef.get().isXiala) {
                    fragmentRef.get().isShangla = false;
                    fragmentRef.get().isXiala = false;
                    fragmentRef.get().mPullRefreshListView.onRefreshComplete();
                }
            }
        }
    }

    /**
     * Handles taps on the row itself and opens the detail screen with isOpenPl false.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String itemId = "";
            String isNews = "";
            int requestCode = -1;
            // The row id is used both as clickedPosition and as the index into the list.
            clickedPosition = (int) id;
            if (type == HotTabType.TYPE_JZXD.ordinal()) {
                // With an empty list the detail screen is still opened, with an empty itemId and
                // isNews and a request code of -1.
                if (jzxdList != null && jzxdList.size() > 0) {
                    XW_jzxd xwJzxd = jzxdList.get((int) id);
                    itemId = String.valueOf(xwJzxd.getDID());
                    isNews = String.valueOf(xwJzxd.getIsNews());
                    requestCode = REQUEST_JZXD_DETAIL;
                }
            } else if (type == HotTabType.TYPE_MZJB.ordinal()) {
                if (mzjbList != null && mzjbList.size() > 0) {
                    XW_mzjb xwMzjb = mzjbList.get((int) id);
                    itemId = String.valueOf(xwMzjb.getDID());
                    isNews = String.valueOf(xwMzjb.getIsNews());
                    requestCode = REQUEST_MZJB_DETAIL;
                }
            }

            Intent intent = new Intent(getActivity(), XiangWenDetailActivity.class);
            intent.putExtra("id", itemId);
            intent.putExtra("isNews", isNews);
            intent.putExtra("isOpenPl", false);
            getActivity().startActivityFromFragment(HotFragment.this, intent, requestCode);
        }
    };

    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The null checks skip refreshes that arrive while the fragment has no activity.
            if (getActivity() != null) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                isXiala = true;
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!(getActivity() == null)) {
                // pageId is advanced before loading; the handlers step it back when the page
                // fails.
                pageId++;
                isShangla = true;
                loadData();
            }
        }
    };

    /**
     * 处理详细页数点赞数据回传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // zanCount stays -1 when no intent is returned.
        int zanCount = -1;
        if (intent != null) {
            zanCount = intent.getIntExtra("zanCount", -1);
        }

        // Only RESULT_OK results are applied. The model at clickedPosition gets the new count, and
        // the adapter's updateZanCount receives the position, the count and the ListView.
        if (requestCode == REQUEST_JZXD_DETAIL && resultCode == Activity.RESULT_OK) {
            jzxdList.get(clickedPosition).setZan(zanCount);
            if (jzxdAdapter != null) {
                jzxdAdapter.updateZanCount(clickedPosition, zanCount, mPullRefreshListView.getRefreshableView());
            }
        } else if (requestCode == REQUEST_MZJB_DETAIL && resultCode == Activity.RESULT_OK) {
            mzjbList.get(clickedPosition).setZan(zanCount);
            if (mzjbAdapter != null) {
                mzjbAdapter.updateZanCount(clickedPosition, zanCount, mPullRefreshListView.getRefreshableView());
            }
        }
    }
}
