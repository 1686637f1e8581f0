package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import cn.com.elrotor.mobile.commonutil.router.NewsJumpInfo;

import java.io.Serializable;

/**
 * 政务发布项: one post of a department (getzhengwu): tid, title and the publish time in seconds.
 */
public class Wenzheng_department_post_item implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String tid = "";
    @DatabaseField
    private String PublishTime = "";
    @DatabaseField
    private String title = "";
    /**
     * The department whose posts these are, so a department's first page is read from its own rows.
     */
    @DatabaseField
    private String gov_id = "";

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

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGov_id(String gov_id) {
        this.gov_id = gov_id;
    }

    /**
     * A post opens as a news article: type 0, with tid as the article id.
     */
    public NewsJumpInfo getRouter() {
        NewsJumpInfo info = new NewsJumpInfo();
        info.type = 0;
        info.newsId = tid;
        info.topicId = tid;
        info.title = title;
        return info;
    }

}
