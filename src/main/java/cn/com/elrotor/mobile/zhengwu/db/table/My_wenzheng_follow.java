/*
 * Holds one followed question as an ORMLite row: a generated int key plus sixteen text columns
 * that all start empty. MyFollowLoader creates one per JSON element and calls a setter for every
 * text field with the value of the key of the same name. Wenzheng_department_reply_item extends
 * this class, and ORMLite maps inherited fields, so a column added here also appears in that
 * subclass's table.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 我关注的投诉: a question the user follows (getmyreply); a department reply item adds to it.
 */
public class My_wenzheng_follow implements Serializable {
    /**
     * Not sent by the server and never set by MyFollowLoader, so a parsed item keeps 0 until the
     * row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The generated id is independent of wid, and no unique constraint is declared, so saving the
     * same wid twice gives two rows.
     */
    @DatabaseField
    private String wid = "";
    @DatabaseField
    private String gov_id = "";
    @DatabaseField
    private String type_id = "";
    @DatabaseField
    private String title = "";
    /**
     * hits, replays and likes stay text as received, so comparing them compares strings, e.g. "10"
     * sorts before "9", and arithmetic needs parsing first.
     */
    @DatabaseField
    private String hits = "";
    @DatabaseField
    private String replays = "";
    @DatabaseField
    private String likes = "";
    @DatabaseField
    private String nickname = "";
    /**
     * Raw text of the anonymity key; it is not turned into a flag here.
     */
    @DatabaseField
    private String anonymity = "";
    @DatabaseField
    private String area_id = "";
    /**
     * Both times keep the server's text form; nothing here parses them as dates.
     */
    @DatabaseField
    private String create_time = "";
    @DatabaseField
    private String update_time = "";
    @DatabaseField
    private String status = "";
    @DatabaseField
    private String gov_name = "";
    /**
     * pics is one string as read with getString; this class does no splitting into images.
     */
    @DatabaseField
    private String pics = "";
    /**
     * The one column Wenzheng_item lacks; MyFollowLoader reads it from the content key.
     */
    @DatabaseField
    private String content = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWid() {
        return wid;
    }

    /**
     * Setters accept null, which replaces the empty default and is stored as given.
     */
    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getGov_id() {
        return gov_id;
    }

    public void setGov_id(String gov_id) {
        this.gov_id = gov_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getReplays() {
        return replays;
    }

    public void setReplays(String replays) {
        this.replays = replays;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAnonymity() {
        return anonymity;
    }

    public void setAnonymity(String anonymity) {
        this.anonymity = anonymity;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGov_name() {
        return gov_name;
    }

    public void setGov_name(String gov_name) {
        this.gov_name = gov_name;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
