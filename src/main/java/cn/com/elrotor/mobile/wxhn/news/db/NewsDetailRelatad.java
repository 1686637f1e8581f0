/*
 * Adds only its own serialization version to AdEntity; all behaviour is inherited.
 */
package cn.com.elrotor.mobile.wxhn.news.db;

import cn.com.elrotor.mobile.xhnnews.cache.model.AdEntity;

/**
 * 详情页"猜你喜欢"条目，与 AdEntity 同一内容
 */
public class NewsDetailRelatad extends AdEntity {
    private static final long serialVersionUID = 1L;
}
