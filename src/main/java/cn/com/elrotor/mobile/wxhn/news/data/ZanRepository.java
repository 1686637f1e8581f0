/*
 * Sends like requests to the server and keeps a local record of liked items in the XW_zan table,
 * keyed directly by item id. requestZan only starts HttpService with the id and type, and the
 * reply goes to the caller's Messenger. requestZan does not touch the table; addZan records a like
 * locally and isZan reads that record back.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_zan;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Map;

/**
 * 向闻点赞数据仓库
 */

public class ZanRepository {

    /**
     * 点赞请求
     */
    public static void requestZan(Context context, String id, String type, Messenger handler) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_31);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        intent.putExtra(CloudConstants.KEY_MSG, handler);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.ZAN_PARSER);
        Map<String, String> map = ApiConstants.buildActParams();
        map.put("op", "zan");
        map.put("id", id);
        // The type is sent as isNews, the same field name the list items carry.
        map.put("isNews", type);
        RequestParams params = new RequestParams();
        params.setParams(map);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    /**
     * 根据id判断是否已点赞
     */
    public static boolean isZan(Context context, int id) {
        RuntimeExceptionDao<XW_zan, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_zan.class);
        // The id is the primary key, so a missing row reads as not liked.
        XW_zan zan = dao.queryForId(id);
        if (zan != null) {
            return zan.isZan();
        } else {
            return false;
        }
    }

    /**
     * 本地点赞
     */
    public static void addZan(Context context, int id) {
        RuntimeExceptionDao<XW_zan, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_zan.class);
        XW_zan zan = dao.queryForId(id);
        if (zan == null) {
            zan = new XW_zan();
            zan.setId(id);
        }
        zan.setIsZan(true);
        dao.createOrUpdate(zan);
    }
}
