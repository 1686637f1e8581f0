/*
 * Image row that reuses ImageRecord's columns; equality comes from the inherited isSameAs and the
 * hash is the inherited IMGID.
 */
package cn.com.elrotor.mobile.wxhn.news.db;

import cn.com.elrotor.mobile.xhnnews.cache.model.ImageRecord;

/**
 * 正文图片（表 img），与 ImageRecord 同一列集
 */
public class IMG extends ImageRecord {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o instanceof IMG && isSameAs((IMG) o);
    }

    @Override
    public int hashCode() {
        return IMGID;
    }
}
