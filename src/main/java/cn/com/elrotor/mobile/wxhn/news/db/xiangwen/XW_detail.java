/*
 * Caches one full detail record keyed by the server's id, with every other column kept as text,
 * including counts such as views, zan and cmts_num. XW_shoucang.copy reads id, isNews, title,
 * category, format_time, location and share_desc from it to build a favourite. Equality covers
 * every stored column, so two copies of the same id differ if any count or text has changed.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * 乡闻详情（表 xw_detail），id 为服务器的详情id
 */
public class XW_detail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id = true makes this a caller-supplied primary key instead of a generated one, so the
     * server's detail id identifies the row and only one row can exist per id.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * Every text column starts as an empty string, so a record whose setters were never called
     * holds "" rather than null in each column.
     */
    @DatabaseField
    private String title = "";
    @DatabaseField
    private String content = "";
    @DatabaseField
    private String author = "";
    @DatabaseField
    private String time = "";
    @DatabaseField
    private String format_time = "";
    @DatabaseField
    private String views = "";
    @DatabaseField
    private String zan = "";
    @DatabaseField
    private String url = "";
    @DatabaseField
    private String isNews = "";
    @DatabaseField
    private String share_desc = "";
    @DatabaseField
    private String share_img = "";
    @DatabaseField
    private String category = "";
    @DatabaseField
    private String imgs = "";
    @DatabaseField
    private String offical = "";
    @DatabaseField
    private String location = "";
    @DatabaseField
    private String cmts_num = "";
    /**
     * cmts is kept exactly as passed to setCmts; this class does not parse it.
     */
    @DatabaseField
    private String cmts = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getViews() {
        return views;
    }

    public String getZan() {
        return zan;
    }

    public String getCmts_num() {
        return cmts_num;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFormat_time() {
        return format_time;
    }

    public void setFormat_time(String format_time) {
        this.format_time = format_time;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsNews() {
        return isNews;
    }

    public void setIsNews(String isNews) {
        this.isNews = isNews;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setOffical(String offical) {
        this.offical = offical;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCmts_num(String cmts_num) {
        this.cmts_num = cmts_num;
    }

    public void setCmts(String cmts) {
        this.cmts = cmts;
    }

    /**
     * Compares the columns the server fills.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XW_detail)) {
            return false;
        }
        XW_detail other = (XW_detail) o;
        // Compares the primary key first, then each of the seventeen text columns with
        // Objects.equals, which treats two nulls as equal. For example, two records with id 5 and
        // the same text but zan "3" and "4" are unequal.
        return id == other.id
                && Objects.equals(title, other.title)
                && Objects.equals(content, other.content)
                && Objects.equals(author, other.author)
                && Objects.equals(time, other.time)
                && Objects.equals(format_time, other.format_time)
                && Objects.equals(views, other.views)
                && Objects.equals(zan, other.zan)
                && Objects.equals(url, other.url)
                && Objects.equals(isNews, other.isNews)
                && Objects.equals(share_desc, other.share_desc)
                && Objects.equals(share_img, other.share_img)
                && Objects.equals(category, other.category)
                && Objects.equals(imgs, other.imgs)
                && Objects.equals(offical, other.offical)
                && Objects.equals(location, other.location)
                && Objects.equals(cmts_num, other.cmts_num)
                && Objects.equals(cmts, other.cmts);
    }

    @Override
    public int hashCode() {
        // Uses id and title, both part of equals, so equal records always share a hash; records
        // that differ only in counts such as zan land in the same bucket but compare unequal.
        return Objects.hash(id, title);
    }
}
