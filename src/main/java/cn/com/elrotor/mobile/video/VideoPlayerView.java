/*
 * Wraps a TXLivePlayer in a video view with an overlay of controls and touch gestures. setData
 * fills in the title, cover and duration, and shows only the buttons whose listeners were given.
 * Taps on the play button or on the root go through playWithNetworkCheck, which starts at once on
 * wifi, asks first in a dialog on mobile data, and only warns when offline. startPlayback then
 * builds the player, and startPlay checks the URL with checkUrl, which also picks playType, before
 * starting the SDK; onPlayEvent then receives progress, end and buffering. Most handlers share the
 * playing, paused, playType and bigScreen fields and post state changes on RxBus as flag objects.
 * destroy unregisters the network receiver and the call listener and releases the player.
 */
package cn.com.elrotor.mobile.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.flag.CheckedFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.EnabledFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.SelectedFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.ToggleFlag;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.ConfirmDialog;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.video.a.VideoInfo;
import cn.com.elrotor.mobile.video.b.FullScreenEvent;
import cn.com.elrotor.mobile.video.c.FullScreenCallback;
import cn.com.elrotor.mobile.video.c.PlayListener;
import cn.com.elrotor.mobile.video.c.PlayerCallback;
import cn.com.elrotor.mobile.video.c.SmallWindowCallback;
import cn.com.elrotor.mobile.video.c.StopListener;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

/**
 * 视频播放器
 * 播放控制视图
 */
public class VideoPlayerView extends TXCloudVideoView implements View.OnClickListener, ITXLivePlayListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ENDED = 4;
    /**
     * Values for setCacheStrategy. cacheStrategy starts at 0, which matches none of them, so the
     * first call with any of them applies its settings.
     */
    private static final int CACHE_STRATEGY_SMOOTH = 1;  //极速
    private static final int CACHE_STRATEGY_FIXED = 2;   //流畅
    private static final int CACHE_STRATEGY_AUTO = 3;    //自动
    /**
     * Cache times in seconds for TXLivePlayConfig. The smooth strategy pins both auto-adjust
     * bounds to MIN_CACHE_TIME, the auto strategy lets the buffer range from MIN to MAX, and the
     * fixed strategy uses MAX with auto-adjust off.
     */
    private static final float MIN_CACHE_TIME = 1.0F;  //极速模式，1s缓存时长
    private static final float MAX_CACHE_TIME = 5.0F;   //流畅模式，5s缓存时长

    private static final String TAG = VideoPlayerView.class.getSimpleName();
    // 播放控制面板
    /**
     * 控制面板的根布局
     */
    private RelativeLayout rootLayout;
    /**
     * 控制面板的顶部布局
     */
    private LinearLayout topLayout;
    /**
     * 控制面板的底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * 控制按钮--返回按钮
     */
    private ImageButton backButton;
    /**
     * 控制按钮--收藏按钮
     */
    private ImageButton favButton;
    /**
     * 控制按钮--分享按钮
     */
    private ImageButton shareButton;
    /**
     * 控制按钮--播放/暂停按钮
     */
    private ImageButton playButton;
    /**
     * 控制按钮--切换全平/小屏幕按钮
     */
    private ImageButton switchButton;
    /**
     * 提示播放缓冲进度的进度框
     */
    private ImageView loadingView;
    /**
     * 视频封面图片
     */
    private ImageView coverImage;
    /**
     * 视频名称
     */
    private TextView titleView;
    /**
     * 视频时长
     */
    private TextView durationView;
    /**
     * 底部布局的切换视图
     */
    private ViewFlipper bottomFlipper;
    // 底部播放时间控制视图
    /**
     * 视频总时长
     */
    private TextView totalTimeText;
    /**
     * 播放时间
     */
    private TextView currentTimeText;
    /**
     * Draggable progress bar whose progress and max hold whole seconds, taken from
     * EVT_PLAY_PROGRESS and EVT_PLAY_DURATION in onPlayEvent; seekBarListener shows its value as
     * mm:ss.
     */
    private SeekBar progressBar;
    // 底部进度条
    private SeekBar bottomProgressBar;
    /**
     * 视频信息
     */
    private VideoInfo videoInfo;
    /**
     * 返回按钮的回调
     */
    private PlayListener backListener;
    /**
     * 封装了进入和退出事件的接口
     */
    private SmallWindowCallback switchListener;
    /**
     * Its onStop runs when the share button is tapped; setData hides the share button when none is
     * given.
     */
    private StopListener shareListener;
    /**
     * Its onPlay runs when the favourite button is tapped.
     */
    private PlayerCallback favListener;
    /**
     * Told onEnter when startPlayback succeeds and onExit when playback stops on error or ends; it
     * is set separately through setVideoPlayListener.
     */
    private FullScreenCallback playListener;
    /**
     * Runnable that showControls posts to hide the controls after hideDelay ms; initPlayer creates
     * it and releasePlayer clears it.
     */
    private HideControlsTask hideControlsTask;
    /**
     * Set only by the first attachActivity call; adjustBrightness does nothing while it is null.
     */
    private Activity activity;
    /**
     * Maximum STREAM_MUSIC volume, read in attachActivity and used by adjustVolume to scale swipe
     * distance into volume steps.
     */
    private int maxVolume;

    private AudioManager audioManager;
    /**
     * Null until attachActivity, which also installs the root touch listener that feeds it.
     */
    private GestureDetector gestureDetector;
    /**
     * 导航手势的融变布局
     */
    private ViewFlipper gestureFlipper;
/**
 * 操作视图
 */
    private View operationView;
    private ImageView operationBg;
    /**
     * 操作百分比
     */
    private ImageView operationPercent;
    /**
     * 播放时间文本
     */
    private TextView gestureSeekText;
    private TextView gestureDurationText;
    /**
     * The mobile-data confirmation dialog, kept so showNetworkDialog does not open a second one
     * while it is showing, and so destroy can dismiss it.
     */
    private ConfirmDialog sweetAlertDialog;
    /**
     * Constructor context, used for toasts, system services, image loading and registering the
     * network receiver.
     */
    private Context context;
    /**
     * Parent handed to FloatVideoManager.show in initPlayer.
     */
    private ViewGroup container;
    /**
     * Picks the URL rules in checkUrl: 2 for live and 3 for on-demand, as its case comments say;
     * initPlayer sets it to 3.
     */
    protected int playMode;
    /**
     * Render mode and rotation passed to the player in startPlay; initPlayer resets both before
     * each start.
     */
    private int renderMode;
    private int renderRotation;
    /**
     * Recreated in initPlayer and cleared in releasePlayer; setCacheStrategy writes into it and
     * startPlay hands it to the player.
     */
    private TXLivePlayConfig playConfig;
    private boolean hardwareDecode = false;//硬解
    /**
     * Reset to 0 in initPlayer so that the following setCacheStrategy call sees a change and
     * applies its strategy to the new playConfig.
     */
    private int cacheStrategy = 0;
    /**
     * Time of the last progress refresh or seek release. onPlayEvent skips progress updates that
     * arrive less than 500 ms after it, so the bar does not jump back right after a drag.
     */
    private long lastProgressTime = 0L;
    /**
     * True while the user drags progressBar; onPlayEvent then ignores progress events so they do
     * not overwrite the thumb.
     */
    private boolean seeking = false;//是否拖动
    /**
     * Last reported position and length in seconds; adjustSeek starts from currentProgress and
     * clamps its result to totalDuration.
     */
    private int currentProgress = 0;//当前进度
    private int totalDuration = 0;//进度总长
    /**
     * Set by checkUrl from the URL scheme and extension and passed to the SDK in startPlay;
     * isStreamType sorts these values into pause-in-place and stop-and-restart types.
     */
    private int playType = 0;//播放类型
    /**
     * Stamped when startPlay succeeds; the first-frame event logs the time elapsed since then.
     */
    private long playStartTime = 0L;//开始播放时间
    private TXLivePlayer player = null;//播放者
    /**
     * Set after a successful start and cleared on stop, end or error; it stays true while paused,
     * and paused only matters while it is true.
     */
    private boolean playing = false;//正在播放
    /**
     * 当前是否处于暂停状态
     */
    private boolean paused = false;//是否暂停状态
    /**
     * 延迟隐藏
     */
    private int hideDelay = 5000;//隐藏延迟
    /**
     * 是否大屏显示当前视频
     */
    private boolean bigScreen = true;//是否大屏状态
    /**
     * 是否为悬浮播放
     */
    private boolean smallWindow = false;//是否小窗播放
    /**
     * 当前应用的系统声音
     */
    private int savedVolume = -1;//当前应用的系统声音
    /**
     * 播放屏幕的系统亮度
     */
    private float savedBrightness = -1.0F;//播放屏幕的系统亮度
    /**
     * 当前的位置
     */
    private int seekTarget = -1;//当前的位置

    //更新手势操作提示显示和隐藏
    private Handler hideHandler = new Handler() {
        // Handles the delayed message that onGestureEnd sends and hides the volume, brightness or
        // seek overlay.
        @Override
        public void handleMessage(Message msg) {
            operationView.setVisibility(View.GONE);
        }
    };
//监听来电，并处理

    final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Mutes the player while a call is ringing or active and unmutes it when the phone goes
        // idle. initPlayer registers it and releasePlayer removes it.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // The null checks cover call-state callbacks that arrive before initPlayer
                    // creates the player or after releasePlayer drops it.
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                default:
                    break;
            }
        }
    };


    //拖动进度调SEEKBER控制进度

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Shows the thumb position as mm:ss during a drag, with progress taken as seconds: 125
        // shows as 02:05.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int i = progress % 60;
            int m = progress / 60;
            currentTimeText.setText(String.format("%02d:%02d", m, i));
        }

        // Holds off progress updates from onPlayEvent until the drag ends.
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        // Seeks to the released position, then stamps lastProgressTime so a progress event within
        // the next 500 ms cannot move the bar back to the old position.
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (player != null) {
                player.seek(seekBar.getProgress());
            }
            lastProgressTime = System.currentTimeMillis();
            seeking = false;
        }
    };
//监听网络状态，切换网络提示用户

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Runs for connectivity broadcasts only while registered, which is from a successful
        // startPlay until stopPlayback or destroy. When offline it stops a small-window player and
        // pauses any other player. Wifi and other network types are ignored.
        public void onReceive(Context context, Intent intent) {
            switch (HttpClient2.getNetworkType(context)) {
                case -2://无网络
                    ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                    if (smallWindow) {
                        stopOnError();
                    } else {
                        pause();
                    }
                    break;
                case 0://流量
                    if (isStreamType()) {
                        // Pausing and then calling resume routes a playing stream through resume,
                        // which on mobile data shows the confirmation dialog and leaves the stream
                        // paused until the user confirms.
                        if (playing && !paused) {
                            VideoPlayerView.this.pause();
                            VideoPlayerView.this.resume();
                        }
                    } else {
                        // Types that cannot pause in place are stopped, then started again through
                        // the network check, which asks again for mobile data.
                        stopOnError();
                        playWithNetworkCheck();//需要走网络判断流程
                    }
                    break;
                case 1://wifi
                    break;
                default:
                    break;
            }
        }
    };
    private boolean receiverRegistered = false;//广播接收者

    /**
     * Builds the control overlay at once. The SDK player is created later, in initPlayer, on the
     * first start.
     */
    public VideoPlayerView(Context context, ViewGroup container, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.container = container;
        initViews();
    }

    public VideoPlayerView(Context context, ViewGroup container) {
        this(context, container, null);
    }

    /**
     * Each button is shown only when its listener is non-null. A null back listener hides the back
     * button only in bigScreen mode, because otherwise back acts as the switch button. A null
     * listener leaves any listener stored earlier in place. The bottom bar is hidden, and when
     * data is given the title, cover, duration and both progress bars are reset. Without a default
     * item the duration reads 00:00:00.
     */
    public void setData(VideoInfo data, StopListener shareListener, SmallWindowCallback switchListener,
                        PlayListener backListener, PlayerCallback favListener) {
        if (shareListener == null) {
            shareButton.setVisibility(GONE);
        } else {
            this.shareListener = shareListener;
            shareButton.setVisibility(VISIBLE);
        }
        if (switchListener == null) {
            this.switchButton.setVisibility(GONE);
        } else {
            this.switchListener = switchListener;
            this.switchButton.setVisibility(VISIBLE);
        }
        if (backListener == null && bigScreen) {
            this.backButton.setVisibility(GONE);
        } else {
            this.backListener = backListener;
            this.backButton.setVisibility(VISIBLE);
        }
        if (favListener == null) {
            this.favButton.setVisibility(GONE);
        } else {
            this.favListener = favListener;
            this.favButton.setVisibility(VISIBLE);
        }
        this.bottomLayout.setVisibility(GONE);
        if (data != null) {
            this.videoInfo = data;
            if (!TextUtils.isEmpty(data.title)) {
                this.titleView.setText(data.title);
            }
            if (!TextUtils.isEmpty(data.cover)) {
                this.coverImage.setVisibility(VISIBLE);
                UiUtils.loadImage(Glide.with(context), data.cover, this.coverImage, R.mipmap.default_video, R.mipmap.default_video);
            }
            this.durationView.setText(data.defaultItem != null ? UiUtils.formatDuration(data.defaultItem.duration) : "00:00:00");
            this.durationView.setVisibility(VISIBLE);
            this.progressBar.setProgress(0);
            this.bottomProgressBar.setProgress(0);
        }
    }


    /**
     * Optional: each onEnter and onExit call checks it for null first.
     */
    public void setVideoPlayListener(FullScreenCallback playListener) {
        this.playListener = playListener;
    }

    /**
     * Returns the view's own flag, which stays true while paused. isPlayerPlaying instead asks the
     * SDK player.
     */
    public boolean isPlayingState() {
        return playing;
    }


    public boolean isPlayerPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Taps the switch button in code. It toggles the screen mode only when a player exists and a
     * switch listener is set.
     */
    public void clickSwitch() {
        switchButton.callOnClick();
    }

    /**
     * Marks floating small-window mode and hides the controls. While this is set, showControls
     * does nothing and onInterceptTouchEvent takes every touch away from the child views.
     */
    public void setSmallWindowPlay(boolean smallWindow) {
        this.smallWindow = smallWindow;
        hideControls();
    }

    /**
     * Tears down in order: first the receiver, then the call listener and the player, then the
     * cloud view through onDestroy, and last any dialog that is showing. The dialog reference is
     * cleared only if the dialog was showing.
     */
    public void destroy() {
        unregisterNetworkReceiver();
        releasePlayer();
        onDestroy();

        if (sweetAlertDialog != null) {
            if (sweetAlertDialog.isShowing()) {
                sweetAlertDialog.dismiss();
                sweetAlertDialog = null;
            }
        }
        Log.d(TAG, "destroy-VideoPlayer");
    }

    /**
     * Starts playback when the user asks. Offline it only warns, on mobile data it asks for
     * confirmation first, and on wifi it plays at once; any other network type does nothing.
     */
    public void playWithNetworkCheck() {
        switch (HttpClient2.getNetworkType(context)) {
            case -2://无网络
                ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                break;
            case 0://流量
                showNetworkDialog();
                break;
            case 1://wifi
                startPlayback();
                break;
            default:
                break;
        }
    }

    /**
     * For types that isStreamType accepts, a stream that is playing and not paused is paused in
     * place. All other types are stopped completely and playing is cleared. The controls are shown
     * either way, which also schedules them to hide again.
     */
    public void pause() {
        if (isStreamType()) {
            if (playing && !paused) {
                player.pause();
                playButton.setImageResource(R.mipmap.icon_play_video);
                paused = true;
                notifyPlayState(false);
                RxBus.getInstance().post(new CheckedFlag(false));
            }
        } else {
            stopPlayback();
            playing = false;
        }
        showControls();
    }

    /**
     * Only wifi resumes. Mobile data shows the confirmation dialog instead, and offline only shows
     * a warning. A paused stream of a type that isStreamType accepts continues in place; other
     * types start again from the URL through startPlay.
     */
    public void resume() {
        switch (HttpClient2.getNetworkType(context)) {
            case -2://无网络
                ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                break;
            case 0://流量
                showNetworkDialog();
                break;
            case 1://wifi
                if (isStreamType()) {
                    if (playing && paused) {
                        player.resume();
                        playButton.setImageResource(R.mipmap.icon_pause_video);
                        paused = false;
                        notifyPlayState(true);
                        RxBus.getInstance().post(new CheckedFlag(true));
                    }
                } else {
                    startPlay();
                    playing = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Full stop that clears both flags, shows the controls and reports the exit. It is used when
     * the network drops in a small window, for the play button on types that cannot pause, and
     * when the data dialog is dismissed in a small window.
     */
    public void stopOnError() {
        stopPlayback();
        playing = false;
        paused = false;
        showControls();
        notifyPlayState(false);
        if (playListener != null) {
            playListener.onExit();
        }
    }

    public void setFavImage(int imgRes) {
        favButton.setImageResource(imgRes);
    }

    public void clickBack() {
        if (backButton != null) {
            backButton.callOnClick();
        }
    }

    /**
     * initPlayer runs on every call and rebuilds the config and the hide task, but it reuses an
     * existing SDK player. Nothing changes when already playing. The flags, the listeners and the
     * SelectedFlag post only happen when startPlay returns true.
     */
    private void startPlayback() {
        initPlayer();
        if (!playing && startPlay()) {
            playing = true;
            notifyPlayState(true);
            if (playListener != null) {
                playListener.onEnter();
            }
            RxBus.getInstance().post(new SelectedFlag(true));
        }
    }

    /**
     * Inflates ui_video_player into this view and wires the click listeners; every later
     * findViewById lookup depends on this inflation. Touch gestures are wired separately, in
     * attachActivity.
     */
    private void initViews() {
        setBackgroundColor(Color.BLACK);

        addView(LayoutInflater.from(context).inflate(R.layout.ui_video_player, null));
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        rootLayout.setOnClickListener(this);

        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        titleView = (TextView) findViewById(R.id.tv_title);
        durationView = (TextView) findViewById(R.id.tv_duration);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        favButton = (ImageButton) findViewById(R.id.btn_fav);
        favButton.setOnClickListener(this);
        loadingView = (ImageView) findViewById(R.id.loading_view);

        playButton = (ImageButton) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        bottomFlipper = (ViewFlipper) findViewById(R.id.vf_bottom);

        switchButton = (ImageButton) findViewById(R.id.btn_switch);
        switchButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.iv_pic);

        progressBar = (SeekBar) findViewById(R.id.seekbar);
        bottomProgressBar = (SeekBar) findViewById(R.id.seekbar_bottom);

        progressBar.setOnSeekBarChangeListener(seekBarListener);
        totalTimeText = (TextView) findViewById(R.id.duration);
        currentTimeText = (TextView) findViewById(R.id.play_start);

        // 直播屏蔽进度条显示
        View playProgress = findViewById(R.id.play_progress);
        if (playMode == 2) {
            playProgress.setVisibility(INVISIBLE);
        } else if (playMode == 3) {
        }

    }


    /**
     * Only the first call has any effect. It installs a root touch listener that feeds the
     * GestureDetector, and it looks up the gesture views, the AudioManager and the maximum volume.
     * adjustVolume, adjustBrightness and adjustSeek all need this call to have run.
     */
    public void attachActivity(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
            this.rootLayout.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    boolean uped = true;
                    if (!gestureDetector.onTouchEvent(event)) {
                        switch (event.getAction() & 255) {
                            // The mask of 255 and the value 1 select ACTION_UP. An up event with
                            // the overlay visible ends the gesture and is consumed; otherwise the
                            // switch falls through to the default case.
                            case 1:
                                if (operationView.getVisibility() == View.VISIBLE) {
                                    onGestureEnd();
                                    return uped;
                                }
                            default:
                                break;
                        }
                        // Returning false for events the detector did not consume lets the root's
                        // own click handling still see taps.
                        uped = false;
                    }
                    return uped;
                }
            });
            gestureFlipper = (ViewFlipper) findViewById(R.id.vf_video_gesture);
            operationView = findViewById(R.id.operation_volume_brightness);
            operationBg = (ImageView) findViewById(R.id.operation_bg);
            operationPercent = (ImageView) findViewById(R.id.operation_percent);
            gestureSeekText = (TextView) findViewById(R.id.tv_gesture_progress_seek);
            gestureDurationText = (TextView) findViewById(R.id.tv_gesture_progress_duration);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            gestureDetector = new GestureDetector(context, new GestureListener());
        }
    }

    /**
     * 手势结束
     */
    private void onGestureEnd() {
        // Clears the saved baselines so the next swipe reads the current volume and brightness
        // again. It then applies any seek that adjustSeek left pending and hides the overlay after
        // 500 ms, replacing any hide that was already queued.
        savedVolume = -1;
        savedBrightness = -1;
        if (seekTarget >= 0 && player != null) {
            player.seek(seekTarget);
        }
        seekTarget = -1;
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 500);
    }


    /**
     * distanceY is the fraction of the view height swiped upward since the gesture began, so the
     * new volume is baseline + fraction × max, clamped to 0..max. With max 15 and baseline 6, a
     * swipe up of 40% gives 6 + 6 = 12.
     */
    @SuppressLint("WrongViewCast")
    private void adjustVolume(float distanceY) {

        // The baseline is read once per gesture, so the result follows the total swipe distance
        // instead of adding up every scroll event.
        if (savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (savedVolume < 0) {
                savedVolume = 0;
            }
        }
        gestureFlipper.setDisplayedChild(0);
        operationView.setVisibility(VISIBLE);
        operationBg.setImageResource(R.mipmap.video_volumn_bg);

        int mVolume = (int) (distanceY * maxVolume) + savedVolume;
        if (mVolume > maxVolume) {
            mVolume = maxVolume;
        } else if (mVolume < 0) {
            mVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
        // Multiplying before dividing keeps the ratio in integer math: with operation_full 200 px
        // wide, 12 × 200 / 15 = 160 px of fill.
        int percentage = mVolume * findViewById(R.id.operation_full).getLayoutParams().width / maxVolume;
        ViewGroup.LayoutParams layoutParams = operationPercent.getLayoutParams();
        layoutParams.width = percentage;
        operationPercent.setLayoutParams(layoutParams);
    }

    /**
     * Changes only this window's brightness, not the system setting, as baseline plus swipe
     * fraction clamped to 0.01..1. A window that starts at 0 or below begins from 0.5, so a swipe
     * up of 30% gives 0.8.
     */
    @SuppressLint("WrongViewCast")
    private void adjustBrightness(float distanceY) {
        if (activity != null) {
            if (savedBrightness < 0) {
                savedBrightness = activity.getWindow().getAttributes().screenBrightness;
                // Window brightness is negative while it follows the system value, so there is no
                // real baseline to read and 0.5 is used instead.
                if (savedBrightness <= 0) {
                    savedBrightness = 0.5f;
                }
                if (savedBrightness < 0.01f) {
                    savedBrightness = 0.01f;
                }
            }
            gestureFlipper.setDisplayedChild(0);
            operationView.setVisibility(VISIBLE);
            operationBg.setImageResource(R.mipmap.video_brightness_bg);
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.screenBrightness = savedBrightness + distanceY;
            if (layoutParams.screenBrightness > 1.0f) {
                layoutParams.screenBrightness = 1.0f;
            } else if (layoutParams.screenBrightness < 0.01f) {
                layoutParams.screenBrightness = 0.01f;
            }

            activity.getWindow().setAttributes(layoutParams);
            // Brightness is already a 0..1 fraction, so it scales the width of operation_full
            // directly: 0.8 × 200 = 160 px.
            int percentage = (int) ((layoutParams.screenBrightness) * findViewById(R.id.operation_full).getLayoutParams().width);
            ViewGroup.LayoutParams layoutParams1 = operationPercent.getLayoutParams();
            layoutParams1.width = percentage;
            operationPercent.setLayoutParams(layoutParams1);
        }
    }

    /**
     * start is the horizontal distance from the gesture start, and over is the view width divided
     * by 120 in integer division, so every over pixels of swipe moves one second. Width 1080 gives
     * an over of 9, and a 270 px swipe to the right targets currentProgress + 30. The target is
     * clamped to 0..totalDuration and is applied only in onGestureEnd.
     */
    private void adjustSeek(float start, float over, float distanceX) {

        gestureFlipper.setDisplayedChild(1);//播放窗口切换
        operationView.setVisibility(VISIBLE);
        int seek = (int) (currentProgress + (start / over));
        if (seek < 0) {
            seek = 0;
        } else if (seek > totalDuration) {
            seek = totalDuration;
        }
        // distanceX is the previous x minus the current x for the latest step, so a positive value
        // means the finger moves left. The icon changes only when the target really moved in that
        // direction.
        if (distanceX > 0) {
            if (seekTarget > seek) {
                operationBg.setImageResource(R.mipmap.video_seek_back);
            }
        } else {
            if (seekTarget < seek) {
                operationBg.setImageResource(R.mipmap.video_seek_forward);
            }
        }
        seekTarget = seek;
        gestureSeekText.setText(String.format("%02d:%02d", seekTarget / 60, seekTarget % 60));
        gestureDurationText.setText(String.format(" / %02d:%02d", totalDuration / 60, totalDuration % 60));
    }

    /**
     * Resets render settings and the config on each start and sets playMode to 3, so checkUrl then
     * uses its on-demand rules. It registers the call listener, creates the SDK player only once,
     * shows this view through FloatVideoManager, and applies the auto cache strategy.
     */
    private void initPlayer() {
        renderMode = 1;
        renderRotation = 0;
        playMode = 3;
        playConfig = new TXLivePlayConfig();
        cacheStrategy = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()//监听来电
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        if (player == null) {
            player = new TXLivePlayer(context);
        }
        FloatVideoManager.show(context, container, this);
        disableLog(false);
        hideControlsTask = new HideControlsTask(this);//播放界面控制显示
        setCacheStrategy(CACHE_STRATEGY_AUTO);//播放缓存策略
    }

    /**
     * Stops the SDK player only while playing is still true, then drops it so the next initPlayer
     * creates a new one. It also removes the call listener and destroys FloatVideoManager.
     */
    private void releasePlayer() {
        playConfig = null;
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (player != null) {
            if (playing) player.stopPlay(true); // true 代表清除最后一帧画面
            player = null;
        }

        FloatVideoManager.destroy();
        if (hideControlsTask != null) {
            hideControlsTask = null;
        }
    }

    /**
     * Applies a strategy only when it changes. It needs playConfig and player to exist, and
     * initPlayer provides both before calling it. Unknown values are stored but change nothing.
     */
    private void setCacheStrategy(int nCacheStrategy) {
        if (cacheStrategy != nCacheStrategy) {
            cacheStrategy = nCacheStrategy;
            switch (nCacheStrategy) {
                case CACHE_STRATEGY_FIXED:
                    playConfig.setAutoAdjustCacheTime(false);
                    playConfig.setCacheTime(MAX_CACHE_TIME);
                    player.setConfig(playConfig);
                    break;
                case CACHE_STRATEGY_SMOOTH:
                    playConfig.setAutoAdjustCacheTime(true);
                    playConfig.setMaxAutoAdjustCacheTime(MIN_CACHE_TIME);
                    playConfig.setMinAutoAdjustCacheTime(MIN_CACHE_TIME);
                    player.setConfig(playConfig);
                    break;
                case CACHE_STRATEGY_AUTO:
                    playConfig.setAutoAdjustCacheTime(true);
                    playConfig.setMaxAutoAdjustCacheTime(MAX_CACHE_TIME);
                    playConfig.setMinAutoAdjustCacheTime(MIN_CACHE_TIME);
                    player.setConfig(playConfig);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts each play-state change as an EnabledFlag: true while playing, false otherwise.
     */
    private void notifyPlayState(boolean isPlay) {
        RxBus.getInstance().post(new EnabledFlag(isPlay));
    }

    /**
     * In small-window mode every touch is intercepted, so the buttons and the root's gesture
     * listener receive none.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return smallWindow || super.onInterceptTouchEvent(event);
    }

    /**
     * Leaves playing and paused unchanged; callers reset them. The play listener is detached
     * before stopPlay, so no later SDK events from this session reach onPlayEvent.
     */
    private void stopPlayback() {
        unregisterNetworkReceiver();
        playButton.setImageResource(R.mipmap.icon_play_video);
        hideLoading();
        RxBus.getInstance().post(new CheckedFlag(false));

        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    /**
     * Returns true only when a default item exists, its URL passes checkUrl and the SDK's
     * startPlay returns 0. checkUrl sets playType, which is passed on here. On success it hides
     * the controls, cover and duration, shows loading until the first-frame event, and registers
     * the network receiver.
     */
    private boolean startPlay() {

        boolean started = false;
        if (videoInfo.defaultItem == null) {
            Toast.makeText(context, "无法获取视频资源！", Toast.LENGTH_LONG).show();
        } else if (!checkUrl(videoInfo.defaultItem.url)) {//判断播放文件类型是否正确
            return false;
        } else {
            clearLog();
            int[] sdkVer = TXLivePlayer.getSDKVersion();
            if (sdkVer != null && sdkVer.length >= 4) {
                Log.d(TAG, String.format("rtmp sdk version:%d.%d.%d.%d ", sdkVer[0], sdkVer[1], sdkVer[2], sdkVer[3]));
            }
            playButton.setImageResource(R.mipmap.icon_pause_video);
            player.setPlayerView(this);
            player.setPlayListener(this);
            player.enableHardwareDecode(hardwareDecode);
            // 设置播放画面显示角度
            player.setRenderRotation(renderRotation);
            // 设置画面显示模式
            player.setRenderMode(renderMode);
            // 设置播放引擎的参数配置
            player.setConfig(playConfig);
            int result = player.startPlay(videoInfo.defaultItem.url, playType);
            if (result == 0) {
                logEvent(0, "点击播放按钮！播放类型：" + playType);
                hideControls();
                coverImage.setVisibility(GONE);
                durationView.setVisibility(GONE);
                showLoading();
                playStartTime = System.currentTimeMillis();
                registerNetworkReceiver();
                RxBus.getInstance().post(new CheckedFlag(true));
                started = true;
            }
        }
        return started;
    }

    /**
     * Accepts http, https and rtmp URLs and absolute local paths, then applies the rules for
     * playMode. Live mode takes rtmp as type 0, and http(s) with .flv as type 1. On-demand mode
     * checks http(s) for .flv (2), then .m3u8 (3), then .mp4 in any case (4), and takes local
     * paths with .mp4 or .flv as type 6. Because contains is used, an https URL with .flv anywhere
     * counts as type 2. Anything else shows a toast and returns false.
     */
    private boolean checkUrl(String url) {
        boolean isCanPlay = false;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "无法获取视频资源！", Toast.LENGTH_LONG).show();
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://") || url.startsWith("/")) {
            switch (playMode) {
                case 2: // 直播
                    if (url.startsWith("rtmp://")) {
                        this.playType = 0;
                    } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv")) {
                        this.playType = 1;
                    } else {
                        Toast.makeText(context, "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_LONG).show();
                        return isCanPlay;
                    }
                    isCanPlay = true;
                    break;
                case 3: // 点播
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (url.contains(".flv")) {
                            this.playType = 2;
                        } else if (url.contains(".m3u8")) {
                            this.playType = 3;
                        } else if (url.toLowerCase().contains(".mp4")) {
                            this.playType = 4;
                        } else {
                            Toast.makeText(context, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_LONG).show();
                            return isCanPlay;
                        }
                        isCanPlay = true;
                    } else if (url.startsWith("/")) {
                        if (url.contains(".mp4") || url.contains(".flv")) {
                            this.playType = 6;
                        } else {
                            Toast.makeText(context, "播放地址不合法，目前本地播放器仅支持播放mp4，flv格式文件", Toast.LENGTH_LONG).show();
                            return isCanPlay;
                        }
                        isCanPlay = true;
                    } else {
                        Toast.makeText(context, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_LONG).show();
                        return isCanPlay;
                    }
                    break;
                default:
                    // Any other playMode, including the initial 0, rejects every URL.
                    Toast.makeText(context, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_LONG).show();
        }
        return isCanPlay;
    }


    /**
     * The loading image's drawable is cast to AnimationDrawable, so that image has to be an
     * animation list.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            AnimationDrawable anima = (AnimationDrawable) loadingView.getDrawable();
            anima.start();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            AnimationDrawable anima = (AnimationDrawable) loadingView.getDrawable();
            anima.stop();
        }
    }

    /**
     * 播放事件回调
     *
     * @param event  ：事件类型
     * @param bundle ：事件参数
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // The first-frame event ends the loading animation that startPlay started and logs how
        // long startup took.
        if (event == 2004) {
            // 首帧画面已渲染
            hideLoading();
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - playStartTime));
        } else if (event == 2005) {
            // 播放进度
            if (!seeking) {
                // 当前播放时间戳
                currentProgress = bundle.getInt("EVT_PLAY_PROGRESS");
                // 当前视频总时间
                totalDuration = bundle.getInt("EVT_PLAY_DURATION");
                long val = System.currentTimeMillis();
                // Refreshes the UI at most once every 500 ms. Both returns below skip the event
                // log and the error toast at the end, so progress events are never logged.
                if (Math.abs(val - lastProgressTime) >= 500) {
                    lastProgressTime = val;
                    if (progressBar != null) {
                        progressBar.setProgress(currentProgress);
                    }
                    if (bottomProgressBar != null) {
                        bottomProgressBar.setProgress(currentProgress);
                    }
                    if (currentTimeText != null) {
                        // Minutes are not wrapped into hours: 3725 seconds shows as 62:05.
                        currentTimeText.setText(String.format("%02d:%02d", currentProgress / 60, currentProgress % 60));
                    }
                    if (totalTimeText != null) {
                        totalTimeText.setText(String.format("%02d:%02d", totalDuration / 60, totalDuration % 60));
                    }
                    if (progressBar != null) {
                        progressBar.setMax(totalDuration);
                    }
                    if (bottomProgressBar != null) {
                        bottomProgressBar.setMax(totalDuration);
                    }
                    return;
                }
            }
            return;
        } else if (event == 2006 || event == -2301) {
            // 播放结束或网络断开
            stopPlayback();
            // The end of playback and a network loss both return to the idle state: flags cleared,
            // time and bars set to zero, controls and cover shown, and listeners told through
            // onExit and RxBus flags.
            playing = false;
            paused = false;
            // 播放时间恢复为00:00
            if (currentTimeText != null) {
                currentTimeText.setText("00:00");
            }
            // 恢复到点播时进度条位置在最左侧
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            if (bottomProgressBar != null) {
                bottomProgressBar.setProgress(0);
            }
            showControls();
            notifyPlayState(false);
            if (playListener != null) {
                playListener.onExit();
            }
            RxBus.getInstance().post(new SelectedFlag(false));
            RxBus.getInstance().post(new CheckedFlag(false));
        } else if (event == 2007) {
            // 缓冲中
            showLoading();
        }

        // Every event except progress reaches this point. Negative codes are errors and are shown
        // as toasts; the network-loss code gets a fixed message instead of the SDK's description.
        logEvent(event, bundle.getString("EVT_DESCRIPTION"));
        if (event < 0) {
            if (event == -2301) {
                Toast.makeText(context, "网络连接不可用，请检查手机网络信号", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, bundle.getString("EVT_DESCRIPTION"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * ITXLivePlayListener监听事件，输出当前播放状态
     *
     * @param param 状态参数
     */
    @Override
    public void onNetStatus(Bundle param) {
        // Only logs the statistics the SDK reports; the view does not react to them.
        String msg = "Current status, CPU:" + param.getString("CPU_USAGE") +
                ", RES:" + param.getInt("VIDEO_WIDTH") + "*" + param.getInt("VIDEO_HEIGHT") +
                ", SPD:" + param.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + param.getInt("VIDEO_FPS") +
                ", ARA:" + param.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + param.getInt("VIDEO_BITRATE") + "Kbps";
        Log.d(TAG, msg);
    }


    /**
     * Adds the current time as HH:mm:ss.SSS to each debug line.
     */
    protected void logEvent(int event, String desc) {
        String date = new SimpleDateFormat("HH:mm:ss.SSS").format(System.currentTimeMillis());
        String msg = "[" + date + "]receive event: " + event + ", " + desc;
        Log.d(TAG, msg);
    }

    /**
     * Types 2, 3, 4 and 6 are the on-demand and local types that checkUrl sets. For these, pause
     * and resume keep the session; live types 0 and 1 are stopped and restarted instead.
     */
    private boolean isStreamType() {
        return playType == 2 || playType == 3 || playType == 4 || playType == 6;
    }

    /**
     * Also cancels any pending auto-hide and switches the bottom flipper to its second child,
     * which is shown during playback; the bottom layout itself stays visible.
     */
    private void hideControls() {
        topLayout.setVisibility(GONE);
        playButton.setVisibility(GONE);
        durationView.setVisibility(GONE);
        bottomFlipper.setDisplayedChild(1);//默认播放时展示状态
        removeCallbacks(hideControlsTask);
    }

    /**
     * Does nothing in small-window mode. Each call posts a new auto-hide after hideDelay (5 s)
     * without removing an earlier one. When not playing, it hides the bottom bar and shows the
     * cover and duration again, which needs videoInfo set by setData.
     */
    private void showControls() {
        if (!smallWindow) {
            topLayout.setVisibility(VISIBLE);
            playButton.setVisibility(VISIBLE);
            bottomFlipper.setDisplayedChild(0);
            postDelayed(hideControlsTask, hideDelay);
            if (playing) {
                bottomLayout.setVisibility(VISIBLE);
            } else {
                bottomLayout.setVisibility(GONE);
                if (!TextUtils.isEmpty(videoInfo.cover)) {
                    coverImage.setVisibility(VISIBLE);
                }
                if (videoInfo.defaultItem != null && videoInfo.defaultItem.duration > 0) {
                    durationView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Builds a new dialog only when none is showing. Confirming sets NetConfig.offlineMode,
     * resumes or starts playback depending on playing, and posts a ToggleFlag. On dismissal in
     * small-window mode, playback is stopped.
     */
    private synchronized void showNetworkDialog() {
        if (context != null && (sweetAlertDialog == null || !sweetAlertDialog.isShowing())) {
            sweetAlertDialog =
                    new ConfirmDialog(context, new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            NetConfig.offlineMode = true;

                            if (playing) {
                                resume();
                            } else {
                                startPlayback();
                            }
                            RxBus.getInstance().post(new ToggleFlag(true));
                        }
                    }, null, new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (smallWindow) {
                                stopOnError();
                            }
                        }
                    });
            boolean isDialogShow = sweetAlertDialog.isShowing();
            if (!isDialogShow) {
                sweetAlertDialog.show();
            }
        }
    }

    /**
     * The flag pairs each registration with one unregister; Context.unregisterReceiver throws for
     * a receiver that is not registered.
     */
    private void registerNetworkReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

            receiverRegistered = true;
        }
    }

    private void unregisterNetworkReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(networkReceiver);

            receiverRegistered = false;
        }
    }

    /**
     * Tapping the root while controls show starts playback when stopped and hides the controls
     * when playing; a tap with controls hidden shows them. The play button toggles pause for
     * pausable types, stops other types fully, and otherwise runs the network check. The switch
     * button needs a player and a switch listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            // While bigScreen is false, the back button acts as the switch button.
            if (!bigScreen) {
                switchButton.callOnClick();
            } else {
                if (backListener != null) {
                    backListener.onStart();
                }
            }
        } else if (id == R.id.btn_fav) {
            if (favListener != null) {
                favListener.onPlay();
            }
        } else if (id == R.id.btn_share) {
            if (shareListener != null) {
                shareListener.onStop();
            }
        } else if (id == R.id.root) {
            if (playButton.getVisibility() == VISIBLE) {
                if (!playing) {
                    playWithNetworkCheck();
                } else {
                    hideControls();
                }
            } else {
                showControls();
            }
        } else if (id == R.id.btn_play) {
            Log.d(TAG, "click playbtn isplay:" + playing + " ispause:" + paused + " playtype:" + playType);
            if (playing) {
                if (isStreamType()) {
                    if (paused) {
                        resume();
                    } else {
                        pause();
                    }
                } else {
                    stopOnError();
                }
            } else {
                playWithNetworkCheck();
            }
        } else if (id == R.id.btn_switch) {
            if (player != null) {
                if (switchListener != null) {
                    // With bigScreen true it posts FullScreenEvent(true), calls onEnter and shows
                    // back, and then bigScreen is cleared. The reverse path hides back again
                    // unless a back listener was set.
                    if (bigScreen) {
                        switchButton.setImageResource(R.mipmap.icon_switch_small_video);
                        RxBus.getInstance().post(new FullScreenEvent(true));
                        switchListener.onEnter();
                        backButton.setVisibility(VISIBLE);
                    } else {
                        switchButton.setImageResource(R.mipmap.icon_switch_big_video);
                        RxBus.getInstance().post(new FullScreenEvent(false));
                        switchListener.onExit();
                        if (backListener == null) {
                            backButton.setVisibility(GONE);
                        }
                    }

                    this.bigScreen = !this.bigScreen;
                }
            }
        }
    }


    /**
     * Holds the view weakly so a pending postDelayed does not keep a detached view alive. When it
     * runs, it hides the controls only while playing, and for pausable types only when not paused,
     * so a paused player keeps its controls.
     */
    private static class HideControlsTask implements Runnable {
        private final WeakReference<VideoPlayerView> playerRef;

        private HideControlsTask(VideoPlayerView player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void run() {
            VideoPlayerView player = playerRef.get();

            if (player != null && player.playing) {
                if (player.isStreamType()) {
                    if (!player.paused) {
                        player.hideControls();
                    }
                } else {
                    player.hideControls();
                }
            }
        }
    }

    /**
     * Picks a zone by where the swipe began. Vertical swipes in the right fifth set volume and in
     * the left fifth set brightness; horizontal swipes in the middle three fifths both ways seek.
     * The values passed on are totals from the gesture start. On a 1000×500 view a start at x 900
     * is in the volume zone, and moving from y 400 to 150 passes 0.5.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 处理屏幕的滑动事件
         */
        @Override
        public boolean onScroll(MotionEvent whiteFirstEvent, MotionEvent last, float distanceX, float distanceY) {
            //开始位置为mOldX,mOldY
            float mOldX = whiteFirstEvent.getX();
            float mOldY = whiteFirstEvent.getY();
            int x = (int) last.getX();
            int y = (int) last.getY();
            int windowWidth = getWidth();//VideoPlayerView的宽度
            int windowHeight = getHeight();//VideoPlayerView的高度
            // The dominant axis of the latest scroll step decides whether a swipe counts, so a
            // diagonal move may be skipped for some events.
            if (mOldX > windowWidth * 4.0 / 5.0) {//音量
                if (Math.abs(distanceX) < Math.abs(distanceY))//判断是左右滑动还是上下滑动
                    adjustVolume((mOldY - y) / windowHeight);//音量+-
            } else if (mOldX < windowWidth / 5.0) {//亮度
                if (Math.abs(distanceX) < Math.abs(distanceY))//判断是左右滑动还是上下滑动
                    adjustBrightness((mOldY - y) / windowHeight);//亮度+-
            } else {//进度条
                if (mOldY > windowHeight / 5.0 && mOldY < windowHeight * 4.0 / 5.0) {
                    if (Math.abs(distanceX) > Math.abs(distanceY))//判断是左右滑动还是上下滑动
                        adjustSeek(x - mOldX, windowWidth / 120, distanceX);//进度调整
                }
            }
            LogUtils.logDebugWithTag("video-onScroll", "mOldX:" + mOldX + "  mOldY:" + mOldY + "  x:" + x + "  y:" + y +
                    "  windowWidth:" + windowWidth + "  windowHeight:" + windowHeight + "  distanceX:" + distanceX + "  distanceY:" + distanceY);
            // The superclass returns false, so the detector never reports a scroll as consumed and
            // the root touch listener returns false for move events.
            return super.onScroll(whiteFirstEvent, last, distanceX, distanceY);
        }
    }
}
