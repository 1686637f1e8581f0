package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 政务首页: the banner news and the top news of the zhengwu tab, each kept as the JSON array text the server sent (livelihood/index); ZhengwuMainRequest.toLboList reads them.
 */
public class ZhengwuMain implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String news = "";
    @DatabaseField
    private String news_top = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getNews_top() {
        return news_top;
    }

    public void setNews_top(String news_top) {
        this.news_top = news_top;
    }

}
