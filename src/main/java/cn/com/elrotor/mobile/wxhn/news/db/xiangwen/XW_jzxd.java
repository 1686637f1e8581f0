/*
 * Extends NewsItem with a publish time column; equality needs the same time plus the inherited
 * isSameAs match, while the hash is only the DID, so items that differ in time share a hash.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;

import com.j256.ormlite.field.DatabaseField;

/**
 * 乡闻列表（表 xw_jzxd，NoteListRepository 写入）：NewsItem 的列加上发布时间
 */
public class XW_jzxd extends NewsItem {
    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XW_jzxd && time == ((XW_jzxd) o).time && isSameAs((XW_jzxd) o);
    }

    @Override
    public int hashCode() {
        return getDID();
    }
}
