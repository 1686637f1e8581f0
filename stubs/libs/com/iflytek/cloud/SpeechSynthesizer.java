/*
 * Stand-in for the iFlytek speech SDK's text-to-speech engine (com.iflytek.cloud.SpeechSynthesizer),
 * which no registry serves. Written from SpeechPlayer: no sound is made; startSpeaking walks the
 * text on the main looper in small timed steps (STEP_CHARS characters every STEP_MS ms) and reports
 * onBufferProgress, onSpeakBegin, onSpeakProgress and onCompleted(null) as the engine does. The
 * voice parameters are taken and not kept.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private static final int STEP_CHARS = 40;
    private static final long STEP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Session session;

    private SpeechSynthesizer() {
    }

    /** The engine is ready at once; the listener hears so on the main looper. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** A new text ends the one being spoken, without a callback to its listener. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        session = new Session(text == null ? "" : text, listener);
        handler.post(session);
        return ErrorCode.SUCCESS;
    }

    public void pauseSpeaking() {
        if (session != null && !session.paused) {
            session.paused = true;
            handler.removeCallbacks(session);
            if (session.listener != null) {
                session.listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        if (session != null && session.paused) {
            session.paused = false;
            if (session.listener != null) {
                session.listener.onSpeakResumed();
            }
            handler.postDelayed(session, STEP_MS);
        }
    }

    public void stopSpeaking() {
        if (session != null) {
            handler.removeCallbacks(session);
            session = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private class Session implements Runnable {
        final String text;
        final SynthesizerListener listener;
        boolean begun;
        boolean paused;
        int spoken;

        Session(String text, SynthesizerListener listener) {
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void run() {
            int length = text.length();
            if (!begun) {
                begun = true;
                if (listener != null) {
                    int buffered = Math.min(length, 2 * STEP_CHARS);
                    listener.onBufferProgress(percent(buffered, length), 0, buffered, null);
                    listener.onSpeakBegin();
                }
            } else {
                int begin = spoken;
                spoken = Math.min(length, spoken + STEP_CHARS);
                if (listener != null) {
                    int buffered = Math.min(length, spoken + 2 * STEP_CHARS);
                    if (buffered > begin + 2 * STEP_CHARS) {
                        listener.onBufferProgress(percent(buffered, length), 0, buffered, null);
                    }
                    listener.onSpeakProgress(percent(spoken, length), begin, spoken);
                }
            }
            if (begun && spoken >= length) {
                if (session == this) {
                    session = null;
                }
                if (listener != null) {
                    listener.onCompleted(null);
                }
            } else {
                handler.postDelayed(this, STEP_MS);
            }
        }

        private int percent(int pos, int length) {
            return length == 0 ? 100 : pos * 100 / length;
        }
    }
}
