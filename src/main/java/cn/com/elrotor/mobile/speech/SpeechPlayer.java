/*
 * Reads text aloud through an iFlytek SpeechSynthesizer, splitting long text into chunks of at
 * most 2048 characters. setSpeakContent stores the text and resets the offset, configureVoice sets
 * engine parameters, and speakNextChunk speaks the next chunk. synthListener forwards events to
 * the caller and, on each completion, calls speakNextChunk until offset reaches the end. Starts
 * and resumes check the network type first: -2 shows a toast, 0 opens a confirm dialog, 1 proceeds
 * and other values do nothing. pause, resume, stop and each successful start update state and post
 * a ReadFlag on RxBus; a connectivity receiver follows playback.
 */
package cn.com.elrotor.mobile.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.flag.ReadFlag;
import cn.com.elrotor.mobile.commonutil.rx.flag.ToggleFlag;
import cn.com.elrotor.mobile.commonutil.widget.ConfirmDialog;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.speech.callback.PlaybackCallback;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechPlayer {

    private Context context;

    /**
     * 语音合成对象
     */
    private SpeechSynthesizer synthesizer;

    /**
     * 已提交播报的文本位置
     */
    private int offset;

    /**
     * 最多允许单次播报的文本长度
     */
    private final int maxChunkLength = 2048;

    /**
     * 停止
     */
    private final int stateIdle = 0;
    /**
     * 正在播放
     */
    private final int statePlaying = 1;

    /**
     * 播放暂停
     */
    private final int statePaused = 2;

    /**
     * 当前状态
     */
    private int state;

    /**
     * 缓存当前播放的文本内容
     */
    private String text;

    /**
     * 引擎类型,默认在线
     */
    private String engineType = "cloud";

    /**
     * 初始化监听器
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("TTS", "InitListener init() code = " + code);
            // A failed init only logs and shows a toast; initCallback still receives the code
            // either way, and the synthesizer created in the constructor is kept.
            if (code != ErrorCode.SUCCESS) {
                Log.d("TTS", "TTS-初始化失败,错误码：" + code);
                Toast.makeText(context, "语音播报初始化失败", Toast.LENGTH_LONG).show();
            }
            // setInitListener can only run after the constructor has passed initListener to
            // createSynthesizer, so an init result reported before then reaches only the log and
            // toast above.
            if (initCallback != null) {
                initCallback.onInit(code);
            }
        }
    };
    /**
     * 播放监听器
     */
    private SynthesizerListener synthListener = new SynthesizerListener() {

        // synthCallback comes from setSpeakContent and may be null, so every forward below is
        // guarded.
        @Override
        public void onSpeakBegin() {
            if (synthCallback != null) {
                synthCallback.onSpeakBegin();
            }
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            if (synthCallback != null) {
                synthCallback.onBufferProgress(percent, beginPos, endPos, info);
            }
        }

        @Override
        public void onSpeakPaused() {
            if (synthCallback != null) {
                synthCallback.onSpeakPaused();
            }
        }

        @Override
        public void onSpeakResumed() {
            if (synthCallback != null) {
                synthCallback.onSpeakResumed();
            }
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            if (synthCallback != null) {
                synthCallback.onSpeakProgress(percent, beginPos, endPos);
            }
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Moves on while any character is unspoken, and also after a chunk that
            // ended with an error. Text must have been set, or text.length() throws.
            if (offset < text.length()) {
                speakNextChunk();
            } else {
                // The caller's onCompleted fires once, after the final chunk, and gets only that
                // chunk's error; errors from earlier chunks are not passed to it.
                if (synthCallback != null) {
                    synthCallback.onCompleted(error);
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (synthCallback != null) {
                synthCallback.onEvent(eventType, arg1, arg2, obj);
            }
        }
    };

    /**
     * 初始化监听器回调
     */
    private InitListener initCallback;
    /**
     * 播放监听器回调
     */
    private SynthesizerListener synthCallback;
    /**
     * 播放状态回调
     */
    private PlaybackCallback playbackCallback;

    public SpeechPlayer(Context context) {
        this.context = context;
        // The result is stored as is; speakNextChunk's null check covers a null return here.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
    }

    public SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public void setInitListener(InitListener initCallback) {
        this.initCallback = initCallback;
    }

    public void setPlaybackCallback(PlaybackCallback playbackCb) {
        playbackCallback = playbackCb;
    }

    /**
     * 设置播报内容
     */
    public void setSpeakContent(String content, SynthesizerListener synthCallback) {
        this.text = content;
        this.synthCallback = synthCallback;
        // Resetting offset makes the next speakNextChunk start from the first character. This must
        // run before speakNextChunk, since its chunking and onCompleted both call text.length().
        offset = 0;
    }

    /**
     * 设置播报参数
     */
    public void configureVoice(String vocieValue) {
        //获取SharedPreference中存储的参数。
        SharedPreferences pref = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
        // Resets the parameters before they are set again below, so settings from an earlier call
        // do not carry over.
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        // No method in this class assigns engineType, so which branch runs depends only on its
        // initial value compared with SpeechConstant.TYPE_CLOUD.
        if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
            //设置合成引擎。
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            //设置发音人。
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, vocieValue);
            //设置合成语速。
            synthesizer.setParameter(SpeechConstant.SPEED, pref.getString("speed_preference", "50"));
            //设置合成音调。
            synthesizer.setParameter(SpeechConstant.PITCH, pref.getString("pitch_preference", "50"));
            //设置合成音量。
            synthesizer.setParameter(SpeechConstant.VOLUME, pref.getString("volume_preference", "50"));
        } else {
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            //设置本地合成发音人。
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
        }
        //设置播放器音频流类型。
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, pref.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放。
        synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        // 设置音频保存格式与路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限。
        synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // offset and the network receiver are left as they are; the receiver ignores broadcasts
        // while state is paused.
        synthesizer.pauseSpeaking();
        state = statePaused;
        if (playbackCallback != null) {
            playbackCallback.onPause();
        }
        RxBus.getInstance().post(new ReadFlag(false));
    }

    /**
     * 继续播放
     */
    public void resume() {
        // state changes only in case 1; for -2, for 0 (until the dialog is confirmed) and for
        // other values the player stays paused.
        switch (HttpClient2.getNetworkType(context)) {
            case -2:
                ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                break;
            case 0:
                showConfirmDialog();
                break;
            case 1:
                synthesizer.resumeSpeaking();
                state = statePlaying;
                if (playbackCallback != null) {
                    playbackCallback.onResume();
                }
                RxBus.getInstance().post(new ReadFlag(true));
                break;
        }
    }

    /**
     * 停止播放,不释放播放资源,可进行新的播放
     */
    public void stop() {
        // text and offset are kept, but offset already points past the chunk being spoken, so a
        // later speakNextChunk skips that chunk's unspoken remainder; setSpeakContent restarts
        // from zero.
        synthesizer.stopSpeaking();
        unregisterNetworkReceiver();
        state = stateIdle;
        if (playbackCallback != null) {
            playbackCallback.onStop();
        }
        RxBus.getInstance().post(new ReadFlag(false));
    }

    /**
     * 释放资源,停止播放
     */
    public void release() {
        // Unlike stop, this skips the playback callback and the ReadFlag post, closes the confirm
        // dialog and destroys the synthesizer.
        state = stateIdle;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        unregisterNetworkReceiver();
        synthesizer.destroy();
    }

    /**
     * 获取播放状态
     */
    public int getState() {
        return state;
    }

    /**
     * 播放下一段
     */
    public void speakNextChunk() {

        if (synthesizer == null) {
            Toast.makeText(context, "无法播报\n音频合成初始化失败", Toast.LENGTH_LONG).show();
            return;
        }

        // Same switch as resume: only type 1 speaks, while -2 and 0 leave after a toast or the
        // dialog, and other values do nothing.
        switch (HttpClient2.getNetworkType(context)) {
            case -2:
                ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                break;
            case 0:
                showConfirmDialog();
                break;
            case 1:
                int end;
                // Example: offset 0 and 5000 characters left give a chunk of characters 0 to 2047.
                // A last "。" at index 1800 gives end 1801, which passes the 1365 threshold
                // (2048*2/3), so offset becomes 1801. A last "。" at 1000 fails, so the last "，" is
                // tried. If that too is below 1365, or absent (lastIndexOf -1 plus 1 gives 0), the
                // cut falls at 2048.
                if (text.length() - offset > maxChunkLength) {
                    String chunk = text.substring(offset, offset + maxChunkLength);
                    end = chunk.lastIndexOf("。") + 1;
                    if (end < maxChunkLength * 2 / 3) {
                        end = chunk.lastIndexOf("，") + 1;
                    }
                    // 句号、逗号都太靠前时按最大长度截断
                    if (end < maxChunkLength * 2 / 3) {
                        end = maxChunkLength;
                    }
                    end += offset;
                } else {
                    // A remainder of 2048 characters or fewer is spoken whole.
                    end = text.length();
                }
                int chunkState = synthesizer.startSpeaking(text.substring(offset, end), synthListener);
                // On failure offset stays put, so the next call retries the same chunk. State,
                // receiver and callbacks below are updated only on success.
                if (chunkState != 0) {
                    Toast.makeText(context, "语音播报失败,错误码: " + chunkState,
                            Toast.LENGTH_LONG).show();
                    break;
                } else {
                    // offset advances when a chunk starts, not when it ends, so onCompleted
                    // compares the next unspoken position with text.length().
                    offset = end;
                }
                // Every successful start calls this, but receiverRegistered keeps it to one
                // registration.
                registerNetworkReceiver();
                state = statePlaying;
                if (playbackCallback != null) {
                    playbackCallback.onStart();
                }
                RxBus.getInstance().post(new ReadFlag(true));
                break;
        }
    }

    /**
     * 提示确认取消弹窗
     */
    private ConfirmDialog dialog;

    private void showConfirmDialog() {
        if (context != null) {
            if (dialog == null) {
                // The confirming listener sets NetConfig.offlineMode and retries whatever was held
                // back: resume if paused, the next chunk if idle, and nothing if already playing.
                // It then posts ToggleFlag(true).
                dialog = new ConfirmDialog(context, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        NetConfig.offlineMode = true;
                        if (state == statePaused) {
                            resume();
                        } else if (state == stateIdle) {
                            speakNextChunk();
                        }
                        RxBus.getInstance().post(new ToggleFlag(true));
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The declining listener only dismisses and posts ToggleFlag(false); state
                        // and offset stay as they were.
                        sweetAlertDialog.dismiss();
                        RxBus.getInstance().post(new ToggleFlag(false));
                    }
                }, null);
            }
            // The single reused dialog is shown only when hidden, so repeated network checks never
            // stack dialogs.
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * 监控网络切换
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless playing, so paused or idle players are unaffected by
            // connectivity changes.
            if (state == statePlaying) {
                switch (HttpClient2.getNetworkType(context)) {
                    case -2:
                        ToastUtil.show(context, "网络连接不可用，请检查手机网络信号");
                        pause();
                        break;
                    // resume checks the network type again, so while it is still 0 the confirm
                    // dialog opens and playback stays paused until the user confirms.
                    case 0:
                        pause();
                        resume();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Tracked because unregisterReceiver throws IllegalArgumentException for a receiver that is
     * not registered, and both stop and release call unregisterNetworkReceiver.
     */
    private boolean receiverRegistered = false;

    private void registerNetworkReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    private void unregisterNetworkReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }
}
