package cn.com.elrotor.mobile.xhnnews.cache.model;

import java.io.Serializable;

/**
 * Adds no fields; only combines NewsRecord with c_2.
 */
public class NewsSection extends NewsRecord implements com.chad.library.a.a.c.c_2, Serializable {
}
