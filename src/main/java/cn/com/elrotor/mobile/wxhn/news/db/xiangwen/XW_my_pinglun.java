/*
 * Stores one of the user's own comments together with the content it refers to (DID, isNews,
 * title, counts and location) and the bbs_uid and device_id it was posted under. Rows get a
 * generated id, and equality skips that id, so a loaded row equals a freshly parsed entry whose
 * eleven text columns all match.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * 我的评论（表 xw_my_pinglun）
 */
public class XW_my_pinglun implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by ORMLite when the row is inserted; a new object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * DID is text here, unlike the int DID in XW_shoucang.
     */
    @DatabaseField
    private String DID = "";
    @DatabaseField
    private String isNews = "";
    @DatabaseField
    private String title = "";
    @DatabaseField
    private String content = "";
    @DatabaseField
    private String time = "";
    @DatabaseField
    private String format_time = "";
    @DatabaseField
    private String views = "";
    @DatabaseField
    private String location = "";
    @DatabaseField
    private String zan = "";
    /**
     * bbs_uid and device_id have setters but no getters in this class.
     */
    @DatabaseField
    private String bbs_uid = "";
    @DatabaseField
    private String device_id = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public String getIsNews() {
        return isNews;
    }

    public void setIsNews(String isNews) {
        this.isNews = isNews;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFormat_time() {
        return format_time;
    }

    public String getLocation() {
        return location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFormat_time(String format_time) {
        this.format_time = format_time;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public void setBbs_uid(String bbs_uid) {
        this.bbs_uid = bbs_uid;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Compares the columns the server fills except the generated id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XW_my_pinglun)) {
            return false;
        }
        XW_my_pinglun other = (XW_my_pinglun) o;
        // Each text column is compared with Objects.equals, so two nulls match and null never
        // matches "".
        return Objects.equals(DID, other.DID)
                && Objects.equals(isNews, other.isNews)
                && Objects.equals(title, other.title)
                && Objects.equals(content, other.content)
                && Objects.equals(time, other.time)
                && Objects.equals(format_time, other.format_time)
                && Objects.equals(views, other.views)
                && Objects.equals(location, other.location)
                && Objects.equals(zan, other.zan)
                && Objects.equals(bbs_uid, other.bbs_uid)
                && Objects.equals(device_id, other.device_id);
    }

    @Override
    public int hashCode() {
        // Hashes DID and isNews only; both are in equals, so equal rows always hash alike, while
        // several comments on the same content share one hash.
        return Objects.hash(DID, isNews);
    }
}
