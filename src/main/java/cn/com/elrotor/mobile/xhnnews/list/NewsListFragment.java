/*
 * Shows one tab of a news list and hands the list itself to a NewsListView presenter. onAttach
 * reads the tab's settings from the fragment arguments, and onCreateView uses them to build the
 * presenter once; after that the same view and presenter are reused. Tab changes arrive over RxBus
 * as TextValue events and pause or resume the presenter's video. Visibility hints, resume and
 * pause are passed on to the presenter and to Umeng page tracking.
 */
package cn.com.elrotor.mobile.xhnnews.list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.elrotor.mobile.commonutil.base.BaseFragment;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.rx.flag.TextValue;
import cn.com.elrotor.mobile.xhnmedia.video.VideoFragment;
import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.xhnnews.ui.NewsListView;
import cn.com.elrotor.mobile.xhnnews.ui.RefreshCallback;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class NewsListFragment extends BaseFragment {
    /**
     * tabTag and position identify this tab when RxBus events are matched; title labels the
     * analytics page.
     */
    private String classId, lboId, topic, title, tabTag;
    private boolean showSearch,goTop;
    private int position, what = 0;
    private NewsListView presenter;
    public View rootView;
    CompositeDisposable disposables;
    /**
     * Set only when the host context implements RefreshCallback and goTop is true, and handed to
     * the presenter only under the same condition.
     */
    private RefreshCallback listener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view and presenter are built once and reused when the view is recreated.
        // The subscription is set up on every view creation and disposed in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
            presenter = new NewsListView(getContext(), rootView,showSearch, classId, lboId, what, topic);
            if(listener != null && goTop){
                presenter.setCallback(listener);
            }
            presenter.setBannerPlaying(getUserVisibleHint());
        }
        subscribeEvents();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public NewsListView getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments must be non-null here; the values read are captured by the presenter when
        // onCreateView first runs, so later changes do not reach it.
        Bundle bundle = getArguments();
        classId = bundle.getString("classId","");
        lboId = bundle.getString("lbo","");
        title = bundle.getString("title","");
        what = bundle.getInt("what", 0);
        topic = bundle.getString("toppic", "");
        tabTag = bundle.getString("tabTag", "");
        position = bundle.getInt("position", 0);
        showSearch = bundle.getBoolean("show_search",true);
        goTop = bundle.getBoolean("goTop",true);
        if(context instanceof RefreshCallback && goTop){
            listener = (RefreshCallback) context;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before onCreateView has built the presenter, so it is skipped then;
        // the initial state comes from getUserVisibleHint when the presenter is created.
        if (presenter != null) {
            presenter.updateVideoState(isVisibleToUser);
        }
    }

    /**
     * Recursively detaches background drawable callbacks and empties view groups. An AdapterView
     * is neither descended into nor emptied, because its removeAllViews throws
     * UnsupportedOperationException.
     */
    private void releaseView(View view) {
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void subscribeEvents() {
        // The null check keeps repeated onCreateView calls from subscribing twice;
        // unsubscribeEvents resets the field so the next view creation subscribes again.
        if (disposables == null) {
            disposables = new CompositeDisposable();
            disposables.addAll(

                    RxBus.getInstance()
                            .observe(TextValue.class)
                            .subscribe(new Consumer<TextValue>() {
                                @Override
                                public void accept(@NonNull TextValue event) throws Exception {
                                    // Events with empty text, and every event reaching a tab
                                    // without a tag, are ignored.
                                    if (TextUtils.isEmpty(tabTag) || TextUtils.isEmpty(event.text)) {
                                        return;
                                    }
                                    if (tabTag.equals(event.text)) {
                                        // Selecting this tab resumes video only for the 视听 tab and
                                        // only when VideoFragment.currentPosition equals this
                                        // fragment's position; selecting any other tab always
                                        // pauses it.
                                        if (tabTag.equals("视听") && VideoFragment.currentPosition == position) {
                                            presenter.updateVideoState(true);
                                        }

                                    } else {
                                        presenter.updateVideoState(false);
                                    }
                                }
                            },  new ErrorConsumer()));
        }
    }

    private void unsubscribeEvents() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Nulling the field lets subscribeEvents build a fresh CompositeDisposable on the next
        // view creation, since a disposed one would not keep new subscriptions.
        disposables = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
        // "友盟"
        MobclickAgent.onPageStart("新闻-" + title);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
        // "友盟"
        MobclickAgent.onPageEnd("新闻-" + title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached view is reused across view recreation, so its tree is emptied only here.
        if (rootView != null) {
            releaseView(rootView);
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroyView(){
        // Subscriptions live only while the view exists, unlike the cached view and presenter,
        // which last until onDestroy.
        unsubscribeEvents();
        super.onDestroyView();
    }

    @Override
    public boolean interceptBackPressed() {
        // The back-press answer is whether the presenter's video is currently playing.
        return presenter.isVideoPlaying();
    }
}
