/*
 * Extends NewsItem with a long publish time; equals requires an equal time and the inherited
 * isSameAs match, and hashing uses only the DID, which is consistent with equals.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;

import com.j256.ormlite.field.DatabaseField;

/**
 * 乡闻首页（表 xw_main）：NewsItem 的列加上发布时间
 */
public class XW_main extends NewsItem {
    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XW_main && time == ((XW_main) o).time && isSameAs((XW_main) o);
    }

    @Override
    public int hashCode() {
        return getDID();
    }
}
