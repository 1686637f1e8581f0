/*
 * Checks that releasing the font slider snaps it to a step, stores that step and passes it to the
 * listener. The test also checks nearestSize on its own.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontSizeDialogTest {

    @Test
    public void releasedSliderSnapsToAStepStoresItAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> sizes = new ArrayList<>();
        FontSizeDialog dialog = new FontSizeDialog(activity, sizes::add);
        dialog.show();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.font_size_seekbar);
        // 50 is the position when no size has been stored.
        assertEquals(50, bar.getProgress()); // nothing stored yet

        bar.setProgress(72);
        // setProgress does not fire onStopTrackingTouch, so the test calls it the way a finger
        // lift would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        // Worked steps: 72 snaps to 66 and 10 snaps to 0, each passed to the listener in release
        // order.
        assertEquals(List.of(66, 0), sizes);
        assertEquals(0, bar.getProgress());
        assertEquals(0, PreferenceHelper.getTextSize(activity));
        // 90 is nearest 100 and 40 is nearest 33.
        assertEquals(100, FontSizeDialog.nearestSize(90));
        assertEquals(33, FontSizeDialog.nearestSize(40));
    }
}
