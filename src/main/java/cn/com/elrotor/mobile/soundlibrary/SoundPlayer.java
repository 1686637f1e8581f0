/*
 * Streams a URL through one CallbackMediaPlayer and reports back to SoundPlayView. play checks the
 * network type and then prepares the source on an io thread, asks through a dialog, pauses, or
 * does nothing. Once prepared, the player starts, which fires the listener's onStart. Completion
 * calls playView.playNext, which chains the tracks. A Timer pushes the playback position to the
 * view each second while playing. release nulls mediaPlayer, and both release and the timer task
 * synchronize on this object.
 */
package cn.com.elrotor.mobile.soundlibrary;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.flag.ToggleFlag;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.widget.ConfirmDialog;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.network.NetConfig;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SoundPlayer {

    private Context context;
    private SoundPlayView playView;
    private CallbackMediaPlayer mediaPlayer;
    /**
     * Kept so that the network dialog's confirm button can retry the same URL.
     */
    private String audioUrl;
    private PlayerListener listener;
    private Timer progressTimer;
    private TimerTask progressTask;
    private ConfirmDialog dialog;

    public SoundPlayer(Context context, SoundPlayView playView) {
        this.context = context;
        this.playView = playView;
        initPlayer();
    }

    /**
     * Stored here and also given to the media player, whose start, pause and stop call it.
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
        mediaPlayer.setListener(listener);
    }

    private void initPlayer() {
        try {
            // Created once per SoundPlayer and reused for every track; prepareSource resets it
            // between URLs.
            mediaPlayer = new CallbackMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
            // The start inside this listener goes through CallbackMediaPlayer, so listener.onStart
            // fires and the view updates and starts the progress timer.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 准备完成后开始播放
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Chains to the next track; on the last track playView.playNext stops playback
                    // instead.
                    playView.playNext();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                // 第一个参数是Mediaplayer类，第二个参数是错误的类型，第三个是详细的错误类型，通过返回true或者false来处理错误
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false tells MediaPlayer the error was not handled, so it calls the
                    // completion listener, which moves on to the next track.
                    return false;
                }
            });
        } catch (Exception e) {
            LogUtils.logError("mediaPlayer", e);
            ToastUtil.show(context, "播放器初始化失败");
        }
    }

    /**
     * Switches on HttpClient2.getNetworkType: -2 shows a toast and pauses, 0 opens the dialog, 1
     * prepares the source, and any other value does nothing. The URL is stored first so that the
     * dialog can replay it.
     */
    public void play(String url) {
        audioUrl = url;
        switch (HttpClient2.getNetworkType(context)) {
            case -2:
                ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                pause();
                break;
            case 0:
                showNetworkDialog();
                break;
            case 1:
                prepareSource(audioUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: reset returns the player to the idle state that setDataSource requires, and
     * prepare must follow setDataSource. An IOException is printed and rethrown. Exceptions reach
     * the second consumer, which shows "播放失败".
     */
    private void prepareSource(String url) {
        // prepare blocks until the source is ready, so the chain is subscribed on Schedulers.io()
        // and play returns at once.
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {

                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(s);
                            mediaPlayer.prepare();

                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // This runs on the io thread; the toast is shown on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(context, "播放失败");
                            }
                        });
                        LogUtils.logDebug(throwable.toString());
                    }
                });
    }

    /**
     * Like start and stop below, this goes through CallbackMediaPlayer, so the listener hears of
     * it.
     */
    public void pause() {
        mediaPlayer.pause();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    /**
     * Cancels the progress timer, stops only while playing, then releases and clears the field.
     * seekTo and the progress timer check for null after this.
     */
    public synchronized void release() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Builds the dialog once, reuses it, and shows it only if it is not already showing. Confirm
     * sets NetConfig.offlineMode, replays the stored URL and posts ToggleFlag(true). Cancel
     * dismisses the dialog and posts ToggleFlag(false).
     */
    private void showNetworkDialog() {
        if (context != null) {
            if (dialog == null) {
                dialog = new ConfirmDialog(context, new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        NetConfig.offlineMode = true;
                        play(audioUrl);
                        RxBus.getInstance().post(new ToggleFlag(true));
                        sweetAlertDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        RxBus.getInstance().post(new ToggleFlag(false));
                    }
                }, null);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * position is in milliseconds. When the player is not playing, it is started before seeking,
     * so a seek while paused resumes playback and fires onStart.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(position);
            } else {
                mediaPlayer.start();
                mediaPlayer.seekTo(position);
            }
        }
    }

    /**
     * Each call cancels and replaces the previous Timer, so only one ticks at a time. The task is
     * scheduled with no delay and a 1000 ms period, and only if the player is playing when this
     * runs. Otherwise no updates arrive until the next call.
     */
    public void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTask = new TimerTask() {

            @Override
            public void run() {
                // Locks the same monitor as release, so mediaPlayer cannot be released between the
                // null check and getCurrentPosition.
                synchronized (SoundPlayer.this) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playView.updateProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }
        };
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressTimer.schedule(progressTask, 0, 1000);
        }
    }
}
