/*
 * Holds the fixed table of post types. getTypes copies it into a new list of XW_area entries whose
 * DID is the type cid. getNoLocationTypeId names the type that skips area filtering, and
 * getWriteTypeId maps a posting choice to its cid.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_area;

import java.util.ArrayList;
import java.util.List;

/**
 * 湘问列表的类型（DID为分类cid，第0项为全部类型）
 */
public class XiangWenTypeConfig {
    /**
     * 分类cid。投诉、咨询、建议是网友发帖的三种类型，顺序与TypeSelectActivity的position一致
     */
    public static final String TYPE_NEWS = "1", TYPE_JIANBAO = "2", TYPE_NOTE = "3",
            TYPE_TOUSU = "4", TYPE_ZIXUN = "5", TYPE_JIANYI = "6";

    /**
     * Row order is the list order. The first row's empty cid stands for all types.
     */
    private static final String[][] TYPES = {
            {"", "全部类型"},
            {TYPE_NEWS, "乡村新闻"},
            {TYPE_JIANBAO, "民情简报"},
            {TYPE_NOTE, "乡村笔记"},
            {TYPE_TOUSU, "投诉"},
            {TYPE_ZIXUN, "咨询"},
            {TYPE_JIANYI, "建议"}};

    public static List<XW_area> getTypes() {
        List<XW_area> types = new ArrayList<>();
        for (String[] type : TYPES) {
            XW_area area = new XW_area();
            area.setDID(type[0]);
            area.setName(type[1]);
            types.add(area);
        }
        return types;
    }

    /**
     * 民情简报按全省发布，不按地区筛选
     */
    public static String getNoLocationTypeId() {
        return TYPE_JIANBAO;
    }

    /**
     * 发帖类型：position 0 投诉、1 咨询、2 建议
     */
    public static String getWriteTypeId(int position) {
        // Any position other than 0 or 1, negatives included, gives TYPE_JIANYI.
        switch (position) {
            case 0:
                return TYPE_TOUSU;
            case 1:
                return TYPE_ZIXUN;
            default:
                return TYPE_JIANYI;
        }
    }
}
