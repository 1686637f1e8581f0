/*
 * Stores one department's ranking entry as an ORMLite row: the department's id, its name and its
 * count, each kept as text.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 机构排行: one department with its count.
 */
public class Wenzheng_ranking_item implements Serializable {
    /**
     * ORMLite assigns this key when the row is inserted; it is separate from gov_id, which
     * identifies the department.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String gov_id = "";
    @DatabaseField
    private String gov_name = "";
    /**
     * The count is held as a string, so any numeric use must parse it first.
     */
    @DatabaseField
    private String nums = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGov_id() {
        return gov_id;
    }

    public void setGov_id(String gov_id) {
        this.gov_id = gov_id;
    }

    public String getGov_name() {
        return gov_name;
    }

    public void setGov_name(String gov_name) {
        this.gov_name = gov_name;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

}
