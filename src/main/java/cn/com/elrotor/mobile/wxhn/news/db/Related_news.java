/*
 * Reuses NewsSnapshot's columns; equality is the inherited isSameAs, and hashing uses newsID
 * alone, with a null newsID hashing to 0.
 */
package cn.com.elrotor.mobile.wxhn.news.db;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsSnapshot;

/**
 * 相关新闻（表 related_news），与 NewsSnapshot 同一列集
 */
public class Related_news extends NewsSnapshot {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o instanceof Related_news && isSameAs((Related_news) o);
    }

    @Override
    public int hashCode() {
        return newsID == null ? 0 : newsID.hashCode();
    }
}
