/*
 * Extends NewsItem with a publish time and a descs text column for the user's own topics.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;

import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

/**
 * 我的主题（表 xw_my_zhuti）：NewsItem 的列加上发布时间和描述
 */
public class XW_my_zhuti extends NewsItem {
    private static final long serialVersionUID = 1L;

    @DatabaseField
    private long time;
    @DatabaseField
    private String descs = "";

    public void setTime(long time) {
        this.time = time;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XW_my_zhuti)) {
            return false;
        }
        XW_my_zhuti other = (XW_my_zhuti) o;
        // Compares time and descs before the inherited isSameAs; the hash is only the DID, so
        // topics with the same DID but different descs share a bucket.
        return time == other.time && Objects.equals(descs, other.descs) && isSameAs(other);
    }

    @Override
    public int hashCode() {
        return getDID();
    }
}
