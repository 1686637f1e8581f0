/*
 * News list entry persisted through ORMLite annotations, with getters and setters for every column
 * and a field-by-field equality check. String columns default to empty strings so the comparison
 * can call equals on them directly. The generated id is left out of that comparison, so two rows
 * saved separately can still compare as the same item.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NewsItem implements Serializable {
    private static final long serialVersionUID = -1375352413089610388L;

    /**
     * Assigned by the database on insert; it stays 0 on an object that has not been saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int DID;

    @DatabaseField
    private int isNews;

    /**
     * Every String column here starts as an empty string rather than null, and isSameAs relies on
     * that.
     */
    @DatabaseField
    private String title = "";

    @DatabaseField
    private int IsAtlas;

    @DatabaseField
    private String format_time = "";

    @DatabaseField
    private String views = "";

    @DatabaseField
    private String cat_name = "";

    @DatabaseField
    private String pushTitle = "";

    @DatabaseField
    private String imgs = "";

    @DatabaseField
    private String location = "";

    @DatabaseField
    private int zan;

    @DatabaseField
    private String cid = "";

    @DatabaseField
    private String area = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public int getIsNews() {
        return isNews;
    }

    public void setIsNews(int isNews) {
        this.isNews = isNews;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Accepts null, like the other String setters; a null then makes isSameAs throw when this
     * object is the receiver, and only return false when it is the argument.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsAtlas() {
        return IsAtlas;
    }

    public void setIsAtlas(int isAtlas) {
        IsAtlas = isAtlas;
    }

    public String getFormat_time() {
        return format_time;
    }

    public void setFormat_time(String format_time) {
        this.format_time = format_time;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Compares all columns except the generated id, ints with == and strings with equals. For
     * example, two items that differ only in id, 3 and 7, return true, while a difference in zan
     * alone returns false. A null other throws NullPointerException.
     */
    public boolean isSameAs(NewsItem other) {
        return this.DID == other.DID &&
                this.isNews == other.isNews &&
                this.title.equals(other.title) &&
                this.IsAtlas == other.IsAtlas &&
                this.format_time.equals(other.format_time) &&
                this.views.equals(other.views) &&
                this.cat_name.equals(other.cat_name) &&
                this.pushTitle.equals(other.pushTitle) &&
                this.imgs.equals(other.imgs) &&
                this.location.equals(other.location) &&
                this.cid.equals(other.cid) &&
                this.area.equals(other.area) &&
                this.zan == other.zan;
    }
}
