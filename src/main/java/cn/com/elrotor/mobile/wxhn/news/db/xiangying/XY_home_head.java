/*
 * Plain holder for one home headline: identifiers ID and DID, title, picture URL, abstract, an
 * IsNews flag, channel, class name and link. It has no ORMLite annotations and no custom equals,
 * so instances compare by identity.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangying;

import java.io.Serializable;

/**
 * 乡音首页头条
 */
public class XY_home_head implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ID has a setter but no getter, and Url has a getter but no setter, so Url stays null unless
     * it is filled without a setter.
     */
    private String ID;
    private String Title;
    private String PicUrl;
    private String absContent;
    /**
     * IsNews is an int here, while the xiangwen tables keep isNews as a String.
     */
    private int IsNews;
    private String channel;
    private String DID;
    private String ClassCn;
    private String Url;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getAbsContent() {
        return absContent;
    }

    public void setAbsContent(String absContent) {
        this.absContent = absContent;
    }

    public int getIsNews() {
        return IsNews;
    }

    public void setIsNews(int IsNews) {
        this.IsNews = IsNews;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public String getClassCn() {
        return ClassCn;
    }

    public void setClassCn(String ClassCn) {
        this.ClassCn = ClassCn;
    }

    public String getUrl() {
        return Url;
    }
}
