/*
 * Keeps one shared manager that moves a VideoPlayerView between three places: its original parent
 * layout, a draggable small window added over the activity's content view, and a landscape
 * full-screen layout on that same content view. Screens bind a parent and player through show.
 * After that, RxBus events drive the manager: FullScreenEvent and SmallWindowEvent call
 * switchFullScreen and switchSmallWindow, and several flag events stop or pause playback or toggle
 * keep-screen-on. The fullScreen and smallWindow booleans record where the player sits now, which
 * decides the parent it is removed from and restored to. The static resume, pause, destroy and
 * handleBackPressed methods forward lifecycle and back-key calls to the current instance.
 */
package cn.com.elrotor.mobile.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.rx.flag.EnabledFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.ReadFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.SelectedFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.ShowFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.SwitchFlag;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.widget.DragFrameLayout;
import cn.com.elrotor.mobile.commonutil.widget.UnTouchFrameLayout;
import cn.com.elrotor.mobile.commonutil.widget.ViewBounds;
import cn.com.elrotor.mobile.video.b.FullScreenEvent;
import cn.com.elrotor.mobile.video.b.SmallWindowEvent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * 管理小窗和全屏
 */
public class FloatVideoManager {
    /**
     * Replaced when show is called from a different activity, and cleared by destroy.
     */
    private static FloatVideoManager instance;
    private Context context;
    private Activity activity;
    /**
     * Holds the activity's android.R.id.content layout, not the window decor. Both the small
     * window and the full-screen player are added here.
     */
    private ViewGroup decorView;
    /**
     * Inflated once by createSmallWindow and reused for every later small-window switch, so its
     * padding and drag bounds keep the sizes measured at first creation.
     */
    private View smallView;
    /**
     * The frame inside smallView that hosts the player while the small window is shown.
     */
    private FrameLayout smallContainer;
    private ViewGroup contentParent;  //播放器原来所在的父布局
    /**
     * Replaced by each subscribeEvents call and disposed on pause and release.
     */
    CompositeDisposable subscriptions;

    private VideoPlayerView playerView; // 主容器保存引用 初始化赋值 销毁重置

    /**
     * When set, the player sits directly in decorView. smallWindow is left unchanged so that
     * exiting full screen knows where to put the player back.
     */
    private boolean fullScreen;
    private boolean smallWindow;

    /**
     * 显示播放器
     *
     * @param group 播放器所在的父布局
     */
    protected static void show(Context context, ViewGroup group, VideoPlayerView playerView) {
        // With the same activity, the manager is reused: stop tears down the current player before
        // the new one is bound. With a different activity, the old manager is released (its player
        // stopped and its subscriptions disposed) and a new one is built.
        if (instance == null) {
            instance = new FloatVideoManager(context, group, playerView);
        } else {
            Activity activity = CommonUtils.getActivity(context);
            if (instance.activity == activity) {
                instance.stop();
                instance.attach(group, playerView);
            } else {
                instance.release();
                instance = new FloatVideoManager(context, group, playerView);
            }
        }
    }

    protected static FloatVideoManager getInstance() {
        return instance;
    }

    /**
     * init must run first, because it resolves activity and decorView, which every later view move
     * and event handler uses.
     */
    private FloatVideoManager(Context context, ViewGroup contentParent, VideoPlayerView playerView) {
        this.context = context;
        init();
        subscribeEvents();
        attach(contentParent, playerView);
    }

    private void init() {
        activity = CommonUtils.getActivity(context);
        decorView = activity.findViewById(android.R.id.content);
    }

    /**
     * Null arguments are ignored. After stop has cleared the references, the manager then stays
     * unbound, and both switch methods do nothing because they check contentParent and playerView.
     */
    private void attach(ViewGroup contentParent, VideoPlayerView playerView) {
        if (contentParent != null && playerView != null) {
            this.contentParent = contentParent;
            this.playerView = playerView;
        }
    }

    /**
     * Playback resumes only in small-window mode. Subscriptions are rebuilt because onPause
     * disposed them.
     */
    private void onResume() {
        if (playerView != null) {
            if (smallWindow) {
                playerView.resume();
            }
        }
        subscribeEvents();
    }

    /**
     * Pauses in every mode and drops the bus subscriptions, so events posted while paused are not
     * handled.
     */
    private void onPause() {
        if (playerView != null) {
            playerView.pause();
        }
        unsubscribeEvents();
    }

    /**
     * Clears contentParent but keeps playerView. Any view already placed in decorView stays
     * attached.
     */
    private void release() {
        if (playerView != null) {
            playerView.stopOnError();
            contentParent = null;
        }
        unsubscribeEvents();
    }

    /**
     * Stops playback only if playing and takes the small window off the screen. Outside full
     * screen it also forgets the player, so later events find nothing bound. In full screen the
     * references are kept so switchFullScreen(false) can still restore the player.
     */
    private boolean stop() {
        if (playerView != null) {
            if (playerView.isPlayingState()) {
                playerView.stopOnError();
            }
            // Only the small window is detached. In inline mode the player is left inside
            // contentParent.
            if (smallWindow && contentParent != null) {
                smallContainer.removeView(playerView);
                decorView.removeView(smallView);
            }
            if (!fullScreen) {
                smallWindow = false;
                contentParent = null;
                playerView = null;
            }
        }
        return true;
    }

    /**
     * Consumes back only in full screen, delegating to clickBack. Otherwise it returns false so
     * the host activity handles back itself.
     */
    private boolean onBackPressed() {
        boolean result = false;
        if (fullScreen) {
            if (playerView != null) {
                playerView.clickBack();
            }
            result = true;
        }
        return result;
    }


    public static void resume() {
        if (FloatVideoManager.getInstance() != null) {
            FloatVideoManager.getInstance().onResume();
        }
    }

    public static void pause() {
        if (FloatVideoManager.getInstance() != null) {
            FloatVideoManager.getInstance().onPause();
        }
    }

    public static void destroy() {
        if (FloatVideoManager.getInstance() != null) {
            FloatVideoManager.getInstance().release();
            instance = null;
        }
    }

    /**
     * Returns false when no manager exists.
     */
    public static boolean handleBackPressed() {
        return getInstance() != null && getInstance().onBackPressed();
    }


    /**
     * Padding keeps the content inside the visible frame. For example, decor height 1920 with a
     * visible frame from 72 to 1800 gives a top padding of 72 and a bottom padding of 1920 - 1800
     * = 120.
     */
    private void createSmallWindow() {
        if (smallView == null) {
            int width = decorView.getWidth();
            int height = decorView.getHeight();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            LayoutInflater miniWindow = LayoutInflater.from(CommonUtils.getActivity(context));
            smallView = miniWindow.inflate(R.layout.ui_video_small, null);
            smallView.setPadding(0, rect.top, 0, height - rect.bottom);

            smallContainer = smallView.findViewById(R.id.fl_small_video);
            //屏幕尺寸动态获取

            DragFrameLayout root = smallView.findViewById(R.id.drag_root);
            // The same width and height feed the ViewBounds below. For example, width 1080, right
            // margin 30 and small width 480 give horizontal edges 570 and 1050, so the default
            // spot hugs the right margin. The vertical pair is computed the same way from height,
            // bottom margin and small height.
            root.setScreenSize(width, height);

            //子view区域，点击切换大窗口
            UnTouchFrameLayout textureParent = smallView.findViewById(R.id.fl_small_video_parent);
            // Tapping the video area calls clickSwitch on whichever player is bound at click time,
            // not the one bound at creation.
            textureParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerView != null) {
                        playerView.clickSwitch();
                    }
                }
            });

            //小窗默认位于右下角
            root.setDragView(textureParent,
                    new ViewBounds(
                            width - activity.getResources().getDimensionPixelOffset(R.dimen.video_small_margin_right) - activity.getResources().getDimensionPixelOffset(R.dimen.video_small_width),
                            width - activity.getResources().getDimensionPixelOffset(R.dimen.video_small_margin_right),
                            height - activity.getResources().getDimensionPixelOffset(R.dimen.video_small_margin_bottom) - activity.getResources().getDimensionPixelOffset(R.dimen.video_small_height),
                            height - activity.getResources().getDimensionPixelOffset(R.dimen.video_small_margin_bottom)
                    )
            );

            ImageButton closeWindow = smallView.findViewById(R.id.btn_small_video_close);
            // Closing goes through stop, which stops playback, removes the small window and
            // unbinds the player.
            closeWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                }
            });
        }
    }

    /**
     * Every condition must hold, or the event is silently ignored: bound, not full screen,
     * actually playing. The smallWindow checks make repeated enable or disable events no-ops.
     */
    private void switchSmallWindow(boolean enable) {
        if (contentParent != null && playerView != null && !fullScreen && playerView.isPlayerPlaying()) {
            //屏幕亮着时才切换
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // A SmallWindowEvent that arrives while the screen is off leaves the layout unchanged.
            if (powerManager.isScreenOn()) {
                //打开
                if (enable) {
                    if (!smallWindow) {
                        //创建一次小窗
                        createSmallWindow();
                        //移动view到小窗口,移除主界面的层
                        contentParent.removeView(playerView);
                        //移动view到小窗口子层
                        smallContainer.addView(playerView);
                        //添加到主界面
                        decorView.addView(smallView);
                        //设置小窗打开标记
                        playerView.setSmallWindowPlay(true);
                        // Set after the view moves, so a failure during the moves leaves the flag
                        // describing the old layout.
                        smallWindow = true;
                    }
                } else {
                    //关闭
                    if (smallWindow) {
                        //移除小窗口
                        smallContainer.removeView(playerView);
                        //移除小窗
                        decorView.removeView(smallView);
                        //移动view到主界面
                        contentParent.addView(playerView);
                        //设置小窗关闭标记
                        playerView.setSmallWindowPlay(false);
                        smallWindow = false;
                    }
                }
            }
        }
    }

    /**
     * Entering takes the player from whichever parent holds it (small window or contentParent) and
     * puts it on decorView. Exiting reverses this, returning it to the small window if smallWindow
     * is still true, or to contentParent otherwise. Unlike switchSmallWindow, this runs without a
     * playing or screen-on check.
     */
    private void switchFullScreen(boolean enable) {
        if (contentParent != null && playerView != null) {
            if (enable) {
                if (smallWindow)  {
                    playerView.setSmallWindowPlay(false);
                    smallContainer.removeView(playerView);
                    decorView.removeView(smallView);
                } else {
                    contentParent.removeView(playerView);
                }
                decorView.addView(playerView);
                // Forces landscape and hides the status bar.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Hands the activity to the player only on entry; exit does not call a matching
                // method.
                playerView.attachActivity(activity);
                fullScreen = true;
            } else {
                decorView.removeView(playerView);
                if (smallWindow) {
                    //设置小窗打开标记
                    playerView.setSmallWindowPlay(true);
                    smallContainer.addView(playerView);
                    decorView.addView(smallView);
                } else {
                    contentParent.addView(playerView);
                }
                // Exit always forces portrait and clears FLAG_FULLSCREEN, undoing the entry branch
                // whatever orientation was requested before.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullScreen = false;
            }
        }
    }

    /**
     * Each call disposes the previous set and creates a fresh CompositeDisposable that replaces the field.
     */
    private void subscribeEvents() {
        //订阅事件
        unsubscribeEvents();
        subscriptions = new CompositeDisposable();
        // EnabledFlag true keeps the screen on during playback; false releases it.
        subscriptions.addAll(RxBus.getInstance().observe(EnabledFlag.class).subscribe(new Consumer<EnabledFlag>() {
            @Override
            public void accept(@NonNull EnabledFlag b) throws Exception {
                if (b.value) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }, new ErrorConsumer()));
        // Deselection (false) stops and unbinds the player; true is ignored.
        subscriptions.addAll(RxBus.getInstance().observe(SelectedFlag.class).subscribe(new Consumer<SelectedFlag>() {
            @Override
            public void accept(@NonNull SelectedFlag b) throws Exception {
                if (!b.value) {
                    stop();
                }
            }
        }, new ErrorConsumer()));

        // Full-screen and small-window changes reach the manager only through these bus events.
        subscriptions.addAll(RxBus.getInstance().observe(FullScreenEvent.class)
                .subscribe(new Consumer<FullScreenEvent>() {
                    @Override
                    public void accept(@NonNull FullScreenEvent event) throws Exception {
                        switchFullScreen(event.enabled);
                    }
                }, new ErrorConsumer()));

        subscriptions.addAll(RxBus.getInstance().observe(SmallWindowEvent.class)
                .subscribe(new Consumer<SmallWindowEvent>() {
                    @Override
                    public void accept(@NonNull SmallWindowEvent event) throws Exception {
                        switchSmallWindow(event.enabled);
                    }
                }, new ErrorConsumer()));

        // A true SwitchFlag stops and unbinds the player, the same as a true ShowFlag below.
        subscriptions.addAll(RxBus.getInstance().observe(SwitchFlag.class).subscribe(new Consumer<SwitchFlag>() {
            @Override
            public void accept(@NonNull SwitchFlag b) throws Exception {
                if (b.value) {
                    stop();
                }
            }
        }, new ErrorConsumer()));

        subscriptions.addAll(RxBus.getInstance().observe(ShowFlag.class).subscribe(new Consumer<ShowFlag>() {
            @Override
            public void accept(@NonNull ShowFlag b) throws Exception {
                if (b.value) {
                    stop();
                }
            }
        }, new ErrorConsumer()));
        // A true ReadFlag pauses only a player that is currently playing, without unbinding it or
        // changing its layout.
        subscriptions.addAll(RxBus.getInstance().observe(ReadFlag.class).subscribe(new Consumer<ReadFlag>() {
            @Override
            public void accept(@NonNull ReadFlag b) throws Exception {
                if (b.value) {
                    if (playerView != null && playerView.isPlayerPlaying()) {
                        playerView.pause();
                    }
                }
            }
        }));
    }

    /**
     * Leaves the disposed instance in the field; subscribeEvents replaces it with a fresh one.
     */
    private void unsubscribeEvents() {
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
    }

}
