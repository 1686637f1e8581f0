/*
 * Reuses AlbumItem's columns; equality is the inherited isSameContent, and the hash is ImageUrl's
 * hash, or 0 when ImageUrl is null.
 */
package cn.com.elrotor.mobile.wxhn.news.db;

import cn.com.elrotor.mobile.xhnnews.cache.model.AlbumItem;

/**
 * 图集图片（表 tuji），与 AlbumItem 同一列集
 */
public class Tuji extends AlbumItem {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o instanceof Tuji && isSameContent((Tuji) o);
    }

    @Override
    public int hashCode() {
        return ImageUrl == null ? 0 : ImageUrl.hashCode();
    }
}
