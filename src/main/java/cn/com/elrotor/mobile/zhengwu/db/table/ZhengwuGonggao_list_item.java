package cn.com.elrotor.mobile.zhengwu.db.table;

import cn.com.elrotor.mobile.xhnnews.adapter.NewsListAdapter;

/**
 * 公示公告分组: a section title with the news list adapter of its items.
 */
public class ZhengwuGonggao_list_item {
    private String title = "";
    private NewsListAdapter adapter;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NewsListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NewsListAdapter adapter) {
        this.adapter = adapter;
    }
}
