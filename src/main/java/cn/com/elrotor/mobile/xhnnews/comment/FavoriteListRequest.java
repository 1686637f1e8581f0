/*
 * Reads favorites from the local database newest first and returns one page of them.
 * startFavoriteList sends limit and page to HttpService with this class as parser. handle then
 * loads every SpecialNewsRecord ordered by descending id and slices out the requested page before
 * calling sendResult.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.SpecialNewsRecord;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

public class FavoriteListRequest implements IntentHandler {
    public static void startFavoriteList(Context context, String oauth_token, int limit, int page, Messenger msger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 7);
        intent.putExtra("msg", msger);
        intent.putExtra("parser", FavoriteListRequest.class);

        intent.putExtra("oauth_token", oauth_token);
        intent.putExtra("limit", limit);
        intent.putExtra("page", page);
        context.startService(intent);
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if(service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        } else {
            // A missing limit defaults to ApiConstants.MAX_RETRY_COUNT and a missing page to 0, so
            // pages are counted from zero.
            int limit = intent.getIntExtra("limit", ApiConstants.MAX_RETRY_COUNT),
                    page = intent.getIntExtra("page", 0);
            RuntimeExceptionDao<SpecialNewsRecord, String> dao = NewsDbHelper.getInstance(service).getCachedDao(SpecialNewsRecord.class);
            List<SpecialNewsRecord> records = dao.queryBuilder().orderBy("id", false).query();

            int ret = 1;
            String msg = "抱歉，出错了...";
            // Result codes: 3 when nothing is stored, 2 when the page starts at or past the end,
            // and 1 with the page list otherwise.
            if(records == null || (records != null && records.size() == 0)){
                msg = "没有收藏新闻，快去收藏一些吧！";
                ret = 3;
            } else if(records.size() <= page * limit) {
                msg = "抱歉，出错了...";
                ret = 2;
            } else {
                // 截取第 page 页的数据
                records = records.subList(page * limit, records.size() < (page + 1) * limit ? records.size() : ++page * limit);
            }
            service.sendResult(intent, ret, msg, records);
        }
    }
}
