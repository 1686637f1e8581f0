/*
 * Caches one list entry: server id RealID, title, class id and name, author fields, publish time,
 * support and view counts as text, an atlas flag, picture and link URLs, and the picture's width
 * and height. Rows get a generated id. equals and hashCode skip that id and the unsaved isOpenPl
 * flag, so a loaded row and a freshly parsed entry with the same stored values compare equal.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangying;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * 乡音列表（表 xy_list）；isOpenPl 只在打开详情时使用，不入库
 */
public class XY_list implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by ORMLite on insert; it stays 0 on objects built from server data.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String RealID = "";
    @DatabaseField
    private String Title = "";
    @DatabaseField
    private String ClassID = "";
    @DatabaseField
    private String ClassCn = "";
    @DatabaseField
    private String add = "";
    @DatabaseField
    private String avator = "";
    @DatabaseField
    private String PublishTime = "";
    @DatabaseField
    private String support = "";
    @DatabaseField
    private String vhits = "";
    /**
     * IsAtlas is an int flag compared with ==, unlike the text columns.
     */
    @DatabaseField
    private int IsAtlas;
    @DatabaseField
    private String PicUrl = "";
    @DatabaseField
    private String Url = "";
    /**
     * width and height are ints that default to 0 when they are never set.
     */
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;
    /**
     * Not annotated, so ORMLite neither stores nor restores it, and a loaded row reads false. It
     * is not transient, so Java serialization of the object still carries it.
     */
    private boolean isOpenPl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealID() {
        return RealID;
    }

    public void setRealID(String RealID) {
        this.RealID = RealID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getClassCn() {
        return ClassCn;
    }

    public void setClassCn(String ClassCn) {
        this.ClassCn = ClassCn;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getVhits() {
        return vhits;
    }

    public void setVhits(String vhits) {
        this.vhits = vhits;
    }

    public int getIsAtlas() {
        return IsAtlas;
    }

    public void setIsAtlas(int IsAtlas) {
        this.IsAtlas = IsAtlas;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isOpenPl() {
        return isOpenPl;
    }

    public void setIsOpenPl(boolean isOpenPl) {
        this.isOpenPl = isOpenPl;
    }

    /**
     * Compares the columns the server fills except the generated id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XY_list)) {
            return false;
        }
        XY_list other = (XY_list) o;
        // Text columns use Objects.equals and the three ints use ==; isOpenPl is left out, so
        // toggling it never changes equality.
        return Objects.equals(RealID, other.RealID)
                && Objects.equals(Title, other.Title)
                && Objects.equals(ClassID, other.ClassID)
                && Objects.equals(ClassCn, other.ClassCn)
                && Objects.equals(add, other.add)
                && Objects.equals(avator, other.avator)
                && Objects.equals(PublishTime, other.PublishTime)
                && Objects.equals(support, other.support)
                && Objects.equals(vhits, other.vhits)
                && IsAtlas == other.IsAtlas
                && Objects.equals(PicUrl, other.PicUrl)
                && Objects.equals(Url, other.Url)
                && width == other.width
                && height == other.height;
    }

    @Override
    public int hashCode() {
        // Hashes RealID and Title, both compared in equals, so equal entries share a hash; entries
        // with the same id and title but different counts collide yet compare unequal.
        return Objects.hash(RealID, Title);
    }
}
