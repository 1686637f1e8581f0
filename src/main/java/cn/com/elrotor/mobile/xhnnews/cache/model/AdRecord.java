/*
 * Cached advertisement row whose generated database key is separate from the server's adID.
 * isSameAs decides whether two ads carry the same content, and toCommonItem converts the ad into
 * the shared navigation object.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import cn.com.elrotor.mobile.commonutil.router.NewsJumpInfo;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AdRecord implements Serializable {
    private static final long SERIAL_ID = 7735611721542697314L;

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int adID;
    @DatabaseField
    public String ADName = "";
    @DatabaseField
    public String ImgUrl = "";
    @DatabaseField
    public String LinkUrl = "";
    @DatabaseField
    public String ADType;
    @DatabaseField
    public String reply = "0";
    @DatabaseField
    public String Statusdirect = "";

    @DatabaseField
    public String classid = "";
    @DatabaseField
    public String tag = "";
    @DatabaseField
    public String absContent = "";

    /**
     * The generated id is left out, so a new instance and a stored copy compare equal when all
     * their content fields match.
     */
    public boolean isSameAs(AdRecord record) {
        return adID == record.adID && classid.equals(record.classid) && ADName.equals(record.ADName) && ImgUrl.equals(record.ImgUrl) && LinkUrl.equals(record.LinkUrl) && reply.equals(record.reply) && ADType.equals(record.ADType) && absContent.equals(record.absContent) && tag.equals(record.tag) && Statusdirect.equals(record.Statusdirect);
    }

    public NewsJumpInfo toCommonItem() {
        NewsJumpInfo item = new NewsJumpInfo();
        // ADType must hold a decimal integer string such as "3"; a null or non-numeric value
        // throws NumberFormatException.
        item.type = Integer.valueOf(ADType);
        item.newsId = String.valueOf(adID);
        item.classId = classid;
        item.title = ADName;
        item.pic = ImgUrl;
        item.url = LinkUrl;
        item.content = absContent;
        return item;
    }
}
