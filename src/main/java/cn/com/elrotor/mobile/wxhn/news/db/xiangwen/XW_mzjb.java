/*
 * Follows the same shape as the other dated NewsItem tables: a long time column, an equals that
 * requires an equal time plus the inherited isSameAs, and a hash of the DID alone.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;

import com.j256.ormlite.field.DatabaseField;

/**
 * 乡闻简报（表 xw_mzjb，JianbaoListLoader 写入）：NewsItem 的列加上发布时间
 */
public class XW_mzjb extends NewsItem {
    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XW_mzjb && time == ((XW_mzjb) o).time && isSameAs((XW_mzjb) o);
    }

    @Override
    public int hashCode() {
        return getDID();
    }
}
