/*
 * Caches the home screen as two raw JSON strings, arr and data, under a generated row id. Equality
 * and hashing both use exactly these two strings, so rows holding identical JSON are equal
 * whatever their ids.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangying;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * 乡音首页（表 xy_home）：arr 为头条、data 为栏目，均为原始JSON文本
 */
public class XY_home implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated on insert and left out of equals and hashCode.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String arr = "";
    @DatabaseField
    private String data = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArr() {
        return arr;
    }

    public void setArr(String arr) {
        this.arr = arr;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Compares the columns the server fills except the generated id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XY_home)) {
            return false;
        }
        XY_home other = (XY_home) o;
        return Objects.equals(arr, other.arr)
                && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal rows in the same hash bucket.
        return Objects.hash(arr, data);
    }
}
