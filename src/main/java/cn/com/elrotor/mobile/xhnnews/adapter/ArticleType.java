/*
 * Lists seven article kinds, from plain text to video, as enum constants.
 */
package cn.com.elrotor.mobile.xhnnews.adapter;

// 文本/缩略图/组图/广告/推专/头图/视频
public enum ArticleType {
    TYPE_TEXT, TYPE_THUMB, TYPE_ATLAS, TYPE_AD, TYPE_SUB, TYPE_BIGIMG, TYPE_VIDEO
}
