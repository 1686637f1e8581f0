package cn.com.elrotor.mobile.wxhn.news.common;

/**
 * 新闻列表的辅助对象，NewsListFragment 中仅作为字段声明，不调用任何成员。
 */
public class NewsHelper {
}
