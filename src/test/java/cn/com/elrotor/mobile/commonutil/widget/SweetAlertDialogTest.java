/*
 * Exercises SweetAlertDialog's buttons and progress layout, plus ConfirmDialog's cancel path, on a
 * bare activity.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmGoesToItsListenerAndCancelWithoutListenerCloses() {
        List<SweetAlertDialog> confirmed = new ArrayList<>();
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("是否继续").setContentText("该手机号已绑定").showCancelButton(true)
                .setCancelText("取消").setConfirmText("继续")
                .setConfirmClickListener(confirmed::add);
        dialog.show();

        dialog.findViewById(R.id.sweet_confirm_button).performClick();
        assertSame(dialog, confirmed.get(0));
        // Confirm only calls its listener and leaves the dialog showing.
        assertTrue(dialog.isShowing()); // the listener decides whether to close

        dialog.findViewById(R.id.sweet_cancel_button).performClick();
        // With no cancel listener set, cancel closes the dialog itself and does not call the
        // confirm listener.
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed.size());
    }

    @Test
    public void progressDialogHasNoButtonsAndConfirmDialogCancelsByItself() {
        SweetAlertDialog progress = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        progress.setTitleText("正在加载");
        progress.show();
        // The progress type hides the button row and shows the spinner.
        assertEquals(View.GONE, progress.findViewById(R.id.sweet_buttons).getVisibility());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.sweet_progress).getVisibility());

        // An array holds the flag because the lambda can only write to effectively final locals.
        boolean[] dismissed = {false};
        ConfirmDialog confirm = new ConfirmDialog(activity, d -> { }, null, d -> dismissed[0] = true);
        confirm.show();
        confirm.findViewById(R.id.sweet_cancel_button).performClick();
        // The dismiss callback is delivered through the main looper, so it runs only after idling.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertTrue(dismissed[0]);
    }
}
