/*
 * Checks that the password filter strips anything but visible ASCII and shows a hint, and that the
 * user-name filter drops spaces.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextWatcherTest {

    @Test
    public void passwordKeepsVisibleAsciiAndUsernameDropsSpaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText password = new EditText(activity);
        TextView hint = new TextView(activity);
        password.addTextChangedListener(new PasswordTextWatcher(activity, hint));
        password.setText("ab c密码1!");
        // Worked example: "ab c密码1!" loses its space and the two Chinese characters, leaving
        // "abc1!".
        assertEquals("abc1!", password.getText().toString());
        assertEquals("密码只能由字母、数字和符号组成", hint.getText().toString());

        EditText username = new EditText(activity);
        // The user-name watcher takes a null hint view.
        username.addTextChangedListener(new UsernameTextWatcher(activity, null));
        username.setText(" 张 三 ");
        // Spaces are removed, but the Chinese characters stay.
        assertEquals("张三", username.getText().toString());
    }
}
