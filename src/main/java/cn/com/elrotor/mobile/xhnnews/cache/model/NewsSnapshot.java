/*
 * Cached related-news entry attached to another item through forID, with a generated row key.
 * isSameAs compares its content, and toCommonItem builds a navigation object flagged as coming
 * from a related list.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import cn.com.elrotor.mobile.commonutil.router.NewsJumpInfo;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NewsSnapshot implements Serializable {
    private static final long SERIAL_ID = -1295377746168317698L;

    @DatabaseField(generatedId = true)
    public int ID;

    @DatabaseField
    public String newsID = "";
    @DatabaseField
    public String Url = "";
    @DatabaseField
    public int IsAtlas = 0;
    @DatabaseField
    public String title = "";
    @DatabaseField
    public String forID = "";
    @DatabaseField
    public String pic = "";
    @DatabaseField
    public String ClassID="";
    @DatabaseField
    public String ClassCn = "";
    @DatabaseField
    public String absContent = "";

    /**
     * Every persisted field except the generated ID takes part; the empty-string defaults let the
     * equals calls run on a fresh object.
     */
    public boolean isSameAs(NewsSnapshot snapshot) {
        return newsID.equals(snapshot.newsID) && Url.equals(snapshot.Url) && title.equals(snapshot.title) && IsAtlas == snapshot.IsAtlas && forID.equals(snapshot.forID) && pic.equals(snapshot.pic) && ClassID.equals(snapshot.ClassID) && ClassCn.equals(snapshot.ClassCn) && absContent.equals(snapshot.absContent);
    }

    public NewsJumpInfo toCommonItem() {
        NewsJumpInfo item = new NewsJumpInfo();
        item.type = IsAtlas;
        item.title = title;
        item.newsId = newsID;
        item.classId = ClassID;
        item.url = Url;
        item.pic = pic;
        item.content = absContent;
        // Of the toCommonItem methods in these models, only this one sets isFromRelated.
        item.isFromRelated = true;
        return item;
    }
}
