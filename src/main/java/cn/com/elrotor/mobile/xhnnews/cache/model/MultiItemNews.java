/*
 * Minimal cached news entry that a multi-type list adapter can render, because getItemType hands
 * back the stored type field.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class MultiItemNews implements MultiItemEntity, Serializable {
    @DatabaseField(generatedId = true)
    public int dbId;

    @DatabaseField
    public String ID = "";

    @DatabaseField
    public String title = "";

    @DatabaseField
    public long PublishTime;

    @DatabaseField
    public String ClassID = "";

    @DatabaseField
    public String ClassCn = "";

    @DatabaseField
    public String pys = "";

    /**
     * Defaults to TYPE_TEXT (0); storing TYPE_PIC (1) here makes getItemType report 1 for this
     * entry, both before and after the entry is reloaded from the table.
     */
    @DatabaseField
    public int type = TYPE_TEXT;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PIC = 1;

    @Override
    public int getItemType() {
        return type;
    }

    public String getPys() {
        return pys;
    }

    public void setPys(String pys) {
        this.pys = pys;
    }
}
