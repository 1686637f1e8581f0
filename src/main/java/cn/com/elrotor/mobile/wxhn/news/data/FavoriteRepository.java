/*
 * Stores, lists, checks and removes favourites in the local XW_shoucang table, matching entries to
 * news items by the DID column. saveFavorite copies an XW_detail into a new row and reuses the
 * existing row's id when the same DID is already saved. Saving an item again therefore updates its
 * row rather than adding one. isFavorite and removeFavorite look rows up by that same DID column.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;

import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_detail;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_shoucang;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

/**
 * 向闻收藏数据仓库
 */

public class FavoriteRepository {
    /**
     * 保存收藏到本地
     */
    public static boolean saveFavorite(Context context, XW_detail detail) {
        if (detail != null) {
            RuntimeExceptionDao<XW_shoucang, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_shoucang.class);
            XW_shoucang shoucang = new XW_shoucang();
            shoucang.copy(detail);
            // The detail's id is the DID value, the same key isFavorite and removeFavorite query
            // with.
            List<XW_shoucang> result = dao.queryForEq("DID", detail.getId());
            // 当结果不为空时，说明收藏已经存在，更新已有的收藏
            if (result != null && result.size() > 0) {
                shoucang.setId(result.get(0).getId());
            }
            // With the id copied from the existing row, createOrUpdate overwrites that row;
            // otherwise a new row is inserted.
            dao.createOrUpdate(shoucang);
            return true;
        }
        return false;
    }

    /**
     * 获取全部收藏
     */
    public static List<XW_shoucang> getFavorites(Context context) {
        try {
            RuntimeExceptionDao<XW_shoucang, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_shoucang.class);
            // Rows come back in descending id order; on SQLException the method returns null, so
            // callers must handle null as well as an empty list.
            return dao.queryBuilder().orderBy("id", false).query();

        } catch (SQLException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * 根据id删除收藏
     */
    public static boolean removeFavorite(Context context, int id) {
        RuntimeExceptionDao<XW_shoucang, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_shoucang.class);
        List<XW_shoucang> result = dao.queryForEq("DID", id);
        if (result != null && result.size() > 0) {
            dao.delete(result);
        }
        // Returns true even when no row matched the id.
        return true;
    }

    /**
     * 根据id判断是否已收藏
     */
    public static boolean isFavorite(Context context, int id) {
        RuntimeExceptionDao<XW_shoucang, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_shoucang.class);
        List<XW_shoucang> result = dao.queryForEq("DID", id);
        if (result != null && result.size() > 0) {
            return true;
        }
        return false;
    }
}
