/*
 * Stores one comment as an ORMLite row: a generated key, the wid it belongs to, a nickname, the
 * comment text and its creation time, all strings that start empty.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 问政评论: one reply posted under a question (addPost).
 */
public class Wenzheng_comment implements Serializable {
    /**
     * Assigned by the database when the row is created; a new object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Rows of one question share this wid value; no unique constraint is declared on it.
     */
    @DatabaseField
    private String wid = "";
    @DatabaseField
    private String nickname = "";
    @DatabaseField
    private String content = "";
    /**
     * Kept as text; no parsing or time zone handling is done here.
     */
    @DatabaseField
    private String create_time = "";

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
