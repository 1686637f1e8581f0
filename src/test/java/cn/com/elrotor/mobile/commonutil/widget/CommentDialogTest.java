/*
 * Shows a CommentDialog on a bare activity and records callbacks in order. It checks that sending
 * reports the text, that the draft survives a dismiss and reshow, and that clearInput empties it.
 * The main looper is idled after each show so the fragment's dialog exists before its views are
 * looked up.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    @Test
    public void sendsTextKeepsUnsentDraftAndClearInputEmptiesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        CommentDialog dialog = CommentDialog.newInstance(new ResultCallback() {
            @Override
            public void onResult(String result) {
                events.add("send:" + result);
            }

            @Override
            public void onComplete() {
                events.add("closed");
            }
        });

        dialog.show(activity.getFragmentManager(), "commentDialog");
        // The dialog fragment is created on the main looper, so getDialog() is only usable after
        // this.
        ShadowLooper.idleMainLooper();
        EditText input = (EditText) dialog.getDialog().findViewById(R.id.comment_dialog_input);
        input.setText("好文章");
        dialog.getDialog().findViewById(R.id.comment_dialog_send).performClick();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // A send followed by a dismiss reports the text first and then the close.
        assertEquals(List.of("send:好文章", "closed"), events);

        // not sent: the draft comes back on the next show
        dialog.show(activity.getFragmentManager(), "commentDialog");
        ShadowLooper.idleMainLooper();
        assertEquals("好文章", ((EditText) dialog.getDialog().findViewById(R.id.comment_dialog_input)).getText().toString());

        dialog.dismiss();
        // clearInput after dismiss and before the next show is what makes the reshown input empty.
        dialog.clearInput();
        ShadowLooper.idleMainLooper();
        dialog.show(activity.getFragmentManager(), "commentDialog");
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) dialog.getDialog().findViewById(R.id.comment_dialog_input)).getText().toString());
    }
}
