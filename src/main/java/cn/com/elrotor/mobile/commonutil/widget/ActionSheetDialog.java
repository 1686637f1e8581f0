/*
 * Bottom-anchored, full-width dialog that builds one centered text row per string in items and
 * reports taps by position to IndexCallback. Tapping a row never closes the dialog, so the caller
 * must dismiss it. An empty array gives an empty sheet, and items must not be null because
 * onCreate reads its length.
 */
package cn.com.elrotor.mobile.commonutil.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.util.IndexCallback;

/**
 * 底部弹出的选项列表。点击第i项回调onIndexSelected(i)，由调用者决定何时关闭
 */
public class ActionSheetDialog extends Dialog {

    private final String[] items;
    private final IndexCallback callback;

    /**
     * items and callback are only stored here; the rows are built in onCreate, the first time the
     * dialog is shown.
     */
    public ActionSheetDialog(Context context, String[] items, IndexCallback callback) {
        super(context, R.style.ActionSheetDialogStyle);
        this.items = items;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_sheet_dialog);
        LinearLayout container = (LinearLayout) findViewById(R.id.action_sheet_items);
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.commonui_sheet_item_height);
        for (int i = 0; i < items.length; i++) {
            // A final copy of the loop counter lets each click listener report its own position,
            // for example 0 for the first row.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(getContext().getResources().getColor(R.color.commonui_text));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                }
            });
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Gravity and layout are set after setContentView so the window sits on the bottom edge at
        // full screen width.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
