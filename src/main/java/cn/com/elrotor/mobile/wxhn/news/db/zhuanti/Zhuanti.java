/*
 * ORMLite entity for one topic, keyed by a caller-assigned int id, with its text columns
 * defaulting to empty strings. tagList is not annotated, so it is never persisted and stays null
 * until assigned.
 */
package cn.com.elrotor.mobile.wxhn.news.db.zhuanti;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 专题（表 zhuanti）；tag 与 data 为原始JSON文本，tagList 为其解析结果（不入库）
 */
public class Zhuanti implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String title = "";
    @DatabaseField
    public String picurl = "";
    @DatabaseField
    public String descriptions = "";
    @DatabaseField
    public String url = "";
    @DatabaseField
    public String tag = "";
    @DatabaseField
    public String data = "";

    public List<Zhuanti_tag> tagList;

    /**
     * Compares every column.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Zhuanti)) {
            return false;
        }
        Zhuanti z = (Zhuanti) o;
        // tagList is left out, so two topics equal in every column are equal even when their
        // parsed tags differ.
        return id == z.id && Objects.equals(title, z.title) && Objects.equals(picurl, z.picurl)
                && Objects.equals(descriptions, z.descriptions) && Objects.equals(url, z.url)
                && Objects.equals(tag, z.tag) && Objects.equals(data, z.data);
    }

    @Override
    public int hashCode() {
        // id alone suffices because equal objects must have equal ids.
        return id;
    }
}
