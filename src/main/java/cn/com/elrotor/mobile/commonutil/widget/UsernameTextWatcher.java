/*
 * Removes every whitespace character from the field after each edit; only afterTextChanged does
 * any work. When the filtered copy is shorter, the whole Editable is replaced with it and
 * PasswordTextWatcher.showRule is asked to show the username rule, so typing without spaces
 * changes nothing.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.R;

/**
 * 用户名输入过滤：去掉空白字符，并提示规则（hintView为null时用Toast）
 */
public class UsernameTextWatcher implements TextWatcher {

    private final Context context;
    private final TextView hintView;

    public UsernameTextWatcher(Context context, TextView hintView) {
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
            if (!Character.isWhitespace(c)) {
                kept.append(c);
            }
        }
        // Characters are only ever removed, so a length difference means whitespace was found; for
        // "a b" the copy is "ab", 2 against 3.
        if (kept.length() != text.length()) {
            // The replace calls this method again with a text that passes, so it stops there.
            s.replace(0, s.length(), kept);
            PasswordTextWatcher.showRule(context, hintView, R.string.username_text_rule);
        }
    }
}
