/*
 * Decides whether a news column counts as an area column and, for those, derives an area level. A
 * null or non-area column gets level 0, a type containing 区县 gets 2, and any other area column
 * gets 1.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

import android.text.TextUtils;

import cn.com.elrotor.mobile.xhnnews.cache.model.NewsColumn;

public class AreaUtils {

    public static boolean isCity(NewsColumn column) {
        boolean isCity = false;
        if (column != null) {
            // && binds tighter than ||, so getIsArea() == 1 alone makes the column a city, even
            // when its type is empty or lacks the 市州 prefix.
            isCity = !TextUtils.isEmpty(column.getType()) && column.getType().startsWith
                    ("市州") || column.getIsArea() == 1;
        }
        return isCity;
    }

    public static int getAreaLevel(NewsColumn column) {
        int areaLevel = 0;
        if (isCity(column)) {
            if (!TextUtils.isEmpty(column.getType()) && column.getType().contains("区县")) {
                areaLevel = 2;
            } else areaLevel = 1;
        }
        return areaLevel;
    }
}
