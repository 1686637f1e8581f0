/*
 * Stores a name and a tel string as an ORMLite row with a generated key; both start empty.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 投诉热线: one hotline, name and number.
 */
public class Wenzheng_complaints_hotline_item implements Serializable {
    /**
     * Generated on insert; nothing marks name or tel unique, so duplicates can be stored.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name = "";
    /**
     * tel stays a string, so leading zeros and separators are kept.
     */
    @DatabaseField
    private String tel = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
