/*
 * Cached list entry for one news item, with a generated row key and the server identifiers held in
 * newsID and tID. isSameAs decides whether two entries carry identical content.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NewsCacheItem implements Serializable {
    private static final long SERIAL_ID = -1313494212201795653L;

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String classId = "";

    @DatabaseField
    public String ClassCn = "";

    @DatabaseField
    public String Statusdirect = "";

    @DatabaseField
    public String title;

    @DatabaseField
    public String newsID;

    @DatabaseField
    public String tID;

    @DatabaseField
    public int zt;

    @DatabaseField
    public String Url;

    @DatabaseField
    public int IsPic;

    @DatabaseField
    public int IsAtlas;

    @DatabaseField
    public String pic;

    @DatabaseField
    public String PublishTime;

    @DatabaseField
    public int flag;

    @DatabaseField
    public String ImageUrl1 = "";

    @DatabaseField
    public String ImageUrl2 = "";

    @DatabaseField
    public String ImageUrl3 = "";

    @DatabaseField
    public int IsBigPic = 0;

    @DatabaseField
    public String BigPic = "";

    public boolean isSameAs(NewsCacheItem item) {
        // Skips the generated id. Only classId goes through TextUtils.equals, so null on both
        // sides counts as equal. The rest call equals on this object's value, so newsID, tID,
        // title, Url, pic and PublishTime, which start null, must be set on the receiver, while a
        // null on the argument side just yields false.
        return newsID.equals(item.newsID) && tID.equals(item.tID) && title.equals(item.title) && TextUtils.equals(classId, item.classId) && ClassCn.equals(item.ClassCn)
                && zt == item.zt && Url.equals(item.Url) && IsPic == item.IsPic && IsAtlas == item.IsAtlas && pic.equals(item.pic) && PublishTime.equals(item.PublishTime) && Statusdirect.equals(item.Statusdirect)  && flag == item.flag
                && ImageUrl1.equals(item.ImageUrl1) && ImageUrl2.equals(item.ImageUrl2) && ImageUrl3.equals(item.ImageUrl3) && IsBigPic == item.IsBigPic  && BigPic.equals(item.BigPic);
    }
}
