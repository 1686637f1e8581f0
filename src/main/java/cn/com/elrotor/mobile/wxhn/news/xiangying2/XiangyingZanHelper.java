/*
 * Tracks locally which items the user has liked and sends like requests. isZan and setZan read and
 * write the XY_zan table keyed by item id; sendZan only starts the HttpService request, so
 * recording the like locally takes a separate setZan call.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_zan;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;

public class XiangyingZanHelper {


    /**
     * An id with no row counts as not liked.
     */
    public static boolean isZan(Context context, int id) {
        RuntimeExceptionDao<XY_zan, Integer> dbDao = DBHelper.getHelper(context).getDBDao(XY_zan.class);
        XY_zan zan = dbDao.queryForId(id);

        return zan != null ? zan.isZan() : false;
    }

    /**
     * Reuses the existing row or builds one with the given id; createOrUpdate inserts or updates
     * by id, so repeated calls keep a single row.
     */
    public static void setZan(Context context, int id) {
        RuntimeExceptionDao<XY_zan, Integer> dbDao = DBHelper.getHelper(context).getDBDao(XY_zan.class);
        XY_zan zan = dbDao.queryForId(id);
        if (zan == null) {
            zan = new XY_zan();
            zan.setId(id);
        }
        zan.setIsZan(true);

        dbDao.createOrUpdate(zan);
    }

    /**
     * The id goes out as the string parameter "id" with action set_xiangyin_zan; the server's
     * answer comes back through messenger.
     */
    public static void sendZan(Context context, String id, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_44);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.XIANGYING_ZAN_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.XIANGYING_ZAN_PARSER);
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("action", "set_xiangyin_zan");
        params.put("id", id);
        RequestParams map = new RequestParams();
        map.setParams(params);
        intent.putExtra("map", map);


        context.startService(intent);

    }
}
