/*
 * Records whether the user liked a piece of content, with one row per content id.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 乡闻点赞记录（表 xw_zan），id 为内容id
 */
public class XW_zan implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id = true makes the caller-set content id the primary key, so there is at most one like row
     * per id.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * Defaults to false until setIsZan is called.
     */
    @DatabaseField
    private boolean isZan;

    public void setId(int id) {
        this.id = id;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }
}
