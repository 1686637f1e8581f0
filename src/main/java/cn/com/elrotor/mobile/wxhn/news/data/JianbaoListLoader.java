/*
 * Loads the paged briefing list, returning cached rows at once and refreshing them through a
 * background request. loadJianbaoPage cuts a page out of the local XW_mzjb table, then starts
 * HttpService with an intent whose extras (API type, URL, Messenger, parser and a serialized "map"
 * of form params) drive handle inside the service. handle posts the form, turns each briefing into
 * an entity with parseNews, writes the page into the table at row offset pageSize * page, and
 * reports a state code and the parsed list through sendResult. Both sides share that table and
 * treat its row order as the page order.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_mzjb;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简报列表加载
 */
public class JianbaoListLoader implements IntentHandler {

    /**
     * Returns only what the cache holds for this page; fresh data arrives later through msg once
     * handle has run.
     */
    public static List<XW_mzjb> loadJianbaoPage(Context context, int page, Messenger msg) {
        int pageSize = 10;
        List<XW_mzjb> xw_mzjbs = null;
        // With a network and a page beyond 0 the cache is skipped, so the caller gets an empty
        // list and waits for the server; page 0, or any page while offline, reads every cached
        // row.
        if (CommonUtils.isNetworkAvailable(context) && page != 0) {
            xw_mzjbs = null;
        } else {
            xw_mzjbs = DBHelper.getHelper(context).getDBDao(XW_mzjb.class).queryForAll();
        }
        List<XW_mzjb> result;
        // Takes rows from pageSize*page up to min((page+1)*pageSize, size): with 23 cached rows
        // page 1 gives rows 10 to 19, page 2 gives rows 20 to 22, and page 3 gives an empty list.
        if (xw_mzjbs != null && xw_mzjbs.size() > pageSize * page) {
            result = xw_mzjbs.subList(pageSize * page, (page + 1) * pageSize > xw_mzjbs.size() ? xw_mzjbs.size() : (page + 1) * pageSize);
        } else {
            result = new ArrayList<XW_mzjb>();
        }


        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_32);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.JIANBAO_PARSER);
        // 构建参数
        Map<String, String> params = ApiConstants.buildActParams();
        params.put("op", "jianbao");
        // The server counts pages from 1, so local page 0 is sent as "1" and handle subtracts one
        // again.
        params.put("page", String.valueOf(page + 1));
        params.put("limit", "10");

        RequestParams map = new RequestParams();
        map.setParams(params);
        intent.putExtra("map", map);
        // The request is started on every call, even when the cached page was returned.
        context.startService(intent);
        return result;
    }


    @Override
    public void handle(HttpService httpService, Intent intent) throws Exception {
        // Without the service no result can be sent back, so the handler stops with an exception
        // instead.
        if (null == httpService) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        boolean newDatas = false;
        boolean send = false;//是否已经分发过一次数据
        List<XW_mzjb> jianbaos = new ArrayList<>();
        // -1 is what the caller receives when the response is null or empty, or when the server
        // reports statecode 0.
        int statecode = -1;
        String message = "抱歉，出错了...";
        String url = intent.getStringExtra("url");
        int page = 0;
        int pageSize = 10;
        RequestParams map = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> params = null;
        if (map != null) {
            params = map.getParams();
            // page is the request's "page" parameter minus one (the local page index), and it sets
            // the row offset pageSize * page used below.
            page = Integer.parseInt(params.get("page")) - 1;
        }
        if (!TextUtils.isEmpty(url)) {
            String resultText = HttpHelper.postFormText(url, params);
            // A body of exactly "[]\n" skips parsing and is reported as state 3 below.
            if (resultText != null && !"".equals(resultText) && !resultText.equals("[]\n")) {
                JSONObject json = new JSONObject(resultText);
                message = json.getString("message");
                int state = json.getInt("statecode");
                if (state == 0) {
                    statecode = -1;
                } else {
                    // 数据库取出数据
                    RuntimeExceptionDao<XW_mzjb, Integer> dbDao = DBHelper.getHelper(httpService).getDBDao(XW_mzjb.class);
                    JSONArray jsonArray = json.getJSONArray("data");
                    // Snapshot taken before any writes, so the comparisons and the final state
                    // code all refer to the table as it was.
                    List<XW_mzjb> dbList = dbDao.queryForAll();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        XW_mzjb item = parseNews(jsonArray.getJSONObject(i));
                        if (item != null) {
                            jianbaos.add(item);
                        }

                    }

                    // Later pages are sent at once with 1, or 2 when empty, and send stops the
                    // final sendResult; page 0 is reported only after the cache is synced.
                    if (page > 0) {
                        send = true;
                        httpService.sendResult(intent, jianbaos.size() == 0 ? 2 : 1, message, jianbaos);
                    }


                    // jianbaos is read with the same index i, so every array element must have
                    // been parsed into it. A position pageSize*page+i past the snapshot is
                    // inserted; an existing row that differs takes that row's id and is
                    // overwritten.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        XW_mzjb news = jianbaos.get(i);
                        if (dbList.size() <= pageSize * page + i) {//新增数据
                            dbDao.create(news);
                            newDatas = true;
                        } else if (!dbList.get(pageSize * page + i).equals(news)) {//网络数据与数据库不一致
                            news.setId(dbList.get(pageSize * page + i).getId());
                            dbDao.update(news);
                            newDatas = true;
                        }
                    }
                    // Only a short page (fewer than pageSize items) counts as the end of the list,
                    // so cached rows past it are deleted: page 0 with 15 cached rows and 7
                    // returned deletes rows 7 to 14.
                    if (dbList.size() > pageSize * page + jsonArray.length() && jsonArray.length() < pageSize) {
                        dbDao.delete(dbList.subList(pageSize * page + jsonArray.length(), dbList.size()));
                        newDatas = true;
                    }

                    // Nothing returned, or a cache with fewer rows than the page offset, gives 3
                    // on the first page and 2 on a later one; otherwise 1 flags changed rows or a
                    // later page and 0 an unchanged first page.
                    if (jsonArray.length() == 0 || dbList.size() < pageSize * page) {

                        if (page == 0) {
                            statecode = 3;

                        } else {
                            statecode = 2;
                        }
                    } else {
                        if (newDatas || page > 0) {
                            statecode = 1;
                        } else {
                            statecode = 0;
                        }

                    }
                }
            } else if ("[]\n".equals(resultText)) {
                message = "抱歉，出错了...";
                statecode = 3;
            }
        }
        if (!send) {
            httpService.sendResult(intent, statecode, message, jianbaos);


        }

    }

    /**
     * Builds one XW_mzjb from a server object; a missing key makes org.json throw JSONException,
     * which propagates out of handle.
     */
    private XW_mzjb parseNews(JSONObject object) throws JSONException {
        XW_mzjb news = null;
        if (null != object) {
            news = new XW_mzjb();
            news.setDID(object.getInt("id"));
            news.setIsNews(object.getInt("isNews"));
            news.setTitle(object.getString("title"));
            news.setTime(object.getLong("time"));
            news.setFormat_time(object.getString("format_time"));
            news.setViews(object.getString("views"));
            news.setCat_name(object.getString("cat_name"));
            news.setPushTitle(object.getString("pushTitle"));
            JSONArray array = object.getJSONArray("imgs");
            // Image URLs are joined with commas, so entries "a" and "b" give "a,b" and an empty
            // array gives "".
            String urls = "";
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                urls += o.getString("url");
                if (i < array.length() - 1)
                    urls += ",";
            }
            news.setImgs(urls);
            news.setLocation(object.getString("location"));
            news.setZan(object.getInt("zan"));
        }
        return news;
    }
}
