/*
 * Drives an audio screen with three parts: a news list fetched five items per page, a grid of
 * radio channels, and a per-channel program list fetched ten items per request. One SoundPlayView
 * plays both kinds of content. The presenter loads data and calls back the show* methods, which
 * refill the shown lists and the two playlists in place. A token from showQingtingToken gates
 * program loading, requests the media center whose domain becomes the player host, and schedules
 * its own refresh through a Handler. RxBus events keep the highlights in step with the player.
 * initView must run first, since it creates the player and presenter and starts the first loads,
 * and onDestroyView undoes that setup.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import cn.com.elrotor.mobile.commonutil.base.BaseMvpFragment;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.rx.flag.EmptyEvent;
import cn.com.elrotor.mobile.commonutil.rx.flag.SelectedFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.ShowFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.SwitchFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.ToggleFlag;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.ListViewForScrollView;
import cn.com.elrotor.mobile.commonutil.widget.MyGridView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.soundlibrary.SoundPlayView;
import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;
import cn.com.elrotor.mobile.soundlibrary.entity.Radio;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.soundlibrary.wrapper.FlagHolder;
import cn.com.elrotor.mobile.soundlibrary.wrapper.Placeholder;
import cn.com.elrotor.mobile.soundlibrary.wrapper.Stub;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.xhnmedia.R;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingMediaCenter;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingToken;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//广播列表Fragment
public class AudioFragment extends BaseMvpFragment<AudioPresenter> implements AudioContract.AudioViewInterface {
    //新闻播放相关
    private List<TodayNews> newsList = new ArrayList<>();//新闻列表
    /**
     * Passed to the SoundPlayView constructor and to updateNewsList, and only ever refilled with
     * clear/addAll, never reassigned. It can differ from newsList once the user pages on while an
     * older page keeps playing.
     */
    private List<TodayNews> newsPlaylist = new ArrayList<>();//当前正在播放的新闻列表
    private AudioListAdapter newsAdapter;
    private TipsView tipsView;
    private SoundPlayView player;
    //电台列表相关
    private List<Radio> radioList = new ArrayList<>();
    private RadioGridAdapter radioAdapter;

    //电台播放相关
    private QingtingAdapter qingtingAdapter;
    private List<QingtingData> qingtingList = new ArrayList<>();
    /**
     * Also handed to the player constructor. player.getCurrentIndex() is used as an index into
     * this list in the ShowFlag and FlagHolder handlers, so its order must match what the player
     * plays.
     */
    private List<QingtingData> qingtingPlaylist = new ArrayList<>();//当前正在播放的电台节目列表

    private QingtingToken token;
    private QingtingMediaCenter mediaCenter;
    /**
     * -1 means no channel has been opened yet. A grid click compares against it to decide between
     * just flipping to the list and reloading.
     */
    private int channelId = -1; //当前显示的电台ID
    /**
     * Separate from channelId because the user can browse one channel's programs while another
     * channel's programs keep playing. It is set only when a program list is copied into
     * qingtingPlaylist.
     */
    private int playingChannelId = -1;//记录当前正在播放的电台ID
    /**
     * 1-based program page. It is reset to 1 on a channel change or sort toggle, raised before
     * each load-more request, and lowered again by showQingtingError if that request fails.
     */
    private int page = 1;
    /**
     * Only ever 0 or 1. It is sent to the presenter with each program request and to the adapter
     * through setReversed.
     */
    private int sortOrder = 0;
    private RefreshTask refreshTask;
    private CompositeDisposable subscriptions;
    private Handler handler = new Handler();
    private final int pageSize = 5;
    /**
     * 0-based news page, raised by the change-list button and wrapped back to 0 by showTodayNews.
     */
    private int newsPage = 0;

    @BindView(R.id.audio_fragment_rv)
    ListViewForScrollView mRecyclerView;

    @BindView(R.id.audio_fragment_radio_gv)
    MyGridView mRadioGridView;

    @BindView(R.id.radio_pop_title_tv)
    TextView mRadioTitle;

    @BindView(R.id.radio_pop_pick_ll)
    View radio_pop_pick_ll;

    @BindView(R.id.radio_pop_rank_ll)
    View radio_pop_rank_ll;

    @BindView(R.id.change_list_ll)
    View change_list_ll;

    @BindView(R.id.radio_pop_rv)
    RecyclerView mQingtingRv;

    /**
     * Child 0 holds the news list and radio grid, and child 1 holds the program list. The
     * out-animation listener and showQingtingData both rely on this numbering.
     */
    @BindView(R.id.audio_fragment_vf)
    ViewFlipper mViewFlipper;

    //电台是否正在加载更多
    private boolean loadingMore;

    public static AudioFragment newInstance() {
        return new AudioFragment();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_audio;
    }


    @Override
    public void initView() {
        // Built before anything else because listeners and the presenter callbacks call into it.
        // The playlists it receives are the same list objects this fragment later refills.
        player = new SoundPlayView(mContext,contentView,newsPlaylist,qingtingPlaylist,0);
        presenter = new AudioPresenter(this);
        initNewsList();
        initRadioGrid();
        initQingtingList();
        initAnimations();//切换动画初始化
        // Runs last because it fires the first network requests, whose callbacks need the adapters
        // set up by the init calls above.
        setListeners();
    }

    private void setListeners() {
        change_list_ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Moves to the next page only after some news has loaded. showTodayNews wraps
                // back to page 0 when a page comes back empty.
                if(newsList.size() > 0) {
                    newsPage++;
                    presenter.loadTodayNews(newsPage,pageSize);
                }
            }
        });
        radio_pop_pick_ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Returning to child 0 shows the grid again and turns the player menu back on.
                mViewFlipper.setDisplayedChild(0);
                player.setMenuVisible(true);
            }
        });
        radio_pop_rank_ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and restarts at page 1. loadingMore is false at this
                // point, so the result replaces the list instead of being appended. For example,
                // sortOrder 0 becomes 1 and the request is (channelId, 1, 1, 10).
                sortOrder = sortOrder == 1 ? 0 : 1;
                page = 1;
                presenter.loadQingtingData(channelId,sortOrder,page,10,token);
            }
        });
        // The retry reloads the current news page and the radio list only. The token is refreshed
        // separately, by a radio click or by RefreshTask.
        tipsView = new LoadingTips(mContext, contentView.findViewById(R.id.audio_fragment_content_ll), new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                presenter.loadTodayNews(newsPage,pageSize);
                presenter.loadRadioList();
            }
        });
        tipsView.setRetryable(true);
        presenter.loadTodayNews(newsPage,pageSize);
        presenter.loadRadioList();
        // Created before the token request, so showQingtingToken always has a task to
        // schedule.
        refreshTask = new RefreshTask(this);
        presenter.loadQingtingToken();
        subscribeEvents();
    }
    /**
     * Leaves Qingting mode. If the shown news page differs element by element from the playlist,
     * the page is copied into the playlist and handed to the player before the clicked position is
     * spoken. As a result, positions in the shown list and in the playlist match from then on.
     */
    AdapterView.OnItemClickListener newsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            player.setQingtingMode(false);
            if(newsList.size() > 0) {
                if (!newsList.equals(newsPlaylist)) {
                    newsPlaylist.clear();
                    newsPlaylist.addAll(newsList);
                    player.updateNewsList(newsPlaylist, 0);
                }
                player.speakNews(position);
            }
            selectNews(newsPlaylist.get(position).getID());//记录选中的新闻ID
            UiUtils.disableTemporarily(view);
        }
    };
    private void initNewsList() {
        mRecyclerView.setOnItemClickListener(newsItemClickListener);
        newsAdapter = new AudioListAdapter(mContext, Glide.with(getActivity()), newsList);
        mRecyclerView.setAdapter(newsAdapter);
    }
    AdapterView.OnItemClickListener radioItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The channel id of the tapped cell, compared against the channel whose programs are
            // currently shown.
            int id_ = radioList.get(position).getChannel_id();
            if(channelId == id_) {//相同的电台不重新播放，只是切换
                mViewFlipper.setDisplayedChild(1);
                player.setMenuVisible(false);
            }else if(token != null && (token == null || !TextUtils.isEmpty(token.access_token))
                    && mediaCenter != null && (mediaCenter == null || !TextUtils.isEmpty(mediaCenter.domain))) {
                // Reached only when both a token with a non-empty access_token and a media center
                // with a non-empty domain have arrived. The sort order and page are reset, so the
                // first ten programs of the new channel replace the old list.
                channelId = id_;
                sortOrder = 0;
                page = 1;
                // An earlier channel may have switched load-more off, after reaching its end or
                // after an error, so it is turned back on for the new channel.
                qingtingAdapter.setEnableLoadMore(true);
                mRadioTitle.setText(radioList.get(position).getTitle());
                presenter.loadQingtingData(channelId, sortOrder, page, 10, token);
                UiUtils.disableTemporarily(view);
            }else {
                // channelId is left unchanged here, so tapping the same cell again retries.
                // Requesting a token also leads to a media-center request through
                // showQingtingToken.
                ToastUtil.show(mContext, "未获取到数据，正在重新获取...");
                presenter.loadQingtingToken();
            }
        }
    };
    private void initRadioGrid() {
        mRadioGridView.setOnItemClickListener(radioItemClickListener);
        radioAdapter = new RadioGridAdapter(mContext,  Glide.with(mContext), radioList);
        mRadioGridView.setAdapter(radioAdapter);
    }

    /**
     * Registered as an item touch listener on the RecyclerView. When the shown programs differ
     * from the playlist, they become the playlist and the shown channel becomes the playing
     * channel. Either way, the player starts the tapped position.
     */
    private OnItemClickListener qingtingScrollListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            if(qingtingList.size() > 0) {
                player.setQingtingMode(true);
                if (!qingtingList.equals(qingtingPlaylist)) {
                    qingtingPlaylist.clear();
                    qingtingPlaylist.addAll(qingtingList);
                    playingChannelId = channelId;
                    player.playQingting(position);
                }else {
                    player.playQingting(position);
                }
            }
            // Uses playingChannelId rather than channelId, so the player keeps the picture and
            // title of the channel actually playing.
            setPlayingRadio(playingChannelId);
            selectQingting("" + qingtingList.get(position).getId());
            UiUtils.disableTemporarily(view);
        }
    };
    private void initQingtingList() {
        mQingtingRv.setHasFixedSize(true);
        mQingtingRv.setLayoutManager(new LinearLayoutManager(mContext));
        mQingtingRv.addOnItemTouchListener(qingtingScrollListener);
        qingtingAdapter = new QingtingAdapter(Glide.with(getActivity()), R.layout.item_qingting_list_layout, qingtingList);
        qingtingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Tells showQingtingData to append this page rather than replace the list.
                loadingMore = true;
                // Raised before the request is sent. showQingtingError lowers it again if the
                // request fails.
                page++;
                presenter.loadQingtingData(channelId,sortOrder,page,10,token);
            }
        }, mQingtingRv);
        mQingtingRv.setAdapter(qingtingAdapter);
    }

    private void initAnimations() {
        // Slides in from one view-height below its final place to its resting position over 500
        // ms. The out-animation slides the old child down by its own height.
        Animation inAnim =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.f);
        inAnim.setDuration(500);

        Animation outAnim =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        outAnim.setDuration(500);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // By the time the outgoing child finishes animating, the flipper already reports
                // the new child, so only the adapters on the screen just shown are redrawn.
                if(mViewFlipper.getDisplayedChild() == 0) {
                    newsAdapter.notifyDataSetChanged();
                    radioAdapter.notifyDataSetChanged();
                }else {
                    qingtingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mViewFlipper.setInAnimation(inAnim);
        mViewFlipper.setOutAnimation(outAnim);
    }

    //把电台图片和标题设置给播放器
    private void setPlayingRadio(int channelId) {
        // Linear search that stops at the first radio with a matching channel id. If no radio
        // matches, the player's picture and title stay as they were.
        for (Radio radio : radioList) {
            if (radio.getChannel_id() == channelId) {
                player.setMediaUrls(radio.getPicurl(), radio.getTitle());
                break;
            }
        }
    }

    /**
     * 设置选中的新闻条目
     * @param newsId 选中的新闻Id
     */
    private void selectNews(String newsId) {
        // The redraw is skipped when newsId equals the stored id.
        // Passing "" clears a stored selection.
        if(TextUtils.isEmpty(newsAdapter.getSelectedId()) || !newsId.equals(newsAdapter.getSelectedId())) {
            newsAdapter.setSelectedId(newsId);
            newsAdapter.notifyDataSetChanged();
        }
    }

    private void markPlayingQingting(String qingtingId) {
        // Updates only when the id differs from the stored playing id or none is stored. An empty
        // id also clears the selected id, so stopping playback removes both highlights. For
        // example, stored "12" and new "" clears both ids and redraws.
        if(TextUtils.isEmpty(qingtingAdapter.getPlayingId()) || !qingtingId.equals(qingtingAdapter.getPlayingId())) {
            if (TextUtils.isEmpty(qingtingId)) {
                qingtingAdapter.setPlayingId(qingtingId);
                qingtingAdapter.setSelectedId(qingtingId);
                qingtingAdapter.notifyDataSetChanged();
            }else {
                qingtingAdapter.setPlayingId(qingtingId);
                qingtingAdapter.notifyDataSetChanged();
            }
        }
    }

    private void selectQingting(String id) {
        if(TextUtils.isEmpty(qingtingAdapter.getSelectedId()) || !id.equals(qingtingAdapter.getSelectedId())) {
            // Selecting an item clears the playing mark. The mark returns only when a ShowFlag
            // with value true calls markPlayingQingting.
            qingtingAdapter.setSelectedId(id);
            qingtingAdapter.setPlayingId("");
            qingtingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * state is 1 on a ShowFlag with value true and 0 on false. The channel id is passed as a
     * string, so -1 becomes "-1".
     */
    private void updateRadioPlayState(int state) {
        radioAdapter.setPlayingChannelId("" + playingChannelId);//记录当前播放的Radio ID
        radioAdapter.setPlayState(state);
        radioAdapter.notifyDataSetChanged();
    }
//******************************网络数据加载******************************
    @Override
    public void showTodayNews(final List<TodayNews> list) {
        // subscribeOn with the main-thread scheduler makes the consumer run on the Android main
        // thread, where the lists and adapters are touched.
        Observable.just(list).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<TodayNews>>() {
            @Override
            public void accept(@NonNull List<TodayNews> list) throws Exception {
                tipsView.hide();
                if(list.size() > 0) {
                    // After the first load, a new page changes only the shown list, so whatever is
                    // playing keeps its own playlist. Only the first non-empty page also seeds the
                    // playlist and the player at index 0.
                    if(newsList.size() > 0) {
                        newsList.clear();
                        newsList.addAll(list);
                        newsAdapter.notifyDataSetChanged();
                    }else {
                        newsList.clear();
                        newsList.addAll(list);
                        newsPlaylist.clear();
                        newsPlaylist.addAll(list);

                        newsAdapter.notifyDataSetChanged();
                        player.updateNewsList(newsPlaylist, 0);//页面初始化只添加新闻待播
                    }
                }else {
                    // An empty page past the first wraps to page 0 and reloads it. An empty page 0
                    // stops here, which prevents an endless reload. For example, if pages 0 to 2
                    // have data, a click on page 2 asks for page 3; that page comes back empty, so
                    // page 0 is requested.
                    if(newsPage > 0) {
                        newsPage = 0;
                        presenter.loadTodayNews(newsPage,pageSize);
                    }
                }
            }
        });
    }


    @Override
    public void showToast(final String message) {
        // The error tip is shown with true when no news has loaded yet and with false when news is
        // already on screen.
        Observable.just(message).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                if(newsList.size() > 0) {
                    tipsView.showError(false, message);
                }else {
                    tipsView.showError(true, message);
                }
            }
        });
    }

    @Override
    public void showRadioList(final List<Radio> list) {
        Observable.just(list).subscribe(new Consumer<List<Radio>>() {
            @Override
            public void accept(@NonNull List<Radio> list) throws Exception {
                // An empty response leaves the existing grid as it is.
                if(list.size() > 0) {
                    radioList.clear();
                    radioList.addAll(list);
                    radioAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showQingtingToken(QingtingToken token_) {
        // Stored even when null or already expired. In that case radio clicks keep requesting a
        // new token.
        token = token_;
        if(token != null && token.expires_in > 0) {
            presenter.loadMediaCenter(token);
            handler.removeCallbacks(refreshTask);
            // The earlier pending refresh is removed first, so only one is queued at a time.
            // expires_in is in seconds, so 7200 schedules the refresh after 7,200,000 ms.
            // RefreshTask's request comes back here and schedules the next refresh.
            handler.postDelayed(refreshTask, token.expires_in * 1000);
        }
    }

    @Override
    public void showMediaCenter(QingtingMediaCenter mediaCenter_) {
        mediaCenter = mediaCenter_;
        player.setHost(mediaCenter.domain);
    }

    @Override
    public void showQingtingData(final List<QingtingData> list, int maxIndex) {
        // The max index and sort direction are applied to the adapter before the list itself
        // arrives in the consumer below.
        qingtingAdapter.setMaxIndex(maxIndex);
        qingtingAdapter.setReversed(sortOrder);
        Observable.just(list).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<QingtingData>>() {
            @Override
            public void accept(@NonNull List<QingtingData> list) throws Exception {
                if(loadingMore) {
                    loadingMore = false;
                    if(list.size() > 0) {
                        // When the shown channel is also the one playing, the new page is appended
                        // to the playlist too, so playback can continue into it. The comparison
                        // runs before addData, while both lists still hold the same earlier pages.
                        if (qingtingList.equals(qingtingPlaylist)) {
                            qingtingPlaylist.addAll(list);
                        }
                        qingtingAdapter.addData(list);
                        qingtingAdapter.loadMoreComplete();
                    } else {
                        ToastUtil.show(mContext, "没有更多了！");
                        // An empty load-more result means the end of the list. Load-more stays off
                        // until a channel click or a fresh first page turns it on again.
                        qingtingAdapter.setEnableLoadMore(false);
                    }
                }else {
                    if(list.size() > 0) {
                        qingtingList.clear();
                        qingtingList.addAll(list);

                        // The playlist is seeded only when nothing has been queued yet. A later
                        // channel's list does not replace what is playing until one of its items
                        // is tapped.
                        if(qingtingPlaylist.size() == 0) {
                            qingtingPlaylist.clear();
                            qingtingPlaylist.addAll(list);
                            playingChannelId = channelId;
                        }
                        qingtingAdapter.setNewData(qingtingList);
                        qingtingAdapter.setEnableLoadMore(true);
                        mQingtingRv.scrollToPosition(0);//内容重新回到顶部
                        // The program list is brought forward only if the grid was showing, so
                        // re-sorting while the list is open does not flip views.
                        if(mViewFlipper.getDisplayedChild() == 0) {
                            mViewFlipper.setDisplayedChild(1);
                            player.setMenuVisible(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showQingtingError(String message) {
        // Any failure stops load-more. A failed load-more also takes back its page increment, so
        // the next request asks for the same page again.
        qingtingAdapter.setEnableLoadMore(false);
        if(loadingMore) {
            page--;
        }
        loadingMore = false;
    }

//******************************网络请求基本控制******************************
    @Override
    public void showLoading() {
        // The loading dialog is skipped while the tips view is already covering the content.
        if(!tipsView.isShowing()) {
            showCustomDialog("正在加载", true);
        }
    }
    @Override
    public void showMessage(String message) {
        ToastUtil.show(mContext, message);
    }
    @Override
    public void hideLoading() {
        dismissCustomDialog();
    }

//******************************页面回收******************************
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released and set to null. The pending token refresh is cancelled and the
        // RxBus subscriptions are disposed, so none of them outlive the view.
        player.release();
        player = null;
        handler.removeCallbacks(refreshTask);
        unsubscribeEvents();
    }
    //定时刷新Token
    private static class RefreshTask implements Runnable {
        /**
         * Holds the fragment weakly, so a delayed post on the Handler does not by itself keep the
         * fragment reachable.
         */
        private final WeakReference<AudioFragment> fragmentRef;

        private RefreshTask(AudioFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            AudioFragment fragment = this.fragmentRef.get();
            // Does nothing once the fragment has been collected or detached, which getContext()
            // returning null shows.
            if (fragment != null && fragment.getContext() != null) {
                fragment.presenter.loadQingtingToken();//刷新Token
            }
        }
    }

    private void subscribeEvents() {
        subscriptions = new CompositeDisposable();
        // Every RxBus event is handled on the main thread. Each event type maps to one playback or
        // highlight change in this fragment.
        subscriptions.addAll(RxBus.getInstance().observe(SelectedFlag.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SelectedFlag>() {
                    @Override
                    public void accept(@NonNull SelectedFlag flag) throws Exception {
                        if (flag.value) {
                            player.stopPlayback();
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(EmptyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmptyEvent>() {
                    @Override
                    public void accept(@NonNull EmptyEvent flag) throws Exception {
                        player.stopPlayback();
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(SwitchFlag.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SwitchFlag>() {
                    @Override
                    public void accept(@NonNull SwitchFlag flag) throws Exception {
                        // true highlights the news item at the player's current index in
                        // newsPlaylist, and false clears the news highlight.
                        if (flag.value) {
                            if(newsList != null && newsList.size() > 0) {
                                selectNews(newsPlaylist.get(player.getCurrentIndex()).getID());//记录选中的新闻ID
                            }
                        } else {
                            selectNews("");
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(ShowFlag.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShowFlag>() {
                    @Override
                    public void accept(@NonNull ShowFlag flag) throws Exception {
                        // true marks the program at the player's current index as playing and sets
                        // the radio grid state to 1. false clears the mark and sets the state to
                        // 0.
                        if (flag.value) {
                            if(qingtingList != null && qingtingList.size() > 0) {
                                markPlayingQingting("" + qingtingPlaylist.get(player.getCurrentIndex()).getId());
                                updateRadioPlayState(1);
                            }
                        } else {
                            markPlayingQingting("");
                            updateRadioPlayState(0);
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(FlagHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FlagHolder>() {
                    @Override
                    public void accept(@NonNull FlagHolder flag) throws Exception {
                        // Moves the selection to the program the player is currently on, or clears
                        // it when enabled is false.
                        if(flag.enabled) {
                            if(qingtingList != null && qingtingList.size() > 0) {
                                selectQingting("" + qingtingPlaylist.get(player.getCurrentIndex()).getId());
                            }
                        }else {
                            selectQingting("");
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(ToggleFlag.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ToggleFlag>() {
                    @Override
                    public void accept(@NonNull ToggleFlag flag) throws Exception {
                        // Only false is handled: it clears both the news highlight and the program
                        // playing mark.
                        if(!flag.value) {
                            selectNews("");
                            markPlayingQingting("");
                        }
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(Stub.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Stub>() {
                    @Override
                    public void accept(@NonNull Stub flag) throws Exception {
                        mViewFlipper.setDisplayedChild(1);//可以直接返回电台在播放的列表
                    }
                }, new ErrorConsumer()),
                RxBus.getInstance().observe(Placeholder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Placeholder>() {
                    @Override
                    public void accept(@NonNull Placeholder flag) throws Exception {
                        // Follows the same load-more path as the adapter's own listener, so
                        // showQingtingData appends the result.
                        loadingMore = true;
                        //加载更多
                        page++;
                        presenter.loadQingtingData(channelId,sortOrder,page,10,token);
                    }
                }));
    }

    private void unsubscribeEvents() {
        // Safe to call repeatedly, because the set is disposed only if it exists and is not
        // already disposed.
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
    }
}
