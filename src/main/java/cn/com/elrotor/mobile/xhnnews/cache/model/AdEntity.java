/*
 * A plain serializable record for one recommendation or ad entry, read and written through public
 * fields with no accessors.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import java.io.Serializable;

/**
 * 详情页推荐/广告条目（tracking_list 的一项）
 */
public class AdEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public int status;
    public String title;
    public String text;
    public String img;
    //有 type 字段时为 1，表示广告
    public int isAD;
}
