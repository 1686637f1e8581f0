/*
 * Pairs a question's wid with a total kept as text, in an ORMLite row with a generated key; both
 * strings start empty.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 问政评论列表: the reply count of one question.
 */
public class Wenzheng_Comment_List_item implements Serializable {
    /**
     * Assigned on insert; separate from wid, so one wid can have several rows.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String wid = "";
    /**
     * total is text, so it must be parsed before arithmetic.
     */
    @DatabaseField
    private String total = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
