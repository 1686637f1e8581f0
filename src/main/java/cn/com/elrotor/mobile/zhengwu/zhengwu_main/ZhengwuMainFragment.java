/*
 * Builds the government-affairs home screen: a pull-to-refresh list whose header holds an image
 * banner, a column of top-news rows and shortcut buttons, and whose body is chosen by the
 * resources isShowWenzhengDetail and adapterChoiceId. Pull gestures set isXiala or isShangla, move
 * pageId and call loadData. loadData calls request helpers that return a list at once and later
 * reply through a Messenger to one of the Handler classes. Those handlers copy the payload into
 * the lists the adapters hold, undo pageId on failure or end of data, clear the two flags and end
 * the refresh. onCreateView must create the list, which sets contentListView, before addHeaderView
 * attaches the header to it.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.base.BaseFragment;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.DateUtils3;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsListAdapter;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.comment.NewsListFetcher;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.WenzhengListRequest;
import cn.com.elrotor.mobile.zhengwu.request.main.OpenColumnRequest;
import cn.com.elrotor.mobile.zhengwu.request.main.ZhengwuMainRequest;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_complaints_hotline_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuBanshi_list_item;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuGonggao_list_item;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuMain;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuMainLbo;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuOpenColumn;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ComplaintsActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.mobile.zhengwu.news.ZhengwugongkaiActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the search button, the header shortcuts and the footer. It is
 * also the banner's Adapter and Delegate, so BGABanner calls back into fillBannerItem and
 * onBannerItemClick for every page it draws or that is tapped.
 */
public class ZhengwuMainFragment extends BaseFragment implements View.OnClickListener, BGABanner.Adapter,
        BGABanner.Delegate {

    /**
     * Container that renderTopNews empties and refills with one inflated row per newsTopList
     * entry; it is found in addHeaderView, so top news cannot render before the header exists.
     */
    private LinearLayout newsTopLayout;
    private SuperviseViewPagerAdapter superviseAdapter;


    /**
     * banner广告
     */
    private List<ZhengwuMainLbo> newsList;
    /**
     * banner下面的图文新闻列表
     */
    private List<ZhengwuMainLbo> newsTopList;
    /**
     * Opens search through onClick. initListWithoutDetail hides it.
     */
    private ImageButton rightButton;
    /**
     * Grid adapters over banshiItems and inquiryItems. They are created only when adapterChoiceId
     * is 1, and buildBanshiList wraps each one in a section row of the outer service list.
     */
    private BanshiGridAdapter banshiAdapter;
    private BanshiGridAdapter inquiryAdapter;
    /**
     * Outer adapter used when adapterChoiceId is 2; it shows the gonggaoList section rows and
     * receives gonggaoItemClickListener for clicks inside them.
     */
    private GonggaoListAdapter gonggaoAdapter;
    /**
     * Updated by ColumnHandler after each open-column reply, with a flag that is true when no
     * columns are held.
     */
    private TipsView tips;
    private View rootView;
    /**
     * Reassigned by every buildGonggaoList call, so openColumnHandler always notifies the adapter
     * of the most recently built section row; it is backed by openColumnItems.
     */
    private NewsListAdapter openColumnAdapter;
    private boolean isLoading = false;
    /**
     * Countdown for the two grid requests made when adapterChoiceId is 1. loadData sets it to 2,
     * and each of banshiHandler and inquiryHandler decrements it once per message. The refresh
     * ends only when it reaches 0 or below: the first reply takes it from 2 to 1 and leaves the
     * spinner running, and the second takes it to 0 and ends it.
     */
    private int gridRepliesPending = 0;

    /**
     * Receives replies to OpenColumnRequest. It is static and holds the fragment through a
     * WeakReference, so queued messages do not keep a destroyed fragment in memory, and each step
     * rechecks the reference. Codes 0 and 1 carry columns. Codes -1 and -99 carry an error text in
     * msg.obj, which is toasted.
     */
    @SuppressLint("HandlerLeak")
    private static class ColumnHandler extends Handler {
        WeakReference<ZhengwuMainFragment> fragmentRef;

        ColumnHandler(ZhengwuMainFragment fragment) {
            fragmentRef = new WeakReference<ZhengwuMainFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() != null) {
                if (fragmentRef.get() != null) {
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            // Every handler here unpacks replies the same way: the real list is
                            // the first element of the parcelable ArrayList stored under the key
                            // "list".
                            ArrayList<ZhengwuOpenColumn> columns = (ArrayList<ZhengwuOpenColumn>) msg.getData()
                                    .getParcelableArrayList("list").get(0);
                            if (columns != null && columns.size() > 0) {
                                // A fresh list replaces openColumns only when the reply has
                                // columns, so a null or empty reply keeps the columns already
                                // shown.
                                fragmentRef.get().openColumns = new ArrayList<>();
                                fragmentRef.get().openColumns.addAll(columns);
                                fragmentRef.get().showOpenColumns();
                            }
                            break;
                        case -1:
                        case -99:
                            String errorMessage = (String) msg.obj;
                            ToastUtil.show(fragmentRef.get().getActivity(), errorMessage);
                            break;
                        default:
                            break;
                    }

                    // The tips view gets true when openColumns is empty after this reply and false
                    // otherwise, together with the reply code and msg.obj. msg.obj is null for
                    // success codes.
                    if (fragmentRef.get().openColumns.size() == 0) {
                        fragmentRef.get().tips.showResult(true, msg.arg1, (String) msg.obj);
                    } else {
                        fragmentRef.get().tips.showResult(false, msg.arg1, (String) msg.obj);
                    }
                }
            }
        }
    }

    /**
     * Handles the header data reply. Code 1 applies the first ZhengwuMain. Codes 3 and -1 empty
     * only the top-news rows, leaving newsList and the banner as they were. Code -99 toasts only
     * while attached. pullToRefreshList.onRefreshComplete() is called after every message whatever the code.
     */
    private static class MainDataHandler extends Handler {
        WeakReference<ZhengwuMainFragment> fragmentRef;

        MainDataHandler(ZhengwuMainFragment fragment) {
            fragmentRef = new WeakReference<ZhengwuMainFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    // The raw List cast mirrors the payload convention; only its first element is
                    // read below.
                    List list = (List) msg.getData().getParcelableArrayList
                            ("list").get(0);

                    // A code-1 reply must hold at least one ZhengwuMain, because get(0) throws on
                    // an empty list.
                    ZhengwuMain data = (ZhengwuMain) list.get(0);
                    fragmentRef.get().applyMainData(data);
                    break;
                case 3:
                case -1:
                    fragmentRef.get().newsTopList.clear();
                    fragmentRef.get().renderTopNews();
                    break;
                case -99:
                    if (fragmentRef.get().getActivity() != null) {
                        ToastUtil.show(fragmentRef.get().getActivity(),
                                (String) msg.obj);
                    }
                    break;
                default:
                    break;
            }

            // Header data is requested only on a pull-down. This call therefore ends that refresh
            // even when the list request is still pending. isXiala is left for the list handlers
            // to clear.
            fragmentRef.get().pullToRefreshList.onRefreshComplete();
        }
    }

    /**
     * Header and footer views added to contentListView. They shift item click positions by the
     * header count.
     */
    private View headerView;
    private View footerView;

    /**
     * The pull-to-refresh wrapper. Its inner ListView is kept in contentListView, and every
     * handler ends a load with its onRefreshComplete().
     */
    private PullToRefreshListView pullToRefreshList;
    public View headView = null;//头部

    /**
     * Child 0 is shown when isShowFootView is true and child 1 otherwise; it is set once in
     * addHeaderView.
     */
    private ViewFlipper wenzhengFlipper;
    private RelativeLayout allOpenGovernmentLayout;
    private ImageView complaintsImage;
    private ImageView tellImage;
    /**
     * Click positions count the list's header views, so the header count is subtracted to get a
     * wenzhengList index. With one header, position 1 maps to index 0. Adapter choice 2 uses the
     * position unchanged. Clicks are ignored while pullToRefreshList.isRefreshing() is true.
     */
    private AdapterView.OnItemClickListener wenzhengItemClickListener = new
            AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (!pullToRefreshList.isRefreshing()) {
                        if (wenzhengList != null && wenzhengList.size() > 0) {
                            Intent intent = new Intent(mContext,
                                    ZhengwuWebActivity.class);
                            int condition = contentListView.getHeaderViewsCount();
                            if (getResources().getInteger(R.integer.adapterChoiceId) ==
                                    2) {
                                condition = 0;
                            }
                            int index = position - condition;
                            if (index < 0 || index >= wenzhengList.size()) {
                                return;
                            }
                            // The content URL is built by replacing the "[wid]" placeholder in
                            // CloudConstants.WEN_CONTENT_URL with the item's wid. The same item's
                            // wid, title, id and pics go along as extras for ZhengwuWebActivity.
                            intent.putExtra("url", CloudConstants.WEN_CONTENT_URL.replace
                                    ("[wid]", wenzhengList.get(position - condition).getWid
                                            ()));
                            intent.putExtra("wid", wenzhengList.get(position - condition).getWid());
                            intent.putExtra("title", wenzhengList.get(position - condition).getTitle());
                            intent.putExtra("id", wenzhengList.get(position - condition).getId());
                            intent.putExtra("img", wenzhengList.get(position - condition).getPics());
                            mContext.startActivity(intent);
                        }
                    }
                }
            };

    /**
     * Handed to GonggaoListAdapter rather than set on the outer list. The click id, cast to int,
     * is used directly as the openColumnItems index, and ids outside 0..size-1 are ignored. Like
     * the other listeners, it does nothing while a refresh is running.
     */
    private AdapterView.OnItemClickListener gonggaoItemClickListener = new
            AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (!pullToRefreshList.isRefreshing()) {
                        //公示公告点击跳转
                        if (openColumnItems != null && openColumnItems.size() > 0) {
                            if ((int) id >= 0 && (int) id < openColumnItems.size()) {
                                NewsRecord record = openColumnItems.get((int) id);
                                // Each open-column record is turned into a common item so the
                                // shared NewsRouter can open it.
                                NewsRouter.jump(getContext(), record.toCommonItem());
                            }
                        }
                    }
                }
            };

    //上下拉刷新监听
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @SuppressLint("NewApi")
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The label is the current date and time in abbreviated form, shown as the
            // last-updated text of the pull-down header.
            String label = DateUtils.formatDateTime(getActivity(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // isXiala must be set before loadData, because loadData uses it to choose the replace
            // path and page 0, and requests header data only when it is set.
            isXiala = true;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page advances before the request is made. The handlers step it back when the
            // reply fails or reports no more data: with pageId going from 2 to 3, a code-2 reply
            // brings it back to 2 and records totalPages as 2.
            pageId++;
            isShangla = true;
            loadData();
        }
    };

    /**
     * Item list for the complaint-list adapter. initListWithDetail replaces it with new lists, and
     * WenzhengListHandler clears it, fills it and passes it to setItems.
     */
    private List<Wenzheng_item> wenzhengList = new ArrayList<Wenzheng_item>();
    private List<Wenzheng_complaints_hotline_item> complaintsHotlineList = new ArrayList<Wenzheng_complaints_hotline_item>();

    /**
     * Two section rows, rebuilt by buildBanshiList after any change to either grid, shown by
     * serviceAdapter.
     */
    private List<ZhengwuBanshi_list_item> banshiList = new ArrayList<ZhengwuBanshi_list_item>();
    private BanshiListAdapter serviceAdapter;

    /**
     * One section row holding openColumnAdapter; it is rebuilt by buildGonggaoList when the
     * open-column list starts empty or when a pull-down empties the complaint list.
     */
    private List<ZhengwuGonggao_list_item> gonggaoList = new ArrayList<ZhengwuGonggao_list_item>();
    private WenzhengListAdapter wenzhengAdapter;

    /**
     * keyword and category are passed unchanged to every loadWenzhengList call. pageSize caps how
     * many cached complaint items a pull-up may add: for page n, only while fewer than
     * pageSize*(n+1) are held.
     */
    private String keyword = "";
    private String category = "";
    private int pageSize = 10;

    /**
     * Items for the two grids. Handlers replace them on a pull-down and append to them on a
     * pull-up.
     */
    private List<NewsRecord> banshiItems = new ArrayList<NewsRecord>();
    private List<NewsRecord> inquiryItems = new ArrayList<NewsRecord>();


    /**
     * Filled only by ColumnHandler and read by showOpenColumns and by the empty check that drives
     * the tips view.
     */
    private ArrayList<ZhengwuOpenColumn> openColumns = new ArrayList<>();


    public int selectedIndex = 0;

    /**
     * Backing list of openColumnAdapter. gonggaoItemClickListener indexes it by click id.
     */
    private List<NewsRecord> openColumnItems = new ArrayList<NewsRecord>();

    /**
     * Bridge from the untyped banner callback. The view is cast to ImageView and the model to
     * String, which matches the image URLs setupBanner passes to setData.
     */
    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        fillBannerItem(banner, (ImageView) itemView, (String) model, position);
    }

    /**
     * Untyped delegate callback, cast the same way and forwarded to the typed overload that routes
     * by position.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        onBannerItemClick(banner, (ImageView) itemView, (String) model, position);
    }

    /**
     * rootView is kept across calls. A second onCreateView therefore returns the same tree without
     * building the list, header or footer again, and without starting another load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_zhengwu_main, container, false);


            // The detail mode builds the adapter chosen by adapterChoiceId and may add a footer.
            // The other mode shows only the header over an empty list.
            if (getResources().getBoolean(R.bool.isShowWenzhengDetail)) {
                initListWithDetail();
                addHeaderView(inflater);
                if (getResources().getBoolean(R.bool.isShowFootView)) {
                    addFooterView(inflater);
                }
            } else {
                initListWithoutDetail();
                addHeaderView(inflater);
            }
            // The flag is set before setRefreshing(true), which puts the list into its refreshing
            // state. The first load then takes the pull-down path: page 0, replace and header
            // request.
            isXiala = true;
            pullToRefreshList.setRefreshing(true);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is checked because the padding is applied to its top bar, which exists only
        // after onCreateView has inflated it.
        if (rootView != null) {
            StatusBarUtils.applyStatusBarPadding(getActivity(), rootView.findViewById(R.id.top_bar));
        }
    }


    /**
     * Builds two section rows, each carrying one grid adapter under its title. Both grid handlers
     * and loadData clear banshiList and refill it with a fresh pair, so exactly two rows remain
     * after each rebuild. When adapterChoiceId is not 1, the two adapters were never created and
     * the rows carry null.
     */
    private List<ZhengwuBanshi_list_item> buildBanshiList() {
        List<ZhengwuBanshi_list_item> itemList = new ArrayList<ZhengwuBanshi_list_item>();
        ZhengwuBanshi_list_item livelihoodItem = new ZhengwuBanshi_list_item();
        livelihoodItem.setTitle("生活服务");
        livelihoodItem.setAdapter(banshiAdapter);
        itemList.add(livelihoodItem);
        ZhengwuBanshi_list_item obtainItem = new ZhengwuBanshi_list_item();
        obtainItem.setTitle("信息查询");
        obtainItem.setAdapter(inquiryAdapter);
        itemList.add(obtainItem);
        return itemList;
    }


    /**
     * Each call creates a new NewsListAdapter over openColumnItems and stores it in
     * openColumnAdapter. The local list shadows the field, and callers copy the returned single
     * row into the field themselves. The section title comes from R.string.className.
     */
    private List<ZhengwuGonggao_list_item> buildGonggaoList() {
        List<ZhengwuGonggao_list_item> gonggaoList = new ArrayList<ZhengwuGonggao_list_item>();
        ZhengwuGonggao_list_item beforeItem = new ZhengwuGonggao_list_item();
        beforeItem.setTitle(getResources().getString(R.string.className));
        openColumnAdapter = new NewsListAdapter(getContext(), openColumnItems,null);

        beforeItem.setAdapter(openColumnAdapter);
        gonggaoList.add(beforeItem);
        return gonggaoList;
    }


    /**
     * Chooses the body adapter by adapterChoiceId: 0 is the complaint list, 1 is the two-grid
     * service list, 2 is the section list of open-column news, and any other value is a complaint
     * adapter with null items. contentListView is assigned last, and addHeaderView depends on it.
     */
    private void initListWithDetail() {
        pullToRefreshList = (PullToRefreshListView) rootView
                .findViewById(R.id.open_government_affairs_listview);
        rightButton = (ImageButton) rootView.findViewById(R.id.common_right);
        rightButton.setOnClickListener(this);
        // Pull-up paging is enabled only when isPullWenzhengZhengWu is true; otherwise the widget
        // keeps its default mode.
        if (getResources().getBoolean(R.bool.isPullWenzhengZhengWu)) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // A null overscroll footer removes the drawable shown when the inner list is pulled past
        // its end.
        pullToRefreshList.getRefreshableView().setOverscrollFooter(null);
        if (getResources().getInteger(R.integer.adapterChoiceId) == 0) {
            wenzhengList = new ArrayList<Wenzheng_item>();
            wenzhengAdapter = new WenzhengListAdapter(getActivity(), wenzhengList);
            pullToRefreshList.setAdapter(wenzhengAdapter);
        } else if (getResources().getInteger(R.integer.adapterChoiceId) == 1) {
            banshiAdapter = new BanshiGridAdapter(getActivity(), banshiItems);
            inquiryAdapter = new BanshiGridAdapter(getActivity(), inquiryItems);

            serviceAdapter = new BanshiListAdapter(getActivity(), banshiList);
            pullToRefreshList.setAdapter(serviceAdapter);
        } else if (getResources().getInteger(R.integer.adapterChoiceId) == 2) {
            wenzhengList = new ArrayList<Wenzheng_item>();
            wenzhengAdapter = new WenzhengListAdapter(getActivity(), wenzhengList);
            gonggaoAdapter = new GonggaoListAdapter(getActivity(), gonggaoList,
                    gonggaoItemClickListener);
            pullToRefreshList.setAdapter(gonggaoAdapter);
        } else {
            wenzhengList = new ArrayList<>();
            wenzhengAdapter = new WenzhengListAdapter(getActivity(), null);
            pullToRefreshList.setAdapter(wenzhengAdapter);
        }

        pullToRefreshList.setOnRefreshListener(refreshListener);
        pullToRefreshList.setOnItemClickListener(wenzhengItemClickListener);

        contentListView = pullToRefreshList.getRefreshableView();
    }

    /**
     * Simple mode: search hidden and pull-down only. loadData requests only header data here, so
     * the body keeps the empty local list handed to the adapter. That list is not the wenzhengList
     * field.
     */
    private void initListWithoutDetail() {
        pullToRefreshList = (PullToRefreshListView) rootView
                .findViewById(R.id.open_government_affairs_listview);
        rightButton = (ImageButton) rootView.findViewById(R.id.common_right);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshList.getRefreshableView().setOverscrollFooter(null);
        List<Wenzheng_item> wenzhengList = new ArrayList<>();
        wenzhengAdapter = new WenzhengListAdapter(getActivity(), wenzhengList);
        pullToRefreshList.setAdapter(wenzhengAdapter);
        pullToRefreshList.setOnRefreshListener(refreshListener);
        pullToRefreshList.setOnItemClickListener(wenzhengItemClickListener);
        contentListView = pullToRefreshList.getRefreshableView();
    }

    /**
     * newsList and newsTopList are created here. MainDataHandler and applyMainData clear and
     * refill them in place, so they must exist before the first reply arrives. LayoutParams(-1,
     * -1) is MATCH_PARENT in both directions.
     */
    private void addHeaderView(LayoutInflater inflater) {
        headerView = inflater
                .inflate(R.layout.header_fragment_zhengwu, null);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(-1, -1);
        headerView.setLayoutParams(param);
        newsList = new ArrayList<>();
        newsTopList = new ArrayList<>();
        RelativeLayout adContainerLayout = (RelativeLayout) headerView.findViewById(R.id
                .ad_container_layout);
        adContainerLayout.addView(createHeadView());

        wenzhengFlipper = (ViewFlipper) headerView.findViewById(R.id.wenzheng_vf);
        // The same isShowFootView flag that adds the footer in onCreateView also picks which
        // flipper child the header shows.
        if (getResources().getBoolean(R.bool.isShowFootView)) {
            wenzhengFlipper.setDisplayedChild(0);
        } else {
            wenzhengFlipper.setDisplayedChild(1);
        }
        LinearLayout wenzhengLayout = (LinearLayout) headerView.findViewById(R.id.zhengwu_wenzheng_layout);
        // The complaints section is shown or removed as a whole by isShowWenzhengZhengWu.
        if (getResources().getBoolean(R.bool.isShowWenzhengZhengWu)) {
            wenzhengLayout.setVisibility(View.VISIBLE);
        } else {
            wenzhengLayout.setVisibility(View.GONE);
        }

        complaintsImage = (ImageView) headerView.findViewById(R.id.img_wyts);
        complaintsImage.setOnClickListener(this);
        tellImage = (ImageView) headerView.findViewById(R.id.img_tsrx);
        tellImage.setOnClickListener(this);
        allOpenGovernmentLayout = (RelativeLayout) headerView.findViewById(R.id
                .all_open_government_layout);
        allOpenGovernmentLayout.setOnClickListener(this);
        newsTopLayout = (LinearLayout) headerView.findViewById(R.id.news_top_layout);

        // Adding the header here makes getHeaderViewsCount() at least 1, which
        // wenzhengItemClickListener subtracts from click positions.
        contentListView.addHeaderView(headerView);
        registerForContextMenu(contentListView);
    }

    private void addFooterView(LayoutInflater inflater) {
        footerView = inflater
                .inflate(R.layout.footer_fragment_zhengwu, null);
        // The footer fills the width and wraps its content in height (-1 and -2 are MATCH_PARENT
        // and WRAP_CONTENT). Its click reaches onClick, which acts only when the view's id is
        // R.id.footer_layout.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(-1, -2);
        footerView.setLayoutParams(param);
        footerView.setOnClickListener(this);

        contentListView.addFooterView(footerView);
        registerForContextMenu(contentListView);
    }


    /**
     * The banner area is sized to the full screen width and the scaled height from
     * CommonUtils.getScaled420. The banner, location and placeholder views are kept in public
     * fields for updateBanner, setupBanner and setBannerAutoPlay.
     */
    public View createHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.news_head_layout_cloud, null);
        // 设置高度
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonUtils
                .getScreenWidth(getActivity()), CommonUtils
                .getScaled420(getActivity()));
        headContentLayout = (RelativeLayout) headView.findViewById(R.id.head_content_layout);
        headContentLayout.setLayoutParams(param);
        banner = (BGABanner) headView.findViewById(R.id.ad_auto_viewpager);
        locationLayout = (LinearLayout) headView.findViewById(R.id.ad_location_layout);
        locationCity = (TextView) headView.findViewById(R.id.ad_location_city);
        bannerNullImage = (ImageView) headView.findViewById(R.id.banner_null);
        return headView;
    }


    /**
     * 更新banner广告数据
     */
    private void updateBanner() {
        // An empty or null newsList leaves the banner and its placeholder image as they were, so a
        // reply without banner news does not blank a banner already shown.
        if (newsList != null && newsList.size() > 0) {
            bannerNullImage.setVisibility(View.GONE);
            setupBanner();
        }
    }

    /**
     * banner stays null until createHeadView runs, which is why onPause, onResume and
     * setBannerAutoPlay test it.
     */
    public BGABanner banner;
    public RelativeLayout headContentLayout;
    public LinearLayout locationLayout;
    public TextView locationCity;
    public ImageView bannerNullImage;

    /**
     * 集成BGA控件
     */
    private void setupBanner() {
        banner.setDelegate(this);
        bannerImages = new ArrayList<>();
        bannerTips = new ArrayList<>();
        for(int i=0; i<newsList.size(); i++) {
            bannerImages.add(newsList.get(i).getPic());
            bannerTips.add(newsList.get(i).getTitle());
        }
        if (newsList.size() > 1) {
            banner.setAutoPlayAble(true);
        } else {
            banner.setAutoPlayAble(false);
        }
        banner.setAdapter(this);
        banner.setData(bannerImages, bannerTips);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids that match no branch fall through to the temporary disable at
        // the end.
        int id = v.getId();
        if (id == R.id.common_right) {
            // Search opens through the ARouter path with type 2.
            ARouter.getInstance()
                    .build("/xhnsearch/search")
                    .withInt("type", 2)
                    .navigation();
        } else if (id == R.id.footer_layout) {
            Intent intent = new Intent(mContext, ZhengwuWenzhengActivity.class);
            startActivity(intent);
        } else if (id == R.id.img_wyts) {
            // Filing a complaint requires a login. A signed-out user gets a toast and is sent to
            // LoginActivity instead.
            if (PreferenceHelper.isLoggedIn(mContext)) {
                Intent complaintsIntent = new Intent(getActivity(), ComplaintsActivity.class);
                startActivity(complaintsIntent);
            } else {
                ToastUtil.show(mContext, "您还未登录,请先登录");
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        } else if (id == R.id.img_tsrx) {
            startActivity(new Intent(getActivity(), ComplainTellActivity.class));
        } else if (id == R.id.all_open_government_layout) {
            Intent complaintsIntent = new Intent(getActivity(), ZhengwugongkaiActivity.class);
            startActivity(complaintsIntent);
        }
        // Every clicked view is disabled for a short time, whether or not its id matched a branch.
        CommonUtils.disableTemporarily(v);

    }

    /**
     * Handles replies for the banshi grid. Code 0 replaces the items only on a pull-down. Code 1
     * replaces them on a pull-down and appends otherwise. Codes -1 and -99 undo a pull-up's page
     * advance. Code 2 undoes it and records totalPages. Both grids share pageId, so the first of
     * their replies to undo it clears isShangla and the advance is undone once. Messages that
     * arrive after the fragment is detached (getContext() null) are dropped.
     */
    private Handler banshiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getContext() != null) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 0:

                        // On a pull-up, a code-0 reply is ignored; only code 1 appends.
                        if (isXiala) {
                            List<NewsRecord> banshiList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            banshiItems.clear();
                            banshiItems.addAll(banshiList);
                            banshiAdapter.notifyDataSetChanged();
                            ZhengwuMainFragment.this.banshiList.clear();
                            ZhengwuMainFragment.this.banshiList.addAll(buildBanshiList());
                            serviceAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (isXiala) {
                            List<NewsRecord> banshiList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            banshiItems.clear();
                            banshiItems.addAll(banshiList);
                            banshiAdapter.notifyDataSetChanged();
                            ZhengwuMainFragment.this.banshiList.clear();
                            ZhengwuMainFragment.this.banshiList.addAll(buildBanshiList());
                            serviceAdapter.notifyDataSetChanged();
                        } else {
                            List<NewsRecord> banshiList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            banshiItems.addAll(banshiList);
                            banshiAdapter.notifyDataSetChanged();
                            ZhengwuMainFragment.this.banshiList.clear();
                            ZhengwuMainFragment.this.banshiList.addAll(buildBanshiList());
                            serviceAdapter.notifyDataSetChanged();
                        }
                        break;
                    case -1:
                    case -99:
                        if (isShangla) {
                            pageId--;
                            isShangla = false;
                        }
                        String errorMessage = (String) msg.obj;
                        ToastUtil.show(ZhengwuMainFragment.this.getContext(), errorMessage);
                        break;
                    case 2:
                        if (isShangla) {
                            pageId--;
                            isShangla = false;
                        }
                        // totalPages records the last page that returned data, after the failed
                        // advance is undone.
                        totalPages = pageId;
                        ToastUtil.show(ZhengwuMainFragment.this.getContext(), "没有更多了！");
                        break;
                    default:
                        break;
                }
                // The flags are cleared and the refresh ends only once both grid replies have
                // arrived; see gridRepliesPending.
                if (--gridRepliesPending <= 0) {
                    isShangla = false;
                    isXiala = false;
                    pullToRefreshList.onRefreshComplete();
                }
            }
        }
    };
    /**
     * Mirrors banshiHandler for inquiryItems and inquiryAdapter. It also rebuilds banshiList and
     * shares pageId, the flags and gridRepliesPending with it, so either handler may be the one
     * that finishes the refresh.
     */
    private Handler inquiryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getContext() != null) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 0:

                        if (isXiala) {
                            List<NewsRecord> inquiryList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            inquiryItems.clear();
                            inquiryItems.addAll(inquiryList);
                            inquiryAdapter.notifyDataSetChanged();
                            ZhengwuMainFragment.this.banshiList.clear();
                            ZhengwuMainFragment.this.banshiList.addAll(buildBanshiList());
                            serviceAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (isXiala) {
                            List<NewsRecord> inquiryList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            inquiryItems.clear();
                            inquiryItems.addAll(inquiryList);
                            inquiryAdapter.notifyDataSetChanged();
                            ZhengwuMainFragment.this.banshiList.clear();
                            ZhengwuMainFragment.this.banshiList.addAll(buildBanshiList());
                            serviceAdapter.notifyDataSetChanged();
                        } else {
                            List<NewsRecord> inquiryList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            inquiryItems.addAll(inquiryList);
                            inquiryAdapter.notifyDataSetChanged();
                            ZhengwuMainFragment.this.banshiList.clear();
                            ZhengwuMainFragment.this.banshiList.addAll(buildBanshiList());
                            serviceAdapter.notifyDataSetChanged();
                        }
                        break;
                    case -1:
                    case -99:
                        if (isShangla) {
                            pageId--;
                            isShangla = false;
                        }
                        String errorMessage = (String) msg.obj;
                        ToastUtil.show(ZhengwuMainFragment.this.getContext(), errorMessage);
                        break;
                    case 2:
                        if (isShangla) {
                            pageId--;
                            isShangla = false;
                        }
                        totalPages = pageId;
                        ToastUtil.show(ZhengwuMainFragment.this.getContext(), "没有更多了！");
                        break;
                    default:
                        break;
                }
                if (--gridRepliesPending <= 0) {
                    isShangla = false;
                    isXiala = false;
                    pullToRefreshList.onRefreshComplete();
                }
            }
        }
    };
    /**
     * Same rules as banshiHandler, applied to openColumnItems. A pull-down replacement also resets
     * pageId to 0, and pullToRefreshList.onRefreshComplete() is called after every message.
     */
    private Handler openColumnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getContext() != null) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 0:
                        if (isXiala) {
                            List<NewsRecord> newsList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            openColumnItems.clear();
                            openColumnItems.addAll(newsList);
                            // A fresh first page resets pageId to 0, so the next pull-up asks for
                            // page 1.
                            pageId = 0;
                            openColumnAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (isXiala) {
                            List<NewsRecord> newsList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            openColumnItems.clear();
                            openColumnItems.addAll(newsList);
                            pageId = 0;
                            openColumnAdapter.notifyDataSetChanged();
                        } else {
                            List<NewsRecord> newsList = (List<NewsRecord>) msg.getData().getParcelableArrayList
                                    ("list").get(0);
                            openColumnItems.addAll(newsList);
                            openColumnAdapter.notifyDataSetChanged();
                        }
                        break;
                    case -1:
                    case -99:
                        // isShangla is not cleared inside this branch; the unconditional reset
                        // after the switch clears it.
                        if (isShangla) {
                            pageId--;
                        }
                        String errorMessage = (String) msg.obj;
                        ToastUtil.show(ZhengwuMainFragment.this.getContext(), errorMessage);
                        break;
                    case 2:
                        // The page is stepped back whatever the pull direction. Ending at pageId
                        // 1, it becomes 0, and totalPages becomes 0.
                        pageId--;
                        totalPages = pageId;
                        ToastUtil.show(ZhengwuMainFragment.this.getContext(), "没有更多了！");
                        break;
                    default:
                        break;
                }
                isShangla = false;
                isXiala = false;
                pullToRefreshList.onRefreshComplete();
            }
        }
    };

    /**
     * Inner ListView of pullToRefreshList. Headers and footers are attached to it, and click
     * positions include them.
     */
    public ListView contentListView = null;

    /**
     * Each request helper returns a list at once and also replies through its Messenger. When the
     * screen's list is empty, the returned list is shown immediately; otherwise the return value
     * is ignored and the reply updates the list. Pull-downs and the first load ask for page 0, and
     * pull-ups ask for pageId.
     */
    private void loadData() {
        if (getResources().getBoolean(R.bool.isShowWenzhengDetail)) {
            if (getResources().getInteger(R.integer.adapterChoiceId) == 0) {
                if (isXiala) {
                    // With items already shown, a pull-down waits for the reply. With none, the
                    // returned list fills the screen at once.
                    if (wenzhengList != null && wenzhengList.size() > 0) {
                        WenzhengListRequest.loadWenzhengList(getActivity(), "0", keyword, category, "0",
                                new Messenger(new WenzhengListHandler(this)));
                    } else {
                        wenzhengList.clear();
                        wenzhengList.addAll(WenzhengListRequest.loadWenzhengList(getActivity(), "0",
                                keyword, category, "0", new Messenger(new
                                        WenzhengListHandler(this))));
                        wenzhengAdapter.setItems(wenzhengList);
                    }
                } else {
                    List<Wenzheng_item> newsList = WenzhengListRequest.loadWenzhengList
                            (getActivity(), "0", keyword, category, pageId + "", new Messenger
                                    (new WenzhengListHandler(this)));
                    if (newsList != null) {
                        // A returned page is appended only while the list is shorter than a full
                        // set of pages up to pageId. With pageId 1 and pageSize 10, it is appended
                        // when fewer than 20 items are held.
                        if (wenzhengList.size() < pageSize * (pageId + 1)) {
                            wenzhengList.addAll(newsList);
                            wenzhengAdapter.setItems(wenzhengList);
                        }
                    }
                }

            }
            if (getResources().getInteger(R.integer.adapterChoiceId) == 1) {
                // Two requests follow, one per grid, and both handlers count this down.
                gridRepliesPending = 2;
                if (isXiala) {
                    // A pull-down restarts the grids at page 0 before either request is made.
                    pageId = 0;
                }
                // Non-empty grids request pageId and wait for the reply. An empty grid requests
                // page 0, shows the returned list at once, and rebuilds the section rows around
                // it.
                if (banshiItems != null && banshiItems.size() > 0) {
                    NewsListFetcher.requestNewsList(getContext(), "3614", maxId, pageId, new
                            Messenger(banshiHandler), 0);
                } else {
                    banshiItems.clear();
                    banshiItems.addAll(NewsListFetcher.requestNewsList(getContext(), "3614",
                            maxId, 0, new
                                    Messenger(banshiHandler), 0));
                    banshiAdapter.notifyDataSetChanged();
                    banshiList.clear();
                    banshiList.addAll(buildBanshiList());
                    serviceAdapter.notifyDataSetChanged();
                }
                if (inquiryItems != null && inquiryItems.size() > 0) {
                    NewsListFetcher.requestNewsList(getContext(), "3615", maxId, pageId, new
                            Messenger(inquiryHandler), 0);
                } else {
                    inquiryItems.clear();
                    inquiryItems.addAll(NewsListFetcher.requestNewsList(getContext(), "3615",
                            maxId, 0, new
                                    Messenger(inquiryHandler), 0));
                    inquiryAdapter.notifyDataSetChanged();
                    banshiList.clear();
                    banshiList.addAll(buildBanshiList());
                    serviceAdapter.notifyDataSetChanged();
                }
            }
            if (getResources().getInteger(R.integer.adapterChoiceId) == 2) {
                if (isXiala) {
                    // A pull-down with items already shown only sends the request. With none, the
                    // returned list is shown and the single section row is rebuilt, which also
                    // creates a new openColumnAdapter.
                    if (openColumnItems != null && openColumnItems.size() > 0) {
                        NewsListFetcher.requestNewsList(getContext(), getResources().getString(R
                                .string.classId), maxId, 0, new
                                Messenger(openColumnHandler), 2);
                    } else {
                        openColumnItems.clear();
                        openColumnItems.addAll(NewsListFetcher.requestNewsList(getContext(),
                                getResources().getString(R.string.classId), maxId, 0, new
                                        Messenger(openColumnHandler), 2));
                        gonggaoList.clear();
                        gonggaoList.addAll(buildGonggaoList());
                        gonggaoAdapter.notifyDataSetChanged();
                    }
                } else {
                    List<NewsRecord> newsList = NewsListFetcher.requestNewsList(getContext(),
                            getResources().getString(R.string.classId), maxId, pageId, new
                                    Messenger(openColumnHandler), 2);
                    if (newsList != null) {
                        // On a pull-up, the returned list is appended only while openColumnItems
                        // holds fewer than maxId*(pageId+1) entries.
                        if (openColumnItems.size() < maxId * (pageId + 1)) {
                            openColumnItems.addAll(newsList);
                            openColumnAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }
        // Header data is fetched only on a pull-down or the first load. Offline, the returned
        // ZhengwuMain is applied at once. Online, MainDataHandler applies the reply.
        if (isXiala) {
            Handler handler = new MainDataHandler(this);
            Messenger messenger = new Messenger(handler);
            ZhengwuMain data = ZhengwuMainRequest.getZhengwuMain(getActivity(), messenger);
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                if (data != null) {
                    applyMainData(data);
                }
            }
        }
    }

    /**
     * Receives complaint-list replies through a WeakReference, like the other static handlers.
     * Code 1 replaces the list on a pull-down, resetting pageId to 0, and appends on a pull-up.
     * Codes -1 and 3 undo a pull-up's page advance with a no-more toast, and empty the list on a
     * pull-down. Code 2 always steps pageId back.
     */
    private static class WenzhengListHandler extends Handler {
        WeakReference<ZhengwuMainFragment> fragmentRef;

        WenzhengListHandler(ZhengwuMainFragment fragment) {
            fragmentRef = new WeakReference<ZhengwuMainFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    if (fragmentRef.get().isXiala) {
                        List<Wenzheng_item> list = (List<Wenzheng_item>) msg.getData().getParcelableArrayList("list").get(0);
                        fragmentRef.get().wenzhengList.clear();
                        fragmentRef.get().wenzhengList.addAll(list);
                        fragmentRef.get().pageId = 0;
                    } else if (fragmentRef.get().isShangla) {
                        List<Wenzheng_item> list = (List<Wenzheng_item>) msg.getData().getParcelableArrayList("list").get(0);
                        fragmentRef.get().wenzhengList.addAll(list);
                    }
                    if (fragmentRef.get().wenzhengAdapter != null) {
                        fragmentRef.get().wenzhengAdapter.setItems(fragmentRef.get().wenzhengList);
                        if (fragmentRef.get().wenzhengList.size() > 0) {
                        }
                    }
                    break;
                case -1:
                case 3:
                    if (fragmentRef.get().isShangla) {
                        fragmentRef.get().pageId--;
                        ToastUtil.show(fragmentRef.get().getActivity(), "没有更多了！");
                    }
                    if (fragmentRef.get().isXiala) {
                        fragmentRef.get().wenzhengList.clear();
                        if (fragmentRef.get().wenzhengAdapter != null) {
                            fragmentRef.get().wenzhengAdapter.setItems(fragmentRef.get().wenzhengList);
                            // In adapter choice 2, emptying the complaint list also resets the
                            // open-column section to a freshly built row.
                            if (fragmentRef.get().getResources().getInteger(R.integer.adapterChoiceId) == 2) {
                                fragmentRef.get().gonggaoAdapter.setItems(fragmentRef.get().buildGonggaoList());
                            }
                        }
                    }
                    break;
                case 2:
                    fragmentRef.get().pageId--;
                    ToastUtil.show(fragmentRef.get().getActivity(), "没有更多了！");
                    break;
                case -99:
                    if (fragmentRef.get().isShangla) {
                        // On a pull-up error, the page advance stands if the list already holds
                        // more than pageId*pageSize items. With pageId 2 and pageSize 10, 25 items
                        // keep pageId at 2, while 18 items step it back to 1.
                        if (fragmentRef.get().wenzhengList.size() > fragmentRef.get().pageId * fragmentRef.get().pageSize) {
                        } else {
                            fragmentRef.get().pageId--;
                        }
                    }
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
                default:
                    break;
            }
            // The load flags are cleared and pullToRefreshList.onRefreshComplete() is called only when a pull-down
            // or pull-up was in progress. Replies that arrive with no pull active leave the list
            // state alone.
            if (fragmentRef.get().isShangla || fragmentRef.get().isXiala) {
                fragmentRef.get().isShangla = false;
                fragmentRef.get().isXiala = false;
                fragmentRef.get().pullToRefreshList.onRefreshComplete();
            }
        }
    }

    /**
     * Clears every row first, so an empty or null newsTopList leaves the section blank. Each row
     * shows the title, the class name and a relative publish time, and its click routes to that
     * item's own router, captured through the final loop variable.
     */
    private void renderTopNews() {
        newsTopLayout.removeAllViews();
        if (newsTopList != null && newsTopList.size() > 0) {
            for (final ZhengwuMainLbo item : newsTopList) {
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate
                        (R.layout.zhengwu_main_news_top_item, null);
                TextView titleTextView = (TextView) itemLayout.findViewById(R.id.tv_title);
                TextView typeTextView = (TextView) itemLayout.findViewById(R.id.tv_type);
                TextView timeTextView = (TextView) itemLayout.findViewById(R.id.tv_time);
                titleTextView.setText(item.getTitle());
                typeTextView.setText(item.getClassCn());
                timeTextView.setText(DateUtils3.formatRelativeTimestamp(item.getPublishTime()));
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsRouter.jump(mContext, item.getRouter());
                    }
                });
                newsTopLayout.addView(itemLayout);
            }
        }
    }

    /**
     * The response's news feeds the banner and its news_top feeds the top rows. Both lists are
     * cleared and refilled in place, so the references created in addHeaderView stay valid.
     */
    private void applyMainData(ZhengwuMain data) {
        List<ZhengwuMainLbo> newdata = ZhengwuMainRequest.toLboList(data.getNews());
        List<ZhengwuMainLbo> newtopdata = ZhengwuMainRequest.toLboList(data.getNews_top());

        newsList.clear();
        newsList.addAll(newdata);
        newsTopList.clear();
        newsTopList.addAll(newtopdata);

        updateBanner();

        renderTopNews();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Auto-play stops while the fragment is paused and restarts in onResume.
        if (banner != null)
            setBannerAutoPlay(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null)
            setBannerAutoPlay(true);
    }


    /**
     * auto play of adbanner
     *
     * @param autoPlay
     */
    public void setBannerAutoPlay(boolean autoPlay) {
        if (banner != null) {
            if (autoPlay) {
                banner.startAutoPlay();
            } else {
                banner.stopAutoPlay();
            }
        }
    }

    /**
     * position indexes newsList directly, because setupBanner built the banner pages in newsList
     * order. Positions outside the list are ignored.
     */
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        if (newsList != null && newsList.size() > 0) {
            if (position >= 0 && position < newsList.size()) {
                ZhengwuMainLbo record = newsList.get(position);
                NewsRouter.jump(mContext, record.getRouter());
            }
        }
    }

    /**
     * model is the image URL taken from bannerImages. default_pic_bigimg is passed for both
     * fallback images.
     */
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // Glide is bound to the fragment's context for each banner page as it is drawn.
        CommonUtils.loadImage(Glide.with(getContext()), model, itemView,
                R.mipmap.default_pic_bigimg,
                R.mipmap.default_pic_bigimg);
    }


    // banner图片地址和标题
    List<String> bannerImages;
    /**
     * Captions shown under each banner page, at the same index as bannerImages.
     */
    List<String> bannerTips;

    /**
     * Offline, showOpenColumns is called when the list returned by OpenColumnRequest is non-empty.
     * Online, ColumnHandler fills openColumns from the reply and calls it.
     */
    private void loadOpenColumns() {
        List columns = OpenColumnRequest.getOpenColumns(getActivity(), new Messenger(new
                ColumnHandler(this)));
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            if (columns.size() > 0) {
                showOpenColumns();
            }
        }
    }

    private void showOpenColumns() {
        if (openColumns != null && openColumns.size() > 0) {
        }
    }


}
