package cn.com.elrotor.mobile.xhnnews.cache.model;

import java.io.Serializable;

/**
 * Adds no fields; only combines NewsRecord with MultiItemEntity.
 */
public class NewsSection extends NewsRecord implements com.chad.library.adapter.base.entity.MultiItemEntity, Serializable {
}
