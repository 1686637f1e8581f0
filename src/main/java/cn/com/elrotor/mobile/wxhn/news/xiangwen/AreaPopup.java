/*
 * Wraps a single-choice ListView of area names in a full-width drop-down PopupWindow. The
 * constructor fills the list through updateData, which can be called again when the areas change;
 * selected survives those refreshes and is checked again when still in range. A row tap records
 * the position, dismisses and reports it together with the popup's tabIndex.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_area;

import java.util.ArrayList;
import java.util.List;

/**
 * 湘问列表的类型/地区下拉选择弹窗，选中项通过AreaSelectListener回传位置
 */
public class AreaPopup extends PopupWindow {
    /**
     * Passed back in both callbacks so one listener can serve several popups.
     */
    private final int tabIndex;
    private final AreaSelectListener listener;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private int selected;

    public AreaPopup(Activity activity, List<XW_area> areas, int tabIndex, int selected, AreaSelectListener listener) {
        super(activity);
        this.tabIndex = tabIndex;
        this.selected = selected;
        this.listener = listener;

        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss() runs the OnDismissListener synchronously, so the listener receives
                // onPopupDismissed before onAreaSelected.
                AreaPopup.this.selected = position;
                dismiss();
                if (AreaPopup.this.listener != null) {
                    AreaPopup.this.listener.onAreaSelected(AreaPopup.this.tabIndex, position);
                }
            }
        });
        updateData(areas);

        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with a non-null background and outside touch enabled, so a tap outside or the
        // back key closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (AreaPopup.this.listener != null) {
                    AreaPopup.this.listener.onPopupDismissed(AreaPopup.this.tabIndex);
                }
            }
        });
    }

    /**
     * 列表数据更新（如地区列表从服务器刷新后）
     */
    public void updateData(List<XW_area> areas) {
        // A null list just empties the popup.
        adapter.clear();
        if (areas != null) {
            for (XW_area area : areas) {
                adapter.add(area.getName());
            }
        }
        adapter.notifyDataSetChanged();
        // Example: selected 3 with only 2 names leaves nothing checked; -1 also checks nothing.
        if (selected > -1 && selected < adapter.getCount()) {
            listView.setItemChecked(selected, true);
        }
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

}
