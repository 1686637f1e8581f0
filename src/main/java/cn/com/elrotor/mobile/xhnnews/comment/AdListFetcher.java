/*
 * Keeps the cached ad list for a class id in step with the server. requestAdList returns the rows
 * already cached for that class id at once. It then starts HttpService with an intent carrying the
 * url, the callback Messenger, this class as parser and the request parameters. handle later reads
 * the url and parameters back from that same intent, posts the form and parses the ad array. It
 * then rewrites or updates the cached rows and reports a status code and the parsed list through
 * service.sendResult.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.AdRecord;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取滚动广告列表。
 */
public class AdListFetcher implements IntentHandler {

    /**
     * 返回本地缓存的广告列表，并发起网络请求。
     * 返回数据后与数据库比对并更新，数据不同则状态为1，数据相同则状态为0。
     */
    public static ArrayList<AdRecord> requestAdList(Context mCtx, String classid, Messenger msg_cb) {
        // The cached rows are read before the request starts, so the caller gets the old list at
        // once; it is empty for a class id never fetched. The network result arrives later through
        // msg_cb.
        RuntimeExceptionDao<AdRecord, Integer> dao = NewsDbHelper.getInstance(mCtx).getCachedDao(AdRecord.class);
        ArrayList<AdRecord> adRecordList = (ArrayList) dao.queryForEq("classid", classid);

        Intent i = new Intent(mCtx, HttpService.class);
        i.putExtra("api", 2);
        i.putExtra("url", ApiConstants.WXHN_PUSH_URL);
        i.putExtra("msg", msg_cb);
        i.putExtra("parser", AdListFetcher.class);
        // The base parameters are extended with action and classid. handle reads classid back out
        // of this map to tag each parsed record and to query the cache, so both sides depend on
        // the same key.
        Map<String, String> params = ApiConstants.buildBaseParams();
        params.put("action", "get_news_list");
        params.put("classid", classid);
        RequestParams req_params = new RequestParams();
        req_params.setParams(params);
        i.putExtra("map", req_params);
        mCtx.startService(i);
        return adRecordList;
    }

    @Override
    public void handle(HttpService service, Intent i) throws Exception {

        // Status codes set below: -1 for a failed request, statecode 0, or a total of 0 or less; 3
        // for a body of exactly "[]\n" or an empty value array; 1 when the cache was rewritten or
        // any row updated; 0 when every row matched.
        int status = -1;
        String msg = "抱歉，出错了...";
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<AdRecord> list_ad = new ArrayList<AdRecord>();
        String url = i.getStringExtra("url");
        RequestParams req = (RequestParams) i.getSerializableExtra("map");
        Map<String, String> params = null;
        String classId = "";
        // Without the map, classId stays empty, so the parsed records and the cache query both use
        // the empty class id.
        if (null != req) {
            params = req.getParams();
            classId = params.get("classid");
        }
        if (!TextUtils.isEmpty(url)) {
            String response = HttpHelper.postFormText(url, params);
            if (response != null && !"".equals(response)) {
                if (response.equals("[]\n")) {
                    status = 3;
                    msg = "抱歉，出错了...";
                } else {
                    // A missing required key throws a JSONException out of handle, so sendResult
                    // is not reached for that response. This covers message, statecode, data,
                    // total and the required item fields.
                    JSONObject json = new JSONObject(response);
                    msg = json.getString("message");
                    int statuscode = json.getInt("statecode");
                    if (statuscode == 0) {
                        status = -1;
                    } else {
                        JSONObject json_data = json.getJSONObject("data");
                        int total = Integer.parseInt(json_data.getString("total"));
                        if (total > 0) {
                            JSONArray arr = json_data.getJSONArray("value");
                            RuntimeExceptionDao<AdRecord, Integer> dao = NewsDbHelper.getInstance(service).getCachedDao(AdRecord.class);
                            List<AdRecord> db_list = dao.queryForEq("classid", classId);
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject item = arr.getJSONObject(j);
                                AdRecord record = new AdRecord();
                                record.ImgUrl = item.getString("ypic");
                                // ID arrives as a string and is parsed here; a non-numeric value
                                // throws NumberFormatException.
                                record.adID = Integer.valueOf(item.getString("ID"));
                                record.classid = classId;
                                record.ADName = item.getString("title");
                                record.LinkUrl = item.getString("Url");
                                record.ADType = item.getString("IsAtlas");
                                record.reply = String.valueOf(item.getInt("reply"));
                                if (item.has("biaoqian")) {
                                    record.tag = item.getString("biaoqian");
                                }
                                record.absContent = item.getString("absContent");
                                if (item.has("Statusdirect")) {
                                    record.Statusdirect = item.getString("Statusdirect");
                                }
                                list_ad.add(record);
                            }

                            if (arr.length() == 0) {
                                status = 3;
                            } else {
                                // A different row count replaces the whole cached set; for
                                // example, 3 cached rows and 4 received means deleting the 3 and
                                // creating the 4. An equal count compares rows position by
                                // position, so rows only line up if the cache query returns them
                                // in the server's order.
                                boolean isChanged = false;
                                // 判定总数是否变化
                                if (db_list.size() != list_ad.size()) {
                                    isChanged = true;
                                    // 直接删除所有本地记录，再将最新数据写入数据库
                                    dao.delete(db_list);
                                    for (int j = 0; j < list_ad.size(); j++) {
                                        dao.create(list_ad.get(j));
                                    }
                                } else {
                                    // 逐个比对，如果比对不同，则更新
                                    for (int j = 0; j < db_list.size(); j++) {
                                        if (!db_list.get(j).isSameAs(list_ad.get(j))) {
                                            isChanged = true;
                                            // The received record takes the cached row's id, so
                                            // update overwrites that row in place.
                                            list_ad.get(j).id = db_list.get(j).id;
                                            dao.update(list_ad.get(j));
                                        }
                                    }
                                }
                                status = isChanged ? 1 : 0;
                            }
                        } else {
                            status = -1;
                        }
                    }
                }
            } else {
                if ("[]\n".equals(response)) {
                    status = 3;
                    msg = "抱歉，出错了...";
                } else {
                    msg = "抱歉，出错了...";
                }
            }
        }
        // Sent for every outcome that does not throw; list_ad is empty unless items were parsed.
        service.sendResult(i, status, msg, list_ad);
    }
}
