/*
 * Cached news list row that also feeds a multi-type list: itemType is stored with the row and
 * returned by getItemType. The server flags IsAtlas, IsBigPic and IsPic become one of the TYPE_
 * constants, either through resolveItemType, which only returns the value, or through
 * assignItemType, which writes it into the record; the two map some flag values differently.
 * isSameAs compares content, and toCommonItem converts the row into the shared navigation object.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.router.NewsJumpInfo;
import cn.com.elrotor.mobile.video.a.VideoInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NewsRecord implements MultiItemEntity, Serializable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PIC = 1;
    public static final int TYPE_ATLAS = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_SPECIAL = 4;
    public static final int TYPE_LIVE = 5;
    public static final int TYPE_TOPIC = 6;
    public static final int TYPE_AD = 14;
    private static final long SERIAL_ID = -262062079452387606L;

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String newsID = "";
    @DatabaseField
    public String DID = "";
    @DatabaseField
    public String tid = "";
    @DatabaseField
    public String title = "";
    @DatabaseField
    public String ColId = "";
    @DatabaseField
    public String ClassID = "";
    @DatabaseField
    public String ClassCn = "";
    @DatabaseField
    public String absContent = "";
    @DatabaseField
    public int reply = 0;
    @DatabaseField
    public String replynumber = "";
    @DatabaseField
    public long PublishTime;
    @DatabaseField
    public String pic = "";
    @DatabaseField
    public int IsPic;
    @DatabaseField
    public int IsAtlas;
    @DatabaseField
    public String Url = "";
    @DatabaseField
    public String biaoqian = "";
    /**
     * Persisted, so a reloaded row keeps the type that was assigned before it was stored instead
     * of deriving it again.
     */
    @DatabaseField
    public int itemType = 0;
    @DatabaseField
    public String Statusdirect = "";
    @DatabaseField
    public int IsBigPic = 0;
    @DatabaseField
    public String BigPic = "";
    @DatabaseField
    public int tnum = 0;
    @DatabaseField
    public String ImageUrl1 = "";
    @DatabaseField
    public String ImageUrl2 = "";
    @DatabaseField
    public String ImageUrl3 = "";
    @DatabaseField
    public int flag;
    @DatabaseField
    public String show = "";
    @DatabaseField
    public int iswpp = 0;
    @DatabaseField
    public String video = "";

    /**
     * Not annotated, so it is never stored and is null after a load unless set.
     */
    public VideoInfo videoInfo;

    // 根据 IsAtlas、IsBigPic、IsPic 得出列表项类型，无匹配时为 -1
    public static int resolveItemType(int IsAtlas, int IsBigPic, int IsPic) {
        // Example: IsBigPic 0, IsAtlas 6 and IsPic 1 reach the grouped branch and yield TYPE_PIC
        // (1). IsAtlas 7 yields -1 here, even though assignItemType maps it to TYPE_VIDEO.
        int type = -1;
        // IsBigPic is checked first, so a big-picture item becomes TYPE_LIVE whatever IsAtlas
        // says.
        if (IsBigPic == 1) {
            type = TYPE_LIVE;
        } else if (IsAtlas == 2) {
            type = TYPE_SPECIAL;
        } else if (IsAtlas == 0 || IsAtlas == 6 || IsAtlas == 9 || IsAtlas == 10 || IsAtlas == 14 || IsAtlas == 99) {
            // Within these IsAtlas values, an IsPic other than 0 or 1 leaves the result at -1.
            if (IsPic == 0)//不带图
                type = TYPE_TEXT;
            else if (IsPic == 1)//带图
                type = TYPE_PIC;
        } else if (IsAtlas == 1) {//图集
            type = TYPE_ATLAS;
        }
        return type;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Excludes only the generated id and the unstored videoInfo. itemType is included, so two rows
     * with equal server data but different assigned types compare unequal.
     */
    public boolean isSameAs(NewsRecord record) {
        return newsID.equals(record.newsID) && DID.equals(record.DID) && tid.equals(record.tid) && title.equals(record.title) && ColId.equals(record.ColId)
                && ClassID.equals(record.ClassID) && ClassCn.equals(record.ClassCn) && absContent.equals(record.absContent) && reply == record.reply
                && replynumber.equals(record.replynumber) && PublishTime == record.PublishTime && pic.equals(record.pic) && IsPic == record.IsPic
                && IsAtlas == record.IsAtlas && Url.equals(record.Url) && biaoqian.equals(record.biaoqian) && itemType == record.itemType
                && Statusdirect.equals(record.Statusdirect) && IsBigPic == record.IsBigPic && BigPic.equals(record.BigPic) && tnum == record.tnum
                && ImageUrl1.equals(record.ImageUrl1) && ImageUrl2.equals(record.ImageUrl2) && ImageUrl3.equals(record.ImageUrl3)
                && flag == record.flag && show.equals(record.show) && iswpp == record.iswpp && video.equals(record.video);
    }

    /**
     * Branch order sets the precedence: IsBigPic 1 wins, then IsAtlas 1, 2, 4 and 7, then IsPic.
     * When nothing matches, itemType keeps its previous value, which is 0 (TYPE_TEXT) for a new
     * record; for example, IsAtlas 3 with IsPic 2 leaves it unchanged.
     */
    public static void assignItemType(NewsRecord item) {
        if (item.IsBigPic == 1) {
            item.setItemType(TYPE_LIVE);
        } else if (item.IsAtlas == 1) {
            item.setItemType(TYPE_ATLAS);
        } else if (item.IsAtlas == 2) {
            item.setItemType(TYPE_SPECIAL);
        } else if (item.IsAtlas == 4) {
            item.setItemType(TYPE_TOPIC);
        } else if (item.IsAtlas == 7) {
            item.setItemType(TYPE_VIDEO);
        } else if (item.IsPic == 0) {
            item.setItemType(TYPE_TEXT);
        } else if (item.IsPic == 1) {
            item.setItemType(TYPE_PIC);
        }
    }

    public NewsJumpInfo toCommonItem() {
        NewsJumpInfo item = new NewsJumpInfo();
        // The raw IsAtlas value becomes the jump type, not the derived itemType.
        item.type = IsAtlas;
        item.title = title;
        item.newsId = newsID;
        item.classId = ClassID;
        // An empty ColId leaves parentId unset; a non-empty non-numeric one throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(ColId)) {
            item.parentId = Integer.parseInt(ColId);
        }
        item.url = Url;
        item.pic = pic;
        item.content = absContent;
        item.flag = flag;
        item.isBigPic = IsBigPic;
        item.bigPic = BigPic;
        // zt is only known for the special subclass; a NewsSection instance always gets zt 1, and
        // any other record leaves specialFlag unset.
        if (this instanceof  SpecialNewsRecord) {
            item.specialFlag = ((SpecialNewsRecord) this).zt;
        } else if (this instanceof NewsSection) {
            item.specialFlag = 1;
        }
        item.topicId = tid;

        return item;
    }
}
