/*
 * TextWatcher that, after each edit, strips every character outside 0x21 to 0x7E and then shows
 * the password rule. The rule goes to hintView when there is one, otherwise to a toast, and
 * nowhere if context is null too.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.R;

/**
 * 密码输入过滤：只保留可见的ASCII字符（字母、数字、符号），去掉空格和中文等，
 * 并提示规则（hintView为null时用Toast）
 */
public class PasswordTextWatcher implements TextWatcher {

    private final Context context;
    private final TextView hintView;

    public PasswordTextWatcher(Context context, TextView hintView) {
        this.context = context;
        this.hintView = hintView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // 0x21 to 0x7E is printable ASCII without the space, so "ab c中1" keeps "abc1".
            if (c >= 0x21 && c <= 0x7E) {
                kept.append(c);
            }
        }
        // Equal lengths mean nothing was removed, so the text is left alone and no rule is shown.
        if (kept.length() != text.length()) {
            // The replace calls this method again with a text that passes, so it stops there.
            s.replace(0, s.length(), kept);
            PasswordTextWatcher.showRule(context, hintView, R.string.password_text_rule);
        }
    }

    static void showRule(Context context, TextView hintView, int rule) {
        if (hintView != null) {
            hintView.setText(rule);
        } else if (context != null) {
            ToastUtil.show(context, context.getString(rule));
        }
    }
}
