/*
 * In-memory holder for one topic tag, its count text and its news list; none of its fields carry
 * ORMLite annotations.
 */
package cn.com.elrotor.mobile.wxhn.news.db.zhuanti;

import java.io.Serializable;
import java.util.List;

/**
 * 专题下的一个标签及其新闻
 */
public class Zhuanti_tag implements Serializable {
    private static final long serialVersionUID = 1L;

    public String TagID;
    public String TagName;
    //新闻条数
    public String Cnt;
    public List<Zhuanti_data> list;
}
