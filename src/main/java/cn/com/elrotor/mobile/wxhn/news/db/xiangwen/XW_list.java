/*
 * Adds nothing to NewsItem's columns; equality is the inherited isSameAs check, and the hash is
 * the value of getDID.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;

/**
 * 乡闻列表（表 xw_list），与 xhnnews 的 NewsItem 同一列集
 */
public class XW_list extends NewsItem {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o instanceof XW_list && isSameAs((XW_list) o);
    }

    @Override
    public int hashCode() {
        return getDID();
    }
}
