/*
 * ORMLite entity for one topic news item keyed by the string ID column. The other fields are
 * public and have no defaults, so unset text columns are null. itemType has no annotation and
 * lives only in memory.
 */
package cn.com.elrotor.mobile.wxhn.news.db.zhuanti;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 专题新闻（表 zhuanti_data）
 */
public class Zhuanti_data implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true)
    public String ID;
    @DatabaseField
    public String ClassID;
    @DatabaseField
    public String ClassCn;
    @DatabaseField
    public String title;
    @DatabaseField
    public String absContent;
    @DatabaseField
    public String Url;
    @DatabaseField
    public String pic;
    @DatabaseField
    public int IsPic;
    @DatabaseField
    public int IsAtlas;
    @DatabaseField
    public long PublishTime;
    @DatabaseField
    public int tnum;
    @DatabaseField
    public String ImageUrl1;
    @DatabaseField
    public String ImageUrl2;
    @DatabaseField
    public String ImageUrl3;
    //标签
    @DatabaseField
    public String tag;
    //点击数
    @DatabaseField
    public String Hits;
    //评论数
    @DatabaseField
    public String reply;
    /**
     * Not a column, so an item loaded from the table starts with 0 here until setItemType is
     * called.
     */
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
