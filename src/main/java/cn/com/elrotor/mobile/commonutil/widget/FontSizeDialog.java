/*
 * Dialog with a seek bar that starts at the stored text size. When the user lets go, the bar snaps
 * to the nearest allowed step, and that step is stored through PreferenceHelper and reported to
 * the listener.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;

/**
 * 字体大小对话框：滑块停在 0（小）、33（标准）、66（大）、100（超大）四档之一，
 * 松手后保存到PreferenceHelper.setTextSize并通知监听者
 */
public class FontSizeDialog extends Dialog {

    /**
     * Steps that selectSize snaps to and then stores.
     */
    private static final int[] SIZES = {0, 33, 66, 100};

    private final OnFontSizeSelectedListener listener;
    private SeekBar seekBar;

    public interface OnFontSizeSelectedListener {
        void onFontSizeSelected(int fontSize);
    }

    public FontSizeDialog(Context context, OnFontSizeSelectedListener listener) {
        super(context, R.style.alert_dialog);
        this.listener = listener;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_size_dialog);
        seekBar = (SeekBar) findViewById(R.id.font_size_seekbar);
        // seekBar is only assigned here, so selectSize can run only after the dialog has been
        // created.
        seekBar.setProgress(PreferenceHelper.getTextSize(getContext()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                selectSize(bar.getProgress());
            }
        });
    }

    /**
     * 把滑块位置归到最近的一档，保存并通知
     */
    void selectSize(int progress) {
        int size = nearestSize(progress);
        // Moving the bar to the snapped value triggers onProgressChanged, which does nothing, so
        // this causes no feedback loop.
        seekBar.setProgress(size);
        PreferenceHelper.setTextSize(getContext(), size);
        if (listener != null) {
            listener.onFontSizeSelected(size);
        }
    }

    /**
     * Scans the steps in order and replaces the best only on a strictly smaller distance, so ties
     * keep the lower step. 16 gives 0, 17 gives 33 and 50 gives 66; 83 is equally far from 66 and
     * 100, so it gives 66.
     */
    static int nearestSize(int progress) {
        int best = SIZES[0];
        for (int size : SIZES) {
            if (Math.abs(progress - size) < Math.abs(progress - best)) {
                best = size;
            }
        }
        return best;
    }
}
