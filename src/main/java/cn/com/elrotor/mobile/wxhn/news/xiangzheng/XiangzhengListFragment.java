/*
 * Shows a pull-to-refresh news list for one id (did) taken from the fragment arguments, loading
 * pages through NewsPageLoader and receiving the results on FragmentMessageHandler. A pull-down,
 * the startup refresh or the find-new button sets isXiala and reloads page 0, which replaces
 * newsList. A pull-up, or reaching the bottom with at least 10 items, increments page and appends.
 * After each reply the handler reconciles page, isXiala, isShangla, firstLoad and loadingMore,
 * then ends the refresh and updates the loading tips. Item taps are debounced, mark the news as
 * read and open it; onDestroyView tears the views down so that the next onCreateView inflates a
 * new layout.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsHelper;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.detail2.NewsPageLoader;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsListAdapter;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XiangzhengListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private XZ_leader leader;
    private String title;
    private boolean showSearch;

    /**
     * Zero-based page for the next pull-up load. It is incremented before the request, decremented
     * after an error reply during a pull-up or after a no-more reply, and reset to 0 when a
     * pull-down result replaces the list.
     */
    private int page = 0;
    /**
     * "0" stays in place when the argument is neither an XZ_leader nor a Dingyue_list, so loads
     * and the stored refresh time then use that id.
     */
    private String did = "0";
    /**
     * Backing list shared with listAdapter. It is changed in place with clear and addAll, so the
     * adapter keeps the same reference.
     */
    List<NewsItem> newsList = new ArrayList<>();
    NewsListAdapter listAdapter;

    private ImageButton findNewButton;
    private TipsHelper tipsHelper;
    private boolean firstLoad = true;//第一次
    private boolean hasUpdateTip=false;//是否包含有新闻更新提示
    private boolean loadingMore=false;//是否正处于加载更多中
    /**
     * Both directions end in loadData. The flag set here decides whether loadData asks for page 0
     * or the current page, and whether the handler replaces the list or appends to it.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Update the LastUpdatedLabel
            if (getContext() != null) {
                // The label shows the time stored for this did after the last successful
                // pull-down.
                String label = DateUtils.formatDateTime(getContext().getApplicationContext(), PreferenceHelper.getNewsRefreshTime(getContext(), did),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                isXiala = true;
                // Cleared so that a later append reply can show the find-new button again.
                hasUpdateTip=false;
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page is advanced before loading. For example, from 1 the request asks for page
            // 2, and an error reply while isShangla is set steps it back to 1.
            page = page + 1;
            isShangla = true;
            loadData();
        }
    };
    /**
     * Called by the adapter when an item's show flag changes. The flag is written to the item,
     * saved through NewsPageLoader, and the list is redrawn; position must lie inside newsList.
     */
    private NewsListAdapter.OnItemActionListener adapterListener = new NewsListAdapter.OnItemActionListener() {
        @Override
        public void onItemAction(int position, boolean isShow) {
            if (newsList != null && newsList.size() > 0) {
                newsList.get(position).isShow = isShow;
                NewsPageLoader.updateNews(getContext(), newsList.get(position));
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new DebouncedItemClickListener() {
        @Override
        public void onDebouncedItemClick(View view, long id) {
            // The id is used as an index into newsList, so it is checked against the list's bounds
            // first.
            if (newsList != null && newsList.size() > 0 && (int) id >= 0 && (int) id < newsList.size()) {
                final NewsItem newsItem = newsList.get((int) id);
                final int position = (int) id;

                PreferenceHelper.markNewsRead(getActivity(), newsItem.newsID);

                // Tints the title view that matches the item's layout: type 0 uses the text title,
                // 1 and 4 the thumb title, 2, 3 and 5 the atlas title, and 6 the plain title. Any
                // other type keeps its color.
                switch (newsItem.getItemType()) {
                    case 0:
                        ((TextView) view.findViewById(R.id.list_item_text_title)).setTextColor(getResources().getColor(R.color.news_read_color));
                        break;
                    case 1:
                        ((TextView) view.findViewById(R.id.list_item_thumb_title)).setTextColor(getResources().getColor(R.color.news_read_color));
                        break;
                    case 2:
                        ((TextView) view.findViewById(R.id.list_item_atlas_title)).setTextColor(getResources().getColor(R.color.news_read_color));
                        break;
                    case 3:
                        ((TextView) view.findViewById(R.id.list_item_atlas_title)).setTextColor(getResources().getColor(R.color.news_read_color));
                        break;
                    case 4:
                        ((TextView) view.findViewById(R.id.list_item_thumb_title)).setTextColor(getResources().getColor(R.color.news_read_color));
                        break;
                    case 5:
                        ((TextView) view.findViewById(R.id.list_item_atlas_title)).setTextColor(getResources().getColor(R.color.news_read_color));
                        break;
                    case 6:
                        ((TextView) view.findViewById(R.id.list_item_title)).setTextColor(getResources().getColor(R.color.news_read_color));
                        break;
                }

                ItemNavigator.openItem(getActivity(), newsItem);

                // The hit update runs 1000 ms after the item is opened, using the position and
                // view captured at click time, while the list still holds the item there.
                if (listAdapter != null) {
                    //延迟1秒更新阅读量
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (position < newsList.size() && newsList.get(position) == newsItem) {
                                listAdapter.incrementHits(position, newsItem.hits, view);
                            }
                        }
                    }, 1000);//ms
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        Serializable object = arguments.getSerializable("dingyue_indicator");
        if (object instanceof XZ_leader) {
            leader = (XZ_leader) object;
            did = leader.getDid();
            title = leader.getTitle();
        } else if (object instanceof Dingyue_list) {
            did = String.valueOf(((Dingyue_list) object).getClassid());
            title = ((Dingyue_list) object).getTitle();
        }
        // show_search defaults to true when the argument is absent.
        showSearch = arguments.getBoolean("show_search", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is inflated for each new view (onDestroyView recycles and clears it). It must
        // be detached from any old parent before it is returned, because a view can have only one
        // parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_xiangzheng_list, container, false);
            findNewButton = (ImageButton) contentView.findViewById(R.id.linear_find_new);
            mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
            // 将窗口格式设置为半透明
            getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }

        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so findNewButton and mPullRefreshListView are already bound.
        super.onActivityCreated(savedInstanceState);
        findNewButton.setOnClickListener(this);
        if (showSearch) {
            mPullRefreshListView.setSearchHeight((int) getResources().getDimension(R.dimen.x35));
        }
        // BOTH enables both the pull-down and the pull-up callbacks of refreshListener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getRefreshableView().setOverscrollFooter(null);
        mPullRefreshListView.setOnRefreshListener(refreshListener);
        mPullRefreshListView.setOnItemClickListener(itemClickListener);

        adListView = mPullRefreshListView.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require for
        // addHeaderView.
        adListView.addHeaderView(createHeadView());//加上广告头

        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);//默认是不显示的
        }

        listAdapter = new NewsListAdapter(getContext(), newsList, adapterListener);
        mPullRefreshListView.setAdapter(listAdapter);

        // When a row moves to the scrap heap, the bitmaps in its image views are recycled and
        // detached according to the holder type in its tag. Rows with any other tag are left
        // untouched.
        mPullRefreshListView.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view.getTag() instanceof NewsListAdapter.VideoHolder) {
                    NewsListAdapter.VideoHolder holder = (NewsListAdapter.VideoHolder) view.getTag();
                    CommonUtils.recycleImageBitmap(holder.videoImage);
                    holder.videoImage.setImageDrawable(null);
                } else if (view.getTag() instanceof NewsListAdapter.ThumbHolder) {
                    NewsListAdapter.ThumbHolder holder = (NewsListAdapter.ThumbHolder) view.getTag();
                    CommonUtils.recycleImageBitmap(holder.thumb);
                    holder.thumb.setImageDrawable(null);
                } else if (view.getTag() instanceof NewsListAdapter.AtlasHolder) {
                    NewsListAdapter.AtlasHolder holder = (NewsListAdapter.AtlasHolder) view.getTag();
                    CommonUtils.recycleImageBitmap(holder.image1);
                    CommonUtils.recycleImageBitmap(holder.image2);
                    CommonUtils.recycleImageBitmap(holder.image3);
                    holder.image1.setImageDrawable(null);
                    holder.image2.setImageDrawable(null);
                    holder.image3.setImageDrawable(null);
                } else if (view.getTag() instanceof NewsListAdapter.AdHolder) {
                    NewsListAdapter.AdHolder holder = (NewsListAdapter.AdHolder) view.getTag();
                    CommonUtils.recycleImageBitmap(holder.background);
                    holder.background.setImageDrawable(null);
                } else if (view.getTag() instanceof NewsListAdapter.SubHolder) {
                    NewsListAdapter.SubHolder holder = (NewsListAdapter.SubHolder) view.getTag();
                    CommonUtils.recycleImageBitmap(holder.thumb);
                    holder.thumb.setImageDrawable(null);
                } else if (view.getTag() instanceof NewsListAdapter.BigImgHolder) {
                    NewsListAdapter.BigImgHolder holder = (NewsListAdapter.BigImgHolder) view.getTag();
                    CommonUtils.recycleImageBitmap(holder.image);
                    holder.image.setImageDrawable(null);
                }
            }
        });
        mPullRefreshListView.setOnScrollListener(this);//监听滚动
        // Retry starts a refresh the same way the initial load does.
        tipsHelper = new LoadingTips(getContext(), mPullRefreshListView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                //重新加载
                mPullRefreshListView.setRefreshing(true);
            }
        });
        //请求数据
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mPullRefreshListView.setRefreshing();
            }
        }, 100);//ms
    }

    @Override
    public void onClick(View v) {
        // Only the find-new button is handled: the list jumps to the top, a pull-down refresh
        // starts, and the button hides.
        switch (v.getId()) {
            case R.id.linear_find_new:
                scrollToTop();//滚动到顶部
                mPullRefreshListView.setRefreshing();
                findNewButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        LogUtils.logInfoMessage("firstVisibleItem = " + firstVisibleItem + "----" + "visibleItemCount = " + visibleItemCount + "----" + "totalItemCount = " + totalItemCount);
        // Auto-loading at the bottom is enabled only once the list holds at least 10 items.
        // Example: firstVisibleItem 5 plus 8 visible reaches a totalItemCount of 13, so
        // setRefreshingFromEnd starts a pull-up load. loadingMore then blocks repeat triggers
        // until a success reply clears it.
        if(newsList.size()>=10) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0 && !mPullRefreshListView.isRefreshing()) {
                //滚动到底部自动加载
                if(!loadingMore) {
                    LogUtils.logInfoMessage("滚动到底部自动加载");
                    loadingMore=true;
                    mPullRefreshListView.setRefreshingFromEnd();
                }
            }
        }
    }

    /**
     * Receives NewsPageLoader replies through a Messenger; arg1 carries the status and obj a
     * message string. Through the weak reference, a reply that arrives after the fragment is gone,
     * or while it has no context, is dropped.
     */
    private static class FragmentMessageHandler extends Handler {
        //获取当前Fragment的弱引用，防止内存泄露
        WeakReference<XiangzhengListFragment> wrActivity;

        FragmentMessageHandler(XiangzhengListFragment activity) {
            wrActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrActivity.get() != null) {
                if (wrActivity.get().getContext() != null) {
                    super.handleMessage(msg);
                    //处理消息回调的对象,
                    switch (msg.arg1) {
                        // Error replies: a failed pull-up steps page back, so the same page is
                        // requested next time, and the message is shown.
                        case -99:
                        case -1:
                            if (wrActivity.get().isShangla) wrActivity.get().page = wrActivity.get().page - 1;
                            ToastUtil.show(wrActivity.get().getContext(), (String) msg.obj);
                            break;
                        // Status 0 replaces the list only on a pull-down after the first load. On
                        // the first load the reply is ignored here.
                        case 0:
                            //缓存加载的结果，第一次加载之后的下拉刷新才使用
                            if (wrActivity.get().isXiala&!wrActivity.get().firstLoad) {
                                // The list travels as element 0 of the parcelable array list
                                // stored under the key "list".
                                List<NewsItem> list = (List<NewsItem>) msg.getData().getParcelableArrayList("list").get(0);
                                wrActivity.get().newsList.clear();
                                wrActivity.get().newsList.addAll(list);
                                wrActivity.get().page = 0;
                                wrActivity.get().listAdapter.notifyDataSetChanged();
                            }
                            break;
                        // No more data: page goes back to the last page that existed and
                        // totalPages records it. For example, a pull-up from 3 to 4 that ends here
                        // leaves both at 3.
                        case 2:
                            //木有更多数据了
                            wrActivity.get().page = wrActivity.get().page - 1;
                            wrActivity.get().totalPages = wrActivity.get().page;
                            ToastUtil.show(wrActivity.get().getContext(), "没有更多了！");
                            break;
                        case 1:
                            //加载成功
                            if (wrActivity.get().isXiala) {
                                List<NewsItem> list = (List<NewsItem>) msg.getData().getParcelableArrayList("list").get(0);
                                wrActivity.get().newsList.clear();
                                wrActivity.get().newsList.addAll(list);
                                wrActivity.get().page = 0;
                                wrActivity.get().listAdapter.notifyDataSetChanged();
                                //记录下拉刷新的时间
                                PreferenceHelper.setNewsRefreshTime(wrActivity.get().getContext(), wrActivity.get().did, System.currentTimeMillis());
                            } else {
                                List<NewsItem> list = (List<NewsItem>) msg.getData().getParcelableArrayList("list").get(0);
                                wrActivity.get().newsList.addAll(list);
                                wrActivity.get().listAdapter.notifyDataSetChanged();

                                String message=(String)msg.obj;
                                // An append reply carrying the update notice shows the find-new
                                // button at most once between pull-downs, and only while the
                                // button is hidden. HideButtonHandler hides it again 10 seconds
                                // later.
                                if(!TextUtils.isEmpty(message)&&message.equals("新闻有更新！")&&!wrActivity.get().hasUpdateTip) {
                                    //判断是否有新闻列表更新，
                                    if (wrActivity.get().findNewButton.getVisibility() == View.GONE) {
                                        wrActivity.get().hasUpdateTip = true;
                                        wrActivity.get().findNewButton.setVisibility(View.VISIBLE);
                                        HideButtonHandler hideHandler = new HideButtonHandler(wrActivity.get());
                                        hideHandler.sendEmptyMessageDelayed(1, 10000);
                                    }
                                }
                            }
                            // Clearing loadingMore lets onScroll start the next automatic load.
                            wrActivity.get().loadingMore=false;
                            break;
                    }
                    // These steps run for every status: the direction flags are reset, the spinner
                    // stops and firstLoad ends.
                    wrActivity.get().isShangla = false;
                    wrActivity.get().isXiala = false;
                    wrActivity.get().mPullRefreshListView.onRefreshComplete();
                    //加载完成以后去掉第一次加载的标志
                    wrActivity.get().firstLoad = false;

                    // The tips show the empty state only when newsList has no items after this
                    // reply.
                    if (wrActivity.get().newsList.size() == 0) {
                        wrActivity.get().tipsHelper.showResult(true, msg.arg1, (String) msg.obj);
                    } else {
                        wrActivity.get().tipsHelper.showResult(false, msg.arg1, (String) msg.obj);
                    }
                }
            }
        }
    }

    private void loadData() {
        // A pull-down requests page 0 and a pull-up the current page. The Messenger reply is
        // handled by FragmentMessageHandler in every case.
        if (isXiala) {
            if (newsList != null && newsList.size() > 0) {
                // When items are already shown, only the asynchronous reply updates the list.
                NewsPageLoader.loadNewsPage(getContext(), did, maxId, 0, new Messenger(new FragmentMessageHandler(this)));//获取列表
            } else {
                //没有数据的情况下，先同步加载一次
                newsList.clear();
                // With an empty list, the value returned by loadNewsPage fills it at once, before
                // the reply arrives.
                newsList.addAll(NewsPageLoader.loadNewsPage(getContext(), did, maxId, 0, new Messenger(new FragmentMessageHandler(this))));
                listAdapter.notifyDataSetChanged();
            }
        } else {
            //执行数据加载
            List<NewsItem> newss = NewsPageLoader.loadNewsPage(getContext(), did, maxId, page, new Messenger(new FragmentMessageHandler(this)));//获取列表
            //上拉加载更多：如果有缓存，直接显示
            if (newss != null && newsList.size() < maxId * page) {
                newsList.addAll(newss);
                listAdapter.notifyDataSetChanged();
            }
        }
        // Set after the request, so every later call passes 10.
        maxId = 10;
    }


    public void scrollToTop() {
        if (newsList.size() > 0) {
            mPullRefreshListView.setSelection(0);
        }
    }

    /**
     * Drops a click that comes within CLICK_INTERVAL ms of the last accepted one. For example,
     * after a click accepted at 5000, a click at 5800 is ignored (800 is not > 1000) and one at
     * 6100 goes through; lastClickTime belongs to each listener instance.
     */
    public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
        public static final int CLICK_INTERVAL = 1000;
        private long lastClickTime = 0l;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();// 当前系统时间毫秒数
            if (currentTimeMillis - lastClickTime > CLICK_INTERVAL) {// 设置间隔为1000毫秒
                lastClickTime = currentTimeMillis;
                onDebouncedItemClick(view, id);
            }
        }

        public abstract void onDebouncedItemClick(View view, long id);
    }


    /**
     * Hides the find-new button when message 1 arrives. Through the weak reference, the pending
     * delay does not keep the fragment alive.
     */
    private static class HideButtonHandler extends Handler {
        WeakReference<XiangzhengListFragment> wr;

        HideButtonHandler(XiangzhengListFragment fragment) {
            wr = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (wr.get() != null && msg.what == 1) {
                wr.get().findNewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 继承，覆盖父类销毁方法
     */
    @Override
    public void onDestroyView() {
        // Tears down the view tree and drops contentView, so that onCreateView inflates a new
        // layout.
        super.onDestroyView();
        //回收所有的ImageView和Background的图片
        recycleViews(contentView);
        contentView = null;
    }

    //父控件销毁，遍历回收对象
    private void recycleViews(View view) {
        // release background
        if (view.getBackground() != null) {
            // Detaching the callback unlinks each background drawable from its view, depth first
            // through the tree.
            view.getBackground().setCallback(null);
        }
        // if it's ViewGroup, call recursively in children
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException. Every other ViewGroup is emptied after its children
            // are visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
