/*
 * Carries one news row parsed from the JSON text that ZhengwuMain caches; no field is an ORMLite
 * column, so these objects are rebuilt on each read rather than stored. Defaults are empty strings
 * and zeros, which is what toLboList leaves for any key the JSON lacks. getRouter turns a row into
 * the NewsJumpInfo used to open it.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import cn.com.elrotor.mobile.commonutil.router.NewsJumpInfo;

import java.io.Serializable;

/**
 * 政务首页新闻: one banner slide or top-news row of the zhengwu tab, built by
 * ZhengwuMainRequest.toLboList from the news arrays of the livelihood index.
 */
public class ZhengwuMainLbo implements Serializable {
    /**
     * Server id as parsed; getRouter does not use it.
     */
    private int id;
    private String tid = "";
    private String title = "";
    private int ClassId;
    private String ClassCn = "";
    private String pic = "";
    private String Url = "";
    private int IsAtlas;
    /**
     * Seconds, as DateUtils3.formatRelativeTimestamp expects.
     */
    private long PublishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    public String getClassCn() {
        return ClassCn;
    }

    public void setClassCn(String classCn) {
        ClassCn = classCn;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getIsAtlas() {
        return IsAtlas;
    }

    public void setIsAtlas(int isAtlas) {
        IsAtlas = isAtlas;
    }

    public long getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(long publishTime) {
        PublishTime = publishTime;
    }

    /**
     * The jump target: IsAtlas is the item type NewsRouter dispatches on, tid the article id.
     */
    public NewsJumpInfo getRouter() {
        NewsJumpInfo info = new NewsJumpInfo();
        info.type = IsAtlas;
        info.newsId = tid;
        // The one tid fills both newsId and topicId, so whichever of the two the jump reads it
        // finds the article id.
        info.topicId = tid;
        // ClassId becomes text here; a row whose JSON lacked ClassID therefore gives "0", not an
        // empty string.
        info.classId = String.valueOf(ClassId);
        info.title = title;
        info.url = Url;
        info.pic = pic;
        return info;
    }
}
