/*
 * Plain holder for one home section entry with RealID, title, picture URL, abstract, link, an int
 * type and a channel. It carries no ORMLite annotations and compares by identity.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangying;

import java.io.Serializable;

/**
 * 乡音首页栏目项
 */
public class XY_home_item implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * RealID can be set, but this class offers no getter for it.
     */
    private String RealID;
    private String Title;
    private String PicUrl;
    private String absContent;
    private String Url;
    /**
     * type is a plain int that defaults to 0 when it is never set.
     */
    private int type;
    private String channel;

    public void setRealID(String RealID) {
        this.RealID = RealID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public String getAbsContent() {
        return absContent;
    }

    public void setAbsContent(String absContent) {
        this.absContent = absContent;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
