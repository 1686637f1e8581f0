/*
 * Lightweight cached news entry with a generated row key, which toCommonItem converts into the
 * shared navigation object.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import cn.com.elrotor.mobile.commonutil.router.NewsJumpInfo;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SimpleNews implements Serializable {

    @DatabaseField(generatedId = true)
    public int dbId;

    @DatabaseField
    public String ID = "";
    /**
     * Defaults to 15, and toCommonItem passes that value on unchanged as the jump type.
     */
    @DatabaseField
    public int IsAtlas = 15;
    @DatabaseField
    public String Url = "";
    @DatabaseField
    public String Title = "";
    @DatabaseField
    public String pic = "";
    @DatabaseField
    public String toppic = "";
    @DatabaseField
    public String ClassID = "";
    @DatabaseField
    public String ColumnID = "";

    public NewsJumpInfo toCommonItem() {
        NewsJumpInfo item = new NewsJumpInfo();
        item.type = IsAtlas;
        item.newsId = ID;
        item.classId = ClassID;
        // ColumnID must hold a decimal integer; the empty default or any non-numeric text throws
        // NumberFormatException. NewsRecord, by contrast, skips an empty column id.
        item.parentId = Integer.parseInt(ColumnID);
        item.url = Url;
        item.title = Title;
        item.topPic = toppic;
        return item;
    }
}
