/*
 * Bottom sheet with a text box and a send button, shown as a DialogFragment. Every edit is written
 * straight to a private SharedPreferences draft, which is loaded back into the box the next time
 * the dialog is created. Send only hands the current text to the callback; the caller later calls
 * clearInput to empty both the box and the draft. Dismissing the dialog, however it happens,
 * reports onComplete.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.util.ResultCallback;

/**
 * 底部评论输入框。点发送把输入的文字交给ResultCallback.onResult（内容由调用者校验和提交），
 * 关闭时回调onComplete。未发送的文字作为草稿存在"commentContent"里，下次打开时恢复
 */
public class CommentDialog extends DialogFragment {

    private static final String DRAFT_PREFS = "commentContent";
    private static final String DRAFT_KEY = "content";

    private ResultCallback callback;
    private EditText inputEdit;
    // Kept so clearInput still reaches the draft after dismiss has detached the fragment.
    private Context appContext;

    /**
     * The callback is set on the instance directly rather than passed through fragment arguments.
     */
    public static CommentDialog newInstance(ResultCallback callback) {
        CommentDialog dialog = new CommentDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context is taken here because onCreateDialog runs while the fragment
        // still has an activity.
        appContext = getActivity().getApplicationContext();
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        inputEdit = (EditText) view.findViewById(R.id.comment_dialog_input);
        Button sendButton = (Button) view.findViewById(R.id.comment_dialog_send);
        // The draft is restored before the watcher is added, so restoring it does not rewrite the
        // stored value; the cursor is then moved to the end of the text.
        inputEdit.setText(getDraft(appContext));
        inputEdit.setSelection(inputEdit.getText().length());
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // commit writes synchronously, so the draft is stored before the next keystroke is
                // handled.
                saveDraft(s.toString());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(inputEdit.getText().toString());
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the soft keyboard whenever the window takes focus, working together with
            // requestFocus below.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        inputEdit.requestFocus();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * 清空输入框和草稿（评论发出后调用）
     */
    public void clearInput() {
        // inputEdit is null if the dialog was never created. Clearing the box also fires the
        // watcher, and the explicit saveDraft below still clears the draft when there is no box.
        if (inputEdit != null) {
            inputEdit.setText("");
        }
        saveDraft("");
    }

    private void saveDraft(String text) {
        if (appContext != null) {
            appContext.getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE).edit()
                    .putString(DRAFT_KEY, text).commit();
        }
    }

    private static String getDraft(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(DRAFT_KEY, "");
    }
}
