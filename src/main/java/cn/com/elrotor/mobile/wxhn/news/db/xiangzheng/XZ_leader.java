/*
 * ORMLite entity for one leader entry. Every persisted column except the generated id defaults to
 * an empty string, so a new instance has no null text fields until a setter stores one. newsList
 * is an unannotated, non-persisted list that starts empty and is filled elsewhere. equals and
 * hashCode depend only on the text columns, so two rows with different ids but the same content
 * compare equal.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangzheng;

import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 乡政领导（表 xz_leader）；related 为相关新闻的原始JSON文本，newsList 为其解析结果（不入库）
 */
public class XZ_leader implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<NewsItem> newsList = new ArrayList<NewsItem>();

    /**
     * generatedId means the database assigns this key on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String did = "";
    @DatabaseField
    private String title = "";
    @DatabaseField
    private String absContent = "";
    @DatabaseField
    private String picUrl = "";
    @DatabaseField
    private String keyWords = "";
    @DatabaseField
    private String related = "";
    @DatabaseField
    private String classID = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbsContent() {
        return absContent;
    }

    public void setAbsContent(String absContent) {
        this.absContent = absContent;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getClassID() {
        return classID;
    }

    /**
     * Compares the columns the server fills except the generated id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XZ_leader)) {
            return false;
        }
        XZ_leader other = (XZ_leader) o;
        // Objects.equals makes a null field equal only to null, and the instanceof check already
        // returns false for a null o.
        return Objects.equals(did, other.did)
                && Objects.equals(title, other.title)
                && Objects.equals(absContent, other.absContent)
                && Objects.equals(picUrl, other.picUrl)
                && Objects.equals(keyWords, other.keyWords)
                && Objects.equals(related, other.related)
                && Objects.equals(classID, other.classID);
    }

    @Override
    public int hashCode() {
        // Hashes only did and title, a subset of what equals compares, so equal objects always
        // share a hash.
        return Objects.hash(did, title);
    }
}
