/*
 * One favourite row, filled from an XW_detail by copy and read back through getters; the generated
 * id is the row key, and DID holds the detail's server id.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 乡闻收藏（表 xw_shoucang）；DID 为收藏的详情id
 */
public class XW_shoucang implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * copy never touches this field, so copying into a new object leaves 0 for ORMLite to
     * generate, and copying into a loaded row keeps its key.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int DID;
    @DatabaseField
    private String isNews = "";
    @DatabaseField
    private String title = "";
    @DatabaseField
    private String category = "";
    @DatabaseField
    private String format_time = "";
    @DatabaseField
    private String location = "";
    @DatabaseField
    private String share_desc = "";

    /**
     * 从详情复制收藏需要的字段
     */
    public void copy(XW_detail detail) {
        // Throws NullPointerException when detail is null; the detail's int primary key lands
        // here, so DID matches the XW_detail row it came from.
        DID = detail.getId();
        isNews = detail.getIsNews();
        title = detail.getTitle();
        category = detail.getCategory();
        format_time = detail.getFormat_time();
        location = detail.getLocation();
        share_desc = detail.getShare_desc();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDID() {
        return DID;
    }

    public String getIsNews() {
        return isNews;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getFormat_time() {
        return format_time;
    }

    public String getLocation() {
        return location;
    }

    public String getShare_desc() {
        return share_desc;
    }
}
