/*
 * Stores one question type as an ORMLite row, with its type_id and name kept as text.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 问政类型: id and name of a question type (getType).
 */
public class Wenzheng_type implements Serializable {
    /**
     * ORMLite generates this key when the row is inserted; it is separate from type_id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String type_id = "";
    @DatabaseField
    private String name = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
