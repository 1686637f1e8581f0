/*
 * Cached detail of one article. It is keyed in the database by the server's ID rather than a
 * generated key, so two records with the same ID map to the same row. isSameAs is its only
 * behaviour and compares every persisted field.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ArticleRecord implements Serializable {
    private static final long SERIAL_ID = -262062079452387606L;

    /**
     * Serves as the primary key; OrmLite does not generate it, so it must be set before the record
     * is stored.
     */
    @DatabaseField(id = true)
    public int ID;
    @DatabaseField
    public int ParentID;
    @DatabaseField
    public String ParentName = "";
    @DatabaseField
    public String title = "";
    @DatabaseField
    public int ClassID;
    @DatabaseField
    public String Content = "";
    @DatabaseField
    public String Editor = "";
    @DatabaseField
    public String Author = "";
    @DatabaseField
    public long PublishTime;
    @DatabaseField
    public String ClassCn = "";
    @DatabaseField
    public String Source = "";
    @DatabaseField
    public String absContent = "";
    @DatabaseField
    public int reply = 0;
    @DatabaseField
    public String replynumber = "";
    @DatabaseField
    public int isStore;
    @DatabaseField
    public int IsPic;
    @DatabaseField
    public int zt;
    @DatabaseField
    public String Url = "";
    @DatabaseField
    public String pic = "";
    @DatabaseField
    public String video = "";
    @DatabaseField
    public int tnum;
    @DatabaseField
    public int flag;
    @DatabaseField
    public String desc = "";
    @DatabaseField
    public String zan = "";
    @DatabaseField
    public int ClassStore;
    @DatabaseField
    public int isreply = 0;
    @DatabaseField
    public int issupport = 0;
    @DatabaseField
    public String relatad = "";

    public boolean isSameAs(ArticleRecord record)
    {
        // Every persisted field takes part, ID included. The String fields start as empty strings
        // so that equals can be called on them; one set to null on the receiver makes the
        // comparison throw NullPointerException when that field is reached. Example: two copies
        // that differ only in zan, "12" versus "13", compare unequal.
        return (ID == record.ID) && (ClassID == record.ClassID) && (ParentID == record.ParentID)
                && title.equals(record.title) && ParentName.equals(record.ParentName) && Content.equals(record.Content)
                && Editor.equals(record.Editor) && Author.equals(record.Author) && Source.equals(record.Source)
                && PublishTime == record.PublishTime && ClassCn.equals(record.ClassCn) && ClassStore == record.ClassStore
                && absContent.equals(record.absContent) && reply == record.reply && replynumber.equals(record.replynumber)
                && (isStore == record.isStore) && (IsPic == record.IsPic) && (zt == record.zt)
                && pic.equals(record.pic) && video.equals(record.video)&&Url.equals(record.Url)
                && (tnum == record.tnum) && (flag == record.flag) && desc.equals(record.desc)
                && zan.equals(record.zan) && isreply == record.isreply && issupport == record.issupport&& relatad.equals(record.relatad);
    }
}
