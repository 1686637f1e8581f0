/*
 * Holds one node of the area hierarchy as an ORMLite row keyed by the id it is given, not a
 * generated one. Each node points to its parent through pid, and an equals overload compares
 * content without the id.
 */
package cn.com.elrotor.mobile.zhengwu.db.area;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 地区树节点: id is the server id, pid the parent node id (getArea).
 */
public class AreaTree implements Serializable {
    /**
     * With id = true the caller must set a unique id before the row is created; it is also the key
     * that queryForId looks up.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String level = "";
    @DatabaseField
    private String title = "";
    @DatabaseField
    private int pid = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Compares the stored fields, not the local id.
     */
    public boolean equals(AreaTree other) {
        // The parameter type is AreaTree, so calls through an Object reference, as in collections,
        // use Object.equals instead. Nodes with different ids but the same level, title and pid
        // count as equal. This node's level and title must be non-null, or the call throws
        // NullPointerException.
        return other != null
                && level.equals(other.level)
                && title.equals(other.title)
                && pid == other.pid;
    }
}
