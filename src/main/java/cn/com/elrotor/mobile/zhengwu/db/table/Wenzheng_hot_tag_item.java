/*
 * Stores a tag as an ORMLite row: a generated local key, the given tag_id and tag_name, and a
 * create_time string, all text fields starting empty.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 热门标签.
 */
public class Wenzheng_hot_tag_item implements Serializable {
    /**
     * Separate from tag_id, so the same tag saved twice gets two rows unless the caller checks
     * tag_id first.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String tag_id = "";
    @DatabaseField
    private String tag_name = "";
    /**
     * Kept as the text it was given; nothing here parses it.
     */
    @DatabaseField
    private String create_time = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
