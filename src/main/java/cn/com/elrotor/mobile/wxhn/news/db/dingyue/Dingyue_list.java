/*
 * Reuses NewsColumn's columns; equality is the inherited isSameAs check, and the hash is the class
 * id returned by getClassid.
 */
package cn.com.elrotor.mobile.wxhn.news.db.dingyue;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsColumn;

/**
 * 订阅栏目（表 dingyue_list），与 NewsColumn 同一列集
 */
public class Dingyue_list extends NewsColumn {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o instanceof Dingyue_list && isSameAs((Dingyue_list) o);
    }

    @Override
    public int hashCode() {
        return getClassid();
    }
}
