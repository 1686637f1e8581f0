/*
 * Holds one page header of department posts: paging totals, timestamps and a name, all as strings,
 * plus the post items for that page. ORMLite persists the annotated fields under a generated id.
 * datas has no @DatabaseField, so it is kept only in memory and through Java serialization.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Wenzheng_department_post implements Serializable {
    /**
     * generatedId lets the database assign the key on insert, so id is 0 until the row has been
     * created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String totalpages = "";
    @DatabaseField
    private String total = "";
    @DatabaseField
    private String lasttime = "";
    @DatabaseField
    private String rtime = "";
    @DatabaseField
    private String name = "";
    /**
     * Starts empty and, within this class, is only ever added to, so it is never null.
     */
    private List<Wenzheng_department_post_item> datas = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(String totalpages) {
        this.totalpages = totalpages;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Wenzheng_department_post_item> getDatas() {
        return datas;
    }

    /**
     * Appends rather than replaces, so two calls accumulate both lists. A null argument leaves
     * datas unchanged.
     */
    public void setDatas(List<Wenzheng_department_post_item> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    /**
     * Overloads rather than overrides Object.equals, so hash-based collections and List.contains
     * do not use it. It compares the five string fields only, ignoring id and datas, so a saved
     * and an unsaved copy with the same header values are equal.
     */
    public boolean equals(Wenzheng_department_post db) {
        return totalpages.equals(db.totalpages)
                && total.equals(db.total)
                && lasttime.equals(db.lasttime)
                && rtime.equals(db.rtime)
                && name.equals(db.name);
    }
}
