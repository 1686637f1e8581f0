/*
 * Adds the tid column to AdRecord; equals requires a matching tid before the inherited isSameAs
 * check, and hashing uses only adID.
 */
package cn.com.elrotor.mobile.wxhn.news.db;

import cn.com.elrotor.mobile.xhnnews.cache.model.AdRecord;

import com.j256.ormlite.field.DatabaseField;

/**
 * 栏目广告（表 news_ad）：AdRecord 的列加上专题id tid
 */
public class News_ad extends AdRecord {
    private static final long serialVersionUID = 1L;

    @DatabaseField
    public int tid;

    @Override
    public boolean equals(Object o) {
        return o instanceof News_ad && tid == ((News_ad) o).tid && isSameAs((News_ad) o);
    }

    @Override
    public int hashCode() {
        return adID;
    }
}
