/*
 * Stores one area as an ORMLite row: a generated local key, the area's id kept as text, a title
 * and an integer sort value that defaults to 0.
 */
package cn.com.elrotor.mobile.zhengwu.db.area;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 地区: an area below the province (getAreaId), ordered by sort.
 */
public class Area implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * area_id and title start as empty strings, so their getters return null only if a setter was
     * given null.
     */
    @DatabaseField
    private String area_id = "";
    @DatabaseField
    private String title = "";
    @DatabaseField
    private int sort = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
