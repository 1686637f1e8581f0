/*
 * NewsRecord row with an extra zt column. isSameSpecialNews compares all inherited content plus
 * zt, and NewsRecord.toCommonItem copies zt into specialFlag.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SpecialNewsRecord extends NewsRecord implements MultiItemEntity, Serializable {
    private static final long SERIAL_ID = -1313494212201795653L;
    @DatabaseField
    public int zt;

    public boolean isSameSpecialNews(SpecialNewsRecord record) {
        return super.isSameAs(record) && zt == record.zt;
    }
}
