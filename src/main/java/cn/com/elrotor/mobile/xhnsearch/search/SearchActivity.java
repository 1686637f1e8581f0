/*
 * Runs a keyword search screen with four modes picked by type: 0 and 3 search news, while 1 and 2
 * search the sources their hint text names, and each mode has its own history preferences file and
 * request class. A search starts in performSearch, which records the keyword, hides the history
 * list and triggers a refresh. The refresh listener calls requestData, which hands the mode's
 * request class a Messenger wrapping SearchHandler. SearchHandler then updates resultList, the
 * adapter, the ViewFlipper page and the tips view. pageIndex and the refreshing and loadingMore
 * flags are shared between the listeners and the handler, and the handler resets both flags after
 * every reply.
 */
package cn.com.elrotor.mobile.xhnsearch.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.AppConstants;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnsearch.R;
import cn.com.elrotor.mobile.xhnsearch.search2.ArticleSearchRequest;
import cn.com.elrotor.mobile.xhnsearch.search2.NewsSearchRequest;
import cn.com.elrotor.mobile.xhnsearch.search2.PagedNewsSearchRequest;
import cn.com.elrotor.mobile.xhnsearch.search2.WenzhengSearchRequest;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/xhnsearch/search")
public class SearchActivity extends BaseSlideBackActivity implements View.OnClickListener {

    /**
     * Preference file names, one per mode; SEARCH_HISTORY_KEY is also the key under which every
     * mode stores its comma-joined keyword string inside its own file.
     */
    public final static String SEARCH_HISTORY_KEY = "search_history";
    public final static String ZHENGWU_HISTORY_KEY = "zhengwu_search_history";
    public final static String XIANGWEN_HISTORY_KEY = "xiangwen_search_history";

    private ImageButton backButton;
    private TextView searchButton;
    private AutoCompleteTextView searchInput;
    private ImageView deleteButton;
    private ViewFlipper viewFlipper;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView resultRecyclerView;
    private SearchResultAdapter resultAdapter;
    private TipsView tipsView;

    //保存历史的SharedPreferences
    private SharedPreferences historyPrefs;


    /**
     * Current result rows, untyped because their class depends on type; SearchHandler replaces or
     * extends the list and passes it to the adapter.
     */
    private List resultList = new ArrayList<>();
    /**
     * Last submitted keyword, not the live field text; requestData sends it for every page, so
     * edits typed after a search only take effect at the next search.
     */
    private String keyword = "";

    /**
     * Set from the intent's "type" extra by ARouter injection in onCreate; initViews, requestData,
     * the click listener and the adapter all read it, so it must be settled before initViews runs.
     */
    @Autowired
    int type = 0; // 0、3: 新闻搜索 1: 湘问搜索 2: 政务搜索
    private List<String> historyKeywords = new ArrayList<>();
    private ListView historyList;
    private HistoryKeywordAdapter historyAdapter;
    private View historyHeaderView;

    private ImageView cleanHistoryButton;


    /**
     * Zero-based page last requested; load-more raises it before the request and SearchHandler
     * lowers it again on an empty or failed reply, e.g. 2 becomes 3 on load-more and returns to 2
     * on reply code 2.
     */
    private int pageIndex = 0;
    /**
     * Tell SearchHandler whether the reply in flight should replace or extend the results; both
     * are cleared after every reply.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, true, findViewById(R.id.search_main_layout));
        //隐式注入
        ARouter.getInstance().inject(this);

        // Runs after injection so an intent-supplied type wins; news mode becomes mode 3, which
        // uses PagedNewsSearchRequest, when that constant is 1, and the switch must happen before
        // initViews picks the history file, hint and adapter mode from type.
        if (type==0&& AppConstants.RESULT_CODE_10003==1){
            type=3;
        }

        initViews();
    }

    private void initViews() {

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_smartLayout);
        resultRecyclerView = (RecyclerView) findViewById(R.id.search_recyclerview);
        backButton = (ImageButton)findViewById(R.id.search_back);
        searchButton = (TextView) findViewById(R.id.search_ok);
        searchInput = (AutoCompleteTextView)findViewById(R.id.search_text);
        deleteButton = (ImageView)findViewById(R.id.search_del);

        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnKeyListener(keyListener);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Mode 3 shares mode 0's history file and hint; only types 0 to 3 set historyPrefs, which
        // loadHistory and saveHistory require.
        switch (type) {
            case 0:
            case 3:
                historyPrefs = getSharedPreferences(SEARCH_HISTORY_KEY, Context.MODE_PRIVATE);
                searchInput.setHint("搜索"+getResources().getString(R.string.application_name)+"热门新闻");
                break;
            case 1:
                historyPrefs = getSharedPreferences(XIANGWEN_HISTORY_KEY, Context.MODE_PRIVATE);
                searchInput.setHint("搜索湘问");
                break;
            case 2:
                historyPrefs = getSharedPreferences(ZHENGWU_HISTORY_KEY, Context.MODE_PRIVATE);
                searchInput.setHint("搜索政务问政、投诉举报内容");
                break;
        }

        // The icon is scaled to an x15-by-x15 box, because setCompoundDrawables draws at the
        // drawable's bounds and needs them set first.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search_new);
        drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.x15), getResources().getDimensionPixelOffset(R.dimen.x15));
        searchInput.setCompoundDrawables(drawable, null, null, null);

        viewFlipper = (ViewFlipper) findViewById(R.id.search_vf);

        //刷新、列表
        initRefreshAndRecycler();
        // Set only here because initRefreshAndRecycler is what creates resultAdapter.
        resultRecyclerView.setAdapter(resultAdapter);

        searchInput.requestFocus();
        //显示键盘
        Handler handler = new Handler();
        // Delayed 500 ms so the window is laid out and focused; if hideSoftInputFromWindow reports
        // a keyboard was showing it is shown again explicitly, otherwise toggleSoftInput opens it.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0)) {
                    imm.showSoftInput(searchInput, 0);
                } else {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 500);

        historyList = (ListView) findViewById(R.id.search_history_list);

        // Inflated without a parent to become the list header with the clear-history button; it
        // takes list position 0, which itemClickListener compensates for.
        historyHeaderView = LayoutInflater.from(this).inflate(R.layout.clean_search_history, null);
        cleanHistoryButton = (ImageView) historyHeaderView.findViewById(R.id.clean_history_btn);
        cleanHistoryButton.setOnClickListener(this);

        //加载搜索历史
        historyKeywords = loadHistory();
        historyAdapter = new HistoryKeywordAdapter(SearchActivity.this, historyKeywords);

        // The header is added before setAdapter, the order older ListView versions require.
        historyList.addHeaderView(historyHeaderView);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(itemClickListener);

        //更新历史列表视图
        updateHistoryView();

        // Retry re-runs the request with the current keyword from the first page.
        tipsView = new LoadingTips(this, findViewById(R.id.activity_search_content_ll), new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                // Setting refreshing makes requestData restart at page 0 and, if no results are on
                // screen, show the loading tip.
                refreshing = true;
                requestData();
            }
        });
    }


    /**
     * Wires pull-to-refresh and load-more to requestData and builds the result adapter with its
     * tap handling; the adapter is built with the initial empty keyword, which performSearch later
     * replaces.
     */
    private void initRefreshAndRecycler() {

        // Load-more starts disabled, so pull-to-refresh and autoRefresh are the paths that reach
        // requestData unless something enables it.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts from the first page through requestData.
                refreshing = true;
                requestData();
            }
        });

        //上划加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request; SearchHandler undoes this when the page is
                // empty or fails.
                pageIndex++;
                loadingMore = true;
                requestData();
            }
        });

        //初始化适配器
        resultAdapter = new SearchResultAdapter(R.layout.search_list_item, resultList, type, keyword);

        resultAdapter.openLoadAnimation(1);

        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //列表点击事件
        resultRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while resultList is empty, and mode 2 has no branch, so its
                // rows don't navigate.
                if (resultList.size() > 0) {
                    switch (type) {
                        case 0:
                        case 3:
                            // News modes take the row from the adapter and hand its common item
                            // form to NewsRouter.
                            NewsRouter.jump(SearchActivity.this, ((NewsRecord) adapter.getItem(position)).toCommonItem());
                            break;
                        case 1:
                            // Mode 1 reads the row from resultList at the same position and opens
                            // the detail route with id and isNews as strings and isOpenPl false.
                            NewsItem item = (NewsItem) resultList.get(position);
                            String id = String.valueOf(item.getDID());
                            String isNews = String.valueOf(item.getIsNews());
                            if (mContext != null && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(isNews)) {
                                ARouter.getInstance()
                                        .build("/xiangwen/detail")
                                        .withString("id", id)
                                        .withString("isNews", isNews)
                                        .withBoolean("isOpenPl", false)
                                        .navigation();
                            }
                            break;
                    }
                }
                // Runs after every tap, including taps that were ignored above.
                UiUtils.disableTemporarily(view);
            }
        });
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        //收起键盘
        CommonUtils.hideSoftKeyboard(this);
        //获取关键字搜索之
        keyword = searchInput.getText().toString();
        // Results are cleared before the empty check, so a rejected search still empties the list;
        // only the exact empty string is rejected, so a keyword of spaces is searched and saved.
        resultList.clear();
        if ("".equals(keyword)) {
            ToastUtil.show(this, "请输入关键词");
            return;
        } else {
            //保存搜索历史
            saveHistory(keyword);
        }
        //隐藏搜索历史视图
        historyList.setVisibility(ListView.GONE);
        //更新命中关键词
        if (resultAdapter != null) {
            // Only rows bound from now on use the new keyword for highlighting.
            resultAdapter.setKeyword(keyword);
        }
        // autoRefresh fires the refresh listener, which sets refreshing and calls requestData, so
        // every new search starts at page 0.
        refreshLayout.autoRefresh();
    }

    //搜索事件监听器
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Any Enter key event runs the search; returning false leaves the event to the view's
            // own handling as well.
            if (i == KeyEvent.KEYCODE_ENTER) {
                performSearch();
            }
            return false;
        }
    };

    //搜索框文字监听器
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Any edit dismisses loading and result tips left from an earlier search.
            tipsView.hideLoading();
            tipsView.hide();

            // Non-empty text shows the delete button and the highlighted search button; emptied
            // text restores the grey button, drops results and reloads history from preferences,
            // showing the history page (child 1) or child 0 when there is none.
            if (s.length() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                searchButton.setBackgroundResource(R.drawable.search_tv_bg_red);
                searchButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                searchButton.setBackgroundResource(R.drawable.search_tv_bg_normal);
                searchButton.setTextColor(Color.parseColor("#666666"));
                deleteButton.setVisibility(View.GONE);
                resultList.clear();

                //更新历史信息
                historyKeywords = loadHistory();
                //更新历史记录列表
                if (historyKeywords != null && historyKeywords.size() > 0) {
                    viewFlipper.setDisplayedChild(1);
                    if (historyAdapter != null) {
                        historyAdapter.updateKeywords(historyKeywords);
                    }
                } else {
                    viewFlipper.setDisplayedChild(0);
                }
            }
        }
    };

    /**
     * Chooses the history page (child 1) when the in-memory historyKeywords has entries and child
     * 0 otherwise; it does not reread preferences.
     */
    private void updateHistoryView() {
        if (historyKeywords.size() > 0) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Removes every entry in the current mode's preferences file with a synchronous commit, then
     * empties the in-memory list in place so the history adapter, which holds that same list, sees
     * it empty.
     */
    private void clearHistory() {
        SharedPreferences.Editor editor = historyPrefs.edit();
        editor.clear();
        editor.commit();
        historyKeywords.clear();
        updateHistoryView();
    }

    /**
     * Splits the stored comma-joined string into keywords, newest first; an absent or empty value
     * gives an empty list, and String.split drops the empty piece after the trailing comma, so
     * "b,a," gives [b, a].
     */
    private List<String> loadHistory() {
        List<String> words = new ArrayList<>();
        String allWord = historyPrefs.getString(SEARCH_HISTORY_KEY, "");
        if (!"".equals(allWord)) {
            String[] ItemWord = allWord.split(",");
            for (String item : ItemWord) {
                words.add(item);
            }
        }
        return words;
    }

    /**
     * Moves keyword to the front of the stored list, removing an earlier copy, and keeps at most
     * five entries. Example: stored "a,b,c,d,e," with keyword "f" gives [f,a,b,c,d,e], trimmed and
     * written as "f,a,b,c,d,"; keyword "c" instead gives "c,a,b,d,e,".
     */
    private void saveHistory(String keyword) {
        if (!"".equals(keyword)) {
            String allWord = historyPrefs.getString(SEARCH_HISTORY_KEY, "");
            // An empty stored value splits to one empty string, so the first save writes "kw,,"
            // and the extra empty piece is dropped on the next split; commas are the separator, so
            // a keyword containing one is read back as several entries.
            String[] ItemWord = allWord.split(",");
            List<String> words = new ArrayList<>(Arrays.asList(ItemWord));
            if (words.size() > 0) {
                for (int i = 0; i < words.size(); i++) {
                    if (keyword.equals(words.get(i))) {
                        words.remove(i);
                        break;
                    }
                }
                words.add(0, keyword);
            }

            List tempList = new ArrayList<>();
            if (words.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    tempList.add(words.get(i));
                }
                words = tempList;
            }

            if (words.size() > 0) {
                StringBuffer tempAllWord = new StringBuffer();
                for (int i = 0; i < words.size(); i++) {
                    tempAllWord.append(words.get(i) + ",");
                }
                // commit writes synchronously, so the next loadHistory in the text watcher sees
                // the new entry at once.
                historyPrefs.edit().putString(SEARCH_HISTORY_KEY, tempAllWord.toString()).commit();
            } else {
                historyPrefs.edit().putString(SEARCH_HISTORY_KEY, keyword + ",").commit();
            }
        }
    }

    /**
     * 发送请求
     */
    private void requestData() {

        // A refresh always restarts at page 0; the full-screen loading tip appears only when no
        // results are on screen yet, not when refreshing over a filled list.
        if (refreshing) {
            pageIndex = 0;
            if (resultList.size() == 0) {
                tipsView.showLoading(true);
            }
        }

        // Each request gets a fresh Messenger around a fresh SearchHandler; mode 2 takes the page
        // as a string, and a type outside 0 to 3 sends nothing.
        switch (type){
            case 0:
                NewsSearchRequest.startSearch(this, keyword, pageIndex, new Messenger(new SearchHandler(this)));
                break;
            case 1:
                ArticleSearchRequest.startSearch(this, keyword, pageIndex, new Messenger(new SearchHandler(this)));
                break;
            case 2:
                WenzhengSearchRequest.startSearch(this, keyword, pageIndex + "", new Messenger(new SearchHandler(this)));
                break;
            case 3:
                PagedNewsSearchRequest.startSearch(this, keyword, pageIndex, new Messenger(new SearchHandler(this)));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_back) {
            finish();
        } else if (id == R.id.search_ok) {
            performSearch();
        } else if (id == R.id.clean_history_btn) {
            clearHistory();
        } else if (id == R.id.search_del) {
            // Emptying the text fires textWatcher, which drops the results and shows the history.
            searchInput.setText("");
        }
    }

    /**
     * 结果处理
     */
    static class SearchHandler extends Handler {

        /**
         * Receives replies from the request classes through the Messenger; the activity is held
         * weakly, so a reply arriving after it has been collected is dropped instead of keeping it
         * alive.
         */
        WeakReference<SearchActivity> activityRef;

        public SearchHandler(SearchActivity activity) {
            activityRef = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchActivity context = activityRef.get();
            if (context == null) {
                return;
            }

            // msg.obj must be a String or null; it feeds the toasts and the tips view.
            String tipsMessage = (String) msg.obj;

            // arg1 picks the handling: 1 delivers a page, 2 shows a no-more toast, 3 empties the
            // results, and -1 or -99 toast msg.obj and fall back to child 0; codes 3, -1 and -99
            // undo a load-more page increase.
            switch (msg.arg1) {
                case 1:
                    // Child 2 is the result page.
                    context.viewFlipper.setDisplayedChild(2);
                    if (context.refreshing) {
                        // The rows are the first element of the bundle's "list" parcelable array
                        // list, itself a List; a refresh replaces resultList with them and resets
                        // pageIndex to 0, while a load-more appends them through addData.
                        List list = (List) msg.getData().getParcelableArrayList("list").get(0);
                        context.resultList.clear();
                        context.resultList.addAll(list);
                        context.pageIndex = 0;
                        context.resultAdapter.setNewData(context.resultList);
                    } else if (context.loadingMore) {
                        List list = (List) msg.getData().getParcelableArrayList("list").get(0);
                        context.resultAdapter.addData(list);
                    }
                    break;
                case 2:
                    // Undoes the page increase whatever the request kind, e.g. a load-more from
                    // page 1 to 2 returns to 1.
                    context.pageIndex--;
                    ToastUtil.show(context, "没有更多了！");
                    break;
                case 3:
                    if (context.loadingMore) {
                        context.pageIndex--;
                    }
                    context.resultList.clear();
                    context.resultAdapter.setNewData(context.resultList);
                    break;
                case -1:
                case -99:
                    if (context.loadingMore) {
                        context.pageIndex--;
                    }
                    ToastUtil.show(context, tipsMessage);
                    context.resultList.clear();
                    context.viewFlipper.setDisplayedChild(0);
                    break;
            }


            // Both flags are cleared after every reply so the next request's kind is decided
            // afresh.
            if (context.loadingMore || context.refreshing) {
                context.loadingMore = false;
                context.refreshing = false;
            }

            // Stops whichever refresh or load-more animation is still running.
            if (context.refreshLayout.isRefreshing()) {
                context.refreshLayout.finishRefresh();
            }

            if (context.refreshLayout.isLoading()) {
                context.refreshLayout.finishLoadmore();
            }

            // With no rows the tips view shows the reply code and message over the not-found
            // image; otherwise it is told content is present.
            if (context.resultList.size() == 0) {
                context.tipsView.showResult(true, msg.arg1, tipsMessage, R.mipmap.bg_no_found);
            } else {
                context.tipsView.showResult(false, msg.arg1, tipsMessage);
            }
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The header occupies position 0, so it maps to -1 and is ignored while history row k
            // maps to index k; setting the text fires textWatcher, the selection moves the cursor
            // to the end, and performSearch reads the keyword back from the field.
            position = position - 1;
            if (position >= 0 && historyKeywords.size() > 0) {
                keyword = historyKeywords.get(position);
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                performSearch();
            }
        }
    };

    /**
     * Shows one history keyword per row and keeps the list it was given by reference, so in-place
     * changes to historyKeywords appear after a notify, while updateKeywords swaps the list and
     * redraws.
     */
    private class HistoryKeywordAdapter extends BaseAdapter {

        private Context context;
        private List<String> keywords = new ArrayList<>();
        private LayoutInflater inflater;


        private HistoryKeywordAdapter(Context context, List<String> keywords) {
            this.context = context;
            this.keywords = keywords;
            inflater = LayoutInflater.from(this.context);
        }

        public void updateKeywords(List<String> keywords) {
            this.keywords = keywords;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Equal to keywords.size(); an empty list gives 0.
            return keywords.size() > 0 ? keywords.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return keywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeywordItemHolder holder;
            if (convertView == null) {
                holder = new KeywordItemHolder();
                convertView = inflater.inflate(R.layout.search_history_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.search_history_name);
                convertView.setTag(holder);
            } else {
                holder = (KeywordItemHolder) convertView.getTag();
            }
            holder.nameText.setText(keywords.get(position));
            return convertView;
        }

        private class KeywordItemHolder {
            private TextView nameText;
        }
    }
}
