/*
 * Controls one audio panel that plays either text-to-speech news items or streamed Qingting audio,
 * chosen by qingtingMode. Clicks and playNext or playPrevious choose an index. speakText then
 * hands text to SpeechPlayer, or playQingting hands a URL to SoundPlayer. The players report back
 * through NewsPlaybackCallback or QingtingPlaybackCallback, which update playState, the title,
 * cover, play button, rotating animation, notification and RxBus flags. playState, currentIndex
 * and qingtingMode are shared by every path, and stopPlayback resets currentIndex to 0. The RxBus
 * subscription made in the constructor is dropped by release.
 */
package cn.com.elrotor.mobile.soundlibrary;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.rx.flag.ShowFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.SwitchFlag;
import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.soundlibrary.wrapper.FlagHolder;
import cn.com.elrotor.mobile.soundlibrary.wrapper.Placeholder;
import cn.com.elrotor.mobile.soundlibrary.wrapper.Stub;
import cn.com.elrotor.mobile.soundlibrary.wrapper.TextHolder;
import cn.com.elrotor.mobile.speech.SpeechPlayer;
import cn.com.elrotor.mobile.speech.VoicerSettings;
import cn.com.elrotor.mobile.speech.callback.PlaybackCallback;
import cn.com.elrotor.mobile.speech.callback.VoicerCallback;

import com.bumptech.glide.Glide;
import com.gelitenight.waveview.library.WaveView;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SoundPlayView implements View.OnClickListener {

    private Context context;
    private View rootView;
    private ImageView coverImage;
    private TextView titleText;
    private FrameLayout playButtonLayout;
    private ImageView playButtonImage;
    private ImageView rightButton;
    private ImageView leftButton;
    private ImageView menuIcon;
    private WaveView waveView;
    private LinearLayout seekBarLayout;
    private TextView playStartText;
    private TextView durationText;
    private SeekBar seekBar;
    private List<TodayNews> newsList = new ArrayList<>();
    private SynthesizerListener speechListener;
    private SpeechPlayer speechPlayer;
    private SoundPlayer soundPlayer;
    private RotatingPlayAnimation playAnimator;
    private PlaybackCallback newsCallback;
    private PlayerListener qingtingCallback;
    private List<QingtingData> qingtingList = new ArrayList<>();
    /**
     * Holds one of the three STATE_ constants below; onClick reads it to choose between pause,
     * resume and starting the current item.
     */
    private int playState = 0;
    public final int STATE_IDLE = 0x0;
    public final int STATE_PLAYING = 0x1;
    public final int STATE_PAUSED = 0x2;
    /**
     * Index into newsList or qingtingList, depending on qingtingMode. Callers must keep it inside
     * the active list, because get is called with it directly.
     */
    private int currentIndex = 0;
    private boolean qingtingMode;
    private String host;
    private CompositeDisposable subscription;
    private String audioUrl;
    private String coverUrl;
    /**
     * True while the user drags the seek bar, so timer updates do not move the thumb under the
     * finger.
     */
    private boolean seeking;
    private boolean menuVisible = false;
    private SoundNotification notification;

    /**
     * Builds the callbacks and notification before SoundPlayer. initPlayers finds the views that
     * the callbacks and click handling later touch. The lists are kept as the passed references.
     */
    public SoundPlayView(Context context, View rootView, List<TodayNews> list, List<QingtingData> qtList, int index) {
        this.context = context;
        this.rootView = rootView;
        this.newsList = list;
        this.qingtingList = qtList;
        this.currentIndex = index;
        speechListener = new SpeechSynthesisListener();
        newsCallback = new NewsPlaybackCallback();
        qingtingCallback = new QingtingPlaybackCallback();
        notification = new SoundNotification(this.context, this);
        soundPlayer = new SoundPlayer(this.context, this);
        initPlayers();
        subscribeEvents();
    }

    private void initPlayers() {
        findViews();
        // Created after findViews. It looks up the same sound_play_img view as coverImage, so the
        // cover art is what rotates.
        playAnimator = new RotatingPlayAnimation(rootView);
        speechPlayer = new SpeechPlayer(context);
        playState = STATE_IDLE;
    }

    private void findViews() {
        playButtonLayout = (FrameLayout) rootView.findViewById(R.id.sound_play_fl);
        rightButton = (ImageView) rootView.findViewById(R.id.sound_play_right);
        leftButton = (ImageView) rootView.findViewById(R.id.sound_play_left);
        coverImage = (ImageView) rootView.findViewById(R.id.sound_play_img);
        playButtonImage = (ImageView) rootView.findViewById(R.id.sound_play_bt_img);
        titleText = (TextView) rootView.findViewById(R.id.sound_play_title);
        menuIcon = (ImageView) rootView.findViewById(R.id.icon_audio_menu);
        waveView = (WaveView) rootView.findViewById(R.id.sound_wave);
        seekBarLayout = (LinearLayout) rootView.findViewById(R.id.seekbar_ll);
        playStartText = (TextView) rootView.findViewById(R.id.play_start);
        durationText = (TextView) rootView.findViewById(R.id.duration);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);

        playButtonLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
    }

    private void speakText(String content) {
        // Stops the stream first so that speech does not play over it.
        stopPlayerIfPlaying();
        updateControlsVisibility();
        speechPlayer.setSpeakContent(content, speechListener);
        speechPlayer.setPlaybackCallback(newsCallback);
        speechPlayer.speakNextChunk();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Swaps the list reference and index without touching playback; the next play uses them.
     */
    public void updateNewsList(List<TodayNews> list, int index) {
        newsList = list;
        currentIndex = index;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMediaUrls(String cover, String audio) {
        coverUrl = cover;
        audioUrl = audio;
    }

    public void setQingtingMode(boolean qingting) {
        qingtingMode = qingting;
    }

    /**
     * In Qingting mode this only plays the stream at index. Otherwise it joins title and content
     * with a comma, so "T" and "B" give "T,B", and asks VoicerSettings for a voice. The voice is
     * configured and the text spoken inside that callback.
     */
    public void speakNews(int index) {
        if (qingtingMode) {
            playQingting(index);
        } else {
            if (newsList != null && newsList.size() > 0) {
                currentIndex = index;
                final String content = newsList.get(index).getTitle() + "," + newsList.get(index).getContent();
                if (!TextUtils.isEmpty(content) && context != null) {
                    VoicerSettings.chooseVoicerIfUnset(context, new VoicerCallback() {
                        @Override
                        public void onVoicerSelected(String name, String voicer) {
                            speechPlayer.configureVoice(voicer);
                            speakText(content);
                        }
                    });
                }
            }
        }
    }

    /**
     * Forces news mode and stops the animator. From idle it goes through speakNews so that a voice
     * is chosen; when playing or paused it speaks the text directly with the current voice.
     */
    public void playNewsItem(int index) {
        if (newsList != null && newsList.size() > 0) {
            currentIndex = index;
            qingtingMode = false;
            final String content = newsList.get(index).getTitle() + "," + newsList.get(index).getContent();
            if (!TextUtils.isEmpty(content)) {
                playAnimator.stop();
                if (playState == STATE_IDLE) {
                    speakNews(index);
                } else {
                    speakText(content);
                }
            }
        }
    }

    public void playQingting(int index) {
        currentIndex = index;
        qingtingMode = true;
        stopSpeechIfSpeaking();
        initSeekBar();
        updateControlsVisibility();
        soundPlayer.setListener(qingtingCallback);
        String url = "http://" + host + "/" + qingtingList.get(currentIndex).getFile_path();
        soundPlayer.play(url);
    }

    /**
     * Pausing the stream goes through CallbackMediaPlayer, so QingtingPlaybackCallback.onPause
     * updates the panel.
     */
    public void pausePlayback() {
        if (qingtingMode) {
            soundPlayer.pause();
        } else {
            speechPlayer.pause();
        }
    }

    /**
     * For the stream, start fires onStart again rather than a resume event. The title and cover
     * are therefore reloaded, the notification is shown again and the progress timer is restarted.
     */
    public void resumePlayback() {
        if (qingtingMode) {
            soundPlayer.start();
        } else {
            speechPlayer.resume();
        }
    }

    /**
     * The players' stop callbacks reset the panel. Here only the seek bar is hidden and the index
     * reset, so the next play from idle starts at item 0.
     */
    public void stopPlayback() {
        if (qingtingMode) {
            soundPlayer.stop();
            hideSeekBar();
        } else {
            speechPlayer.stop();
        }
        currentIndex = 0;
    }

    /**
     * Advances only while a later item exists. With 3 items, index 1 moves to 2, while index 2
     * stops playback and resets the index to 0. Stream moves post FlagHolder and check for the
     * last track; news moves post SwitchFlag.
     */
    public void playNext() {
        playAnimator.stop();
        if (qingtingMode) {
            if (currentIndex < qingtingList.size() - 1) {
                currentIndex++;
                playQingting(currentIndex);
                RxBus.getInstance().post(new FlagHolder(true));
                notifyIfLastTrack();
            } else {
                stopPlayback();
            }
        } else {
            if (currentIndex < newsList.size() - 1) {
                currentIndex++;
                playNewsItem(currentIndex);
                RxBus.getInstance().post(new SwitchFlag(true));
            } else {
                stopPlayback();
            }
        }
    }

    /**
     * Mirrors playNext: at index 0 it stops and resets instead of wrapping.
     */
    public void playPrevious() {
        if (qingtingMode) {
            if (currentIndex > 0) {
                currentIndex--;
                playQingting(currentIndex);
                RxBus.getInstance().post(new FlagHolder(true));
            } else {
                stopPlayback();
            }
        } else {
            if (currentIndex > 0) {
                currentIndex--;
                playNewsItem(currentIndex);
                RxBus.getInstance().post(new SwitchFlag(true));
            } else {
                stopPlayback();
            }
        }
    }

    /**
     * Receives milliseconds from SoundPlayer's progress timer, once a second. The seek bar counts
     * seconds, so 125400 becomes 125.
     */
    public void updateProgress(int progress) {
        if (!seeking)
            seekBar.setProgress(progress / 1000);
    }

    /**
     * Stops playback before releasing the speech player, notification and stream player, then
     * drops the RxBus subscription.
     */
    public void release() {
        stopPlayback();
        speechPlayer.release();
        notification.destroy();
        soundPlayer.release();
        unsubscribeEvents();
    }

    /**
     * With 4 items this posts a Placeholder once currentIndex reaches 3.
     */
    public void notifyIfLastTrack() {
        if (qingtingMode && currentIndex >= qingtingList.size() - 1) {
            Placeholder p = new Placeholder();
            RxBus.getInstance().post(p);
        }
    }

    private class SpeechSynthesisListener implements SynthesizerListener {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        /**
         * Codes 20001 to 20003 show a fixed network message, and other codes in the range show the
         * SDK description; any such error stops playback. With no error, or an error outside the
         * range, speech moves on to the next item and stops after the last. With 5 items, index 4
         * stops.
         */
        @Override
        public void onCompleted(SpeechError error) {
            // 合成错误在20001-30000
            if (error != null && error.getErrorCode() > 20000 && error.getErrorCode() < 30000) {
                if (error.getErrorCode() == 20001 || error.getErrorCode() == 20002
                        || error.getErrorCode() == 20003) {
                    ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                } else {
                    ToastUtil.show(context, error.getErrorDescription());
                }
                stopPlayback();
                return;
            }
            if (newsList != null) {
                if (currentIndex < newsList.size() - 1) {
                    playNext();
                } else {
                    stopPlayback();
                }
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    }

    private class NewsPlaybackCallback implements PlaybackCallback {

        /**
         * Shows the current item's title and picture, then onPlayStarted starts the rotation and
         * the notification.
         */
        @Override
        public void onStart() {
            playState = STATE_PLAYING;
            playButtonImage.setImageResource(R.mipmap.icon_pause);
            titleText.setText(newsList.get(currentIndex).getTitle());
            if (newsList != null && newsList.size() > 0 && context != null) {
                UiUtils.loadCircleImage(Glide.with(context), newsList.get(currentIndex).getPic(), coverImage, -1, -1, new CircleCropTransformation(context));
            }
            onPlayStarted();
        }

        /**
         * Acts only from the playing state, so a repeated pause event is ignored. API 19 and later
         * pause the rotation so that it can resume at the same angle; older versions end it
         * instead.
         */
        @Override
        public void onPause() {
            if (playState == STATE_PLAYING) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    playAnimator.pause();
                } else {
                    playAnimator.stop();
                }
                playState = STATE_PAUSED;
                playButtonImage.setImageResource(R.mipmap.icon_play);
                RxBus.getInstance().post(new SwitchFlag(false));
            }
        }

        /**
         * Has no state guard, but playAnimator.resume and play each do nothing if the animation is
         * already running.
         */
        @Override
        public void onResume() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                playAnimator.resume();
            } else {
                playAnimator.play();
            }
            playState = STATE_PLAYING;
            playButtonImage.setImageResource(R.mipmap.icon_pause);
            RxBus.getInstance().post(new SwitchFlag(true));
        }

        /**
         * Returns the panel to its idle look, removes the notification and posts
         * SwitchFlag(false).
         */
        @Override
        public void onStop() {
            playState = STATE_IDLE;
            titleText.setText("");
            coverImage.setImageResource(R.mipmap.icon_play_img);
            playButtonImage.setImageResource(R.mipmap.icon_play);
            playAnimator.stop();
            notification.cancel();
            RxBus.getInstance().post(new SwitchFlag(false));
        }
    }

    /**
     * Receives CallbackMediaPlayer events. A resume arrives as onStart, so onStart both refreshes
     * the display and restarts the progress timer. These handlers post ShowFlag where the news
     * path posts SwitchFlag.
     */
    private class QingtingPlaybackCallback implements PlayerListener {

        @Override
        public void onStart() {
            playButtonImage.setImageResource(R.mipmap.icon_pause);
            titleText.setText(qingtingList.get(currentIndex).getTitle());
            if (!TextUtils.isEmpty(coverUrl) && context != null) {
                UiUtils.loadCircleImage(Glide.with(context), coverUrl, coverImage, -1, -1, new CircleCropTransformation(context));
            }
            onPlayStarted();
            // Runs after super.start() has returned. This matters because the timer is only
            // scheduled while the player reports that it is playing.
            soundPlayer.startProgressTimer();
        }

        @Override
        public void onPause() {
            if (playState == STATE_PLAYING) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    playAnimator.pause();
                } else {
                    playAnimator.stop();
                }
                playState = STATE_PAUSED;
                playButtonImage.setImageResource(R.mipmap.icon_play);
                RxBus.getInstance().post(new ShowFlag(false));
            }
        }

        @Override
        public void onStop() {
            playState = STATE_IDLE;
            titleText.setText("");
            coverImage.setImageResource(R.mipmap.icon_play_img);
            playButtonImage.setImageResource(R.mipmap.icon_play);
            playAnimator.stop();
            notification.cancel();
            RxBus.getInstance().post(new ShowFlag(false));
        }
    }

    private void stopSpeechIfSpeaking() {
        if (speechPlayer.getState() == 1)
            speechPlayer.stop();
    }

    private void stopPlayerIfPlaying() {
        if (soundPlayer.isPlaying()) {
            soundPlayer.stop();
        }
    }

    /**
     * Must run before playback starts, because RotatingPlayAnimation starts the wave only when the
     * wave view is visible. The stream shows the seek bar, and speech shows the wave.
     */
    private void updateControlsVisibility() {
        if (qingtingMode) {
            seekBarLayout.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.GONE);
        } else {
            waveView.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.GONE);
        }
    }

    private void hideSeekBar() {
        seekBarLayout.setVisibility(View.GONE);
    }

    /**
     * Shared by both callbacks. It sets playState to playing, starts the rotation and shows the
     * notification for the current item of the active list. It then posts ShowFlag for streams or
     * SwitchFlag for news.
     */
    private void onPlayStarted() {
        playState = STATE_PLAYING;
        playAnimator.play();
        if (qingtingMode) {
            notification.showWithFlag(audioUrl, qingtingList.get(currentIndex).getTitle(), coverUrl);
            RxBus.getInstance().post(new ShowFlag(true));
        } else {
            notification.show(newsList.get(currentIndex).getTitle(), newsList.get(currentIndex).getPic());
            RxBus.getInstance().post(new SwitchFlag(true));
        }
    }

    /**
     * The play button toggles between pause and resume, and from idle it starts the current item.
     * The arrows also start the current item from idle rather than moving. The menu icon acts only
     * while visible, posting Stub and hiding itself. Every click ends with
     * UiUtils.disableTemporarily on the clicked view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sound_play_fl) {
            if (playState == STATE_PLAYING) {
                pausePlayback();
            } else if (playState == STATE_PAUSED) {
                resumePlayback();
            } else if (playState == STATE_IDLE) {
                speakNews(currentIndex);
            }
        } else if (id == R.id.sound_play_left) {
            if (playState == STATE_IDLE) {
                speakNews(currentIndex);
            } else {
                playPrevious();
            }
        } else if (id == R.id.sound_play_right) {
            if (playState == STATE_IDLE) {
                speakNews(currentIndex);
            } else {
                playNext();
            }
        } else if (id == R.id.icon_audio_menu) {
            if (menuVisible) {
                RxBus.getInstance().post(new Stub());
                menuVisible = false;
                setMenuVisible(menuVisible);
            }
        }
        UiUtils.disableTemporarily(v);
    }

    /**
     * The seek bar's max is the item's duration in the same unit as its progress, seconds, which
     * matches updateProgress and onStopTrackingTouch.
     */
    private void initSeekBar() {
        playStartText.setText("00:00");
        durationText.setText(UiUtils.formatDuration(qingtingList.get(currentIndex).getDuration()));
        seekBar.setMax(qingtingList.get(currentIndex).getDuration());
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Shows the icon with popup_translate_in, or plays popup_translate_out and sets the icon GONE
     * straight away. setFillAfter holds the final frame of either animation. The flag is stored
     * last so that onClick sees the new state.
     */
    public void setMenuVisible(boolean visible) {
        if (visible) {
            menuIcon.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_translate_in);
            animation.setFillAfter(true);
            menuIcon.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_translate_out);
            animation.setFillAfter(true);
            menuIcon.startAnimation(animation);
            menuIcon.setVisibility(View.GONE);
        }
        menuVisible = visible;
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progress is in seconds, for example 125 → "02:05".
            playStartText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        // Seeks only once the drag ends, converting seconds to milliseconds, so 125 becomes
        // 125000. SoundPlayer.seekTo also restarts a paused stream.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (soundPlayer != null) {
                soundPlayer.seekTo(seekBar.getProgress() * 1000);
            }
            seeking = false;
        }
    };

    /**
     * Builds the subscription only while none exists. Each TextHolder with non-empty text
     * reconfigures the speech voice, and stream errors go to ErrorConsumer.
     */
    private void subscribeEvents() {
        if (subscription == null) {
            subscription = new CompositeDisposable();

            // 切换发音人
            subscription.addAll(new Disposable[]{RxBus.getInstance().observe(TextHolder.class).
                    subscribe(new Consumer<TextHolder>() {
                        @Override
                        public void accept(@NonNull TextHolder textHolder) throws Exception {
                            if (speechPlayer != null) {
                                if (!TextUtils.isEmpty(textHolder.text))
                                    speechPlayer.configureVoice(textHolder.text);
                            }
                        }
                    }, new ErrorConsumer())});
        }
    }

    /**
     * Clears the field after disposing, so subscribeEvents can build a new subscription.
     */
    private void unsubscribeEvents() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }
}
