/*
 * An ORMLite table row for one side menu entry, mapped field by field through DatabaseField, with
 * the id generated by the database on insert. Two items are equal when their content matches, so a
 * row read back equals the unsaved item it came from.
 */
package cn.com.elrotor.mobile.wxhn.main.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * 侧边栏菜单项
 */
public class Main_left implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Text columns start as empty strings, so a new item stores "" rather than null unless a
     * setter is given null.
     */
    @DatabaseField
    private String name = "";
    @DatabaseField
    private int type;
    @DatabaseField
    private String icon = "";
    @DatabaseField
    private String url = "";
    @DatabaseField
    private String desc = "";
    //是否在顶部
    @DatabaseField
    private boolean isTop;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Compares every column except the generated id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Main_left)) {
            return false;
        }
        Main_left item = (Main_left) o;
        return Objects.equals(name, item.name) && type == item.type && Objects.equals(icon, item.icon)
                && Objects.equals(url, item.url) && Objects.equals(desc, item.desc) && isTop == item.isTop;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal items hash alike, and assigning the id
        // after insert leaves the hash unchanged.
        return Objects.hash(name, type, icon, url, desc, isTop);
    }
}
