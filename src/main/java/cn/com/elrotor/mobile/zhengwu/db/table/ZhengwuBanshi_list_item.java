package cn.com.elrotor.mobile.zhengwu.db.table;

import cn.com.elrotor.mobile.zhengwu.zhengwu_main.BanshiGridAdapter;

/**
 * 办事分组: a section title with the grid adapter of its services.
 */
public class ZhengwuBanshi_list_item {
    private String title = "";
    private BanshiGridAdapter adapter;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BanshiGridAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BanshiGridAdapter adapter) {
        this.adapter = adapter;
    }
}
