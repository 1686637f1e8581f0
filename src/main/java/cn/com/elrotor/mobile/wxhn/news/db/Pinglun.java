/*
 * Plain serializable comment holder; no field carries an ORMLite annotation, so this class maps to
 * no table by itself.
 */
package cn.com.elrotor.mobile.wxhn.news.db;

import java.io.Serializable;

/**
 * 评论
 */
public class Pinglun implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tid;
    public String content;
    public String author;
    public String authorid;
    //头像
    public String avatar;
    //时间（秒）
    public long dateline;
}
