/*
 * One cached area row holds the server's DID, the display name and the day it was stored, under a
 * generated row id.
 */
package cn.com.elrotor.mobile.wxhn.news.db.xiangwen;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 乡闻地区（表 xw_area）；day 为缓存日期
 */
public class XW_area implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated by ORMLite on insert and exposed by no accessor, so callers tell areas apart by
     * DID.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String DID = "";
    @DatabaseField
    private String name = "";
    /**
     * day is a plain int that is 0 until setDay is called.
     */
    @DatabaseField
    private int day;

    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
