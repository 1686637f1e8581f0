/*
 * One category row keyed by its DID string.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangying;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 乡音分类（表 xy_type），DID 为分类id
 */
public class XY_type implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id = true makes DID the caller-supplied primary key; it starts null, unlike name, which
     * starts as an empty string.
     */
    @DatabaseField(id = true)
    private String DID;
    @DatabaseField
    private String name = "";

    public void setDID(String DID) {
        this.DID = DID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDID() {
        return DID;
    }

    public String getName() {
        return name;
    }
}
