/*
 * ordinal() gives 0, 1 and 2 in declaration order.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

/**
 * “我的”页面的三个标签页，序号即ViewPager的页码：主题、回复、收藏
 */
public enum TabType {
    TYPE_THEME,
    TYPE_REPLY,
    TYPE_COLLECT
}
