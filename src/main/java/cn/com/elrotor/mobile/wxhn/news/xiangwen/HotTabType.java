/*
 * ordinal() is 0 for TYPE_JZXD and 1 for TYPE_MZJB.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

/**
 * 热门话题的两个标签页，序号即ViewPager的页码：乡村笔记(JZXD)、民情简报(MZJB)
 */
public enum HotTabType {
    TYPE_JZXD,
    TYPE_MZJB
}
