/*
 * A TextView that works as a drop-down: it shows the chosen string and, when tapped, opens a
 * PopupWindow holding a ListView of all options. attachDataSource replaces the options and shows
 * the first one. A tap on a row updates the text and index, closes the popup, then calls the
 * listener.
 */
package cn.com.elrotor.mobile.zhengwu.nicespinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示当前选中项，点击弹出选项列表，选中后回调OnItemSelectedListener
 */
public class NiceSpinner extends TextView {

    /**
     * The same list instance backs every ArrayAdapter made in attachDataSource, so it is cleared
     * and refilled rather than replaced.
     */
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListView listView;
    private PopupWindow popupWindow;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index and text are updated before the popup closes and the listener runs, so the
                // listener already sees the new selection on the view.
                selectedIndex = position;
                setText(items.get(position));
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        // Focusable popup; with a background drawable set and outside touch enabled, a tap outside
        // it closes it without selecting.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no options a tap does nothing, so an empty popup never opens.
                if (!items.isEmpty()) {
                    // Before the first layout the width is 0, so the popup falls back to wrapping
                    // its content instead of having zero width.
                    popupWindow.setWidth(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.showAsDropDown(NiceSpinner.this);
                }
            }
        });
    }

    /**
     * 设置选项；选中项回到第一项，不回调监听
     */
    public void attachDataSource(List<String> dataset) {
        items.clear();
        if (dataset != null) {
            items.addAll(dataset);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        selectedIndex = 0;
        // A null or empty dataset leaves blank text with index 0.
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }
}
