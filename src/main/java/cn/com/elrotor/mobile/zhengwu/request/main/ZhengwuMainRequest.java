/*
 * Supplies the zhengwu home page's banner and top news. getZhengwuMain returns the one cached
 * ZhengwuMain row, or null, and starts HttpService with this class as parser. handle keeps the
 * reply's news and news_top arrays as raw JSON text in a single replacement row and sends it back
 * with code 1. Callers turn either text into ZhengwuMainLbo rows with toLboList.
 */
package cn.com.elrotor.mobile.zhengwu.request.main;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuMain;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuMainLbo;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务首页数据（轮播新闻和头条新闻）
 */
public class ZhengwuMainRequest implements IntentHandler {

    /**
     * @return 数据库中缓存的首页数据，没有时为null；最新数据通过msg返回
     */
    public static ZhengwuMain getZhengwuMain(Context context, Messenger msg) {
        RuntimeExceptionDao<ZhengwuMain, Integer> dao = ZhengwuDBHelper.getInstance(context)
                .getDBDao(ZhengwuMain.class);
        // Read before the request is sent, so the result reflects the previous successful refresh,
        // not this one.
        List<ZhengwuMain> cached = dao.queryForAll();

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.LIVELIHOOD_INDEX_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, ZhengwuMainRequest.class);
        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();
        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);

        // handle keeps at most one row, so the first row is the latest stored page; an empty table
        // gives null.
        return cached != null && cached.size() > 0 ? cached.get(0) : null;
    }

    /**
     * 把缓存的新闻JSON数组转换为列表；空或无法解析时返回空列表
     */
    public static List<ZhengwuMainLbo> toLboList(String json) {
        List<ZhengwuMainLbo> list = new ArrayList<ZhengwuMainLbo>();
        // Null or empty text returns the empty list without parsing.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element. The catch below then returns the
                // items parsed before it; for example, text with one object followed by a number
                // yields one item.
                JSONObject obj = array.getJSONObject(i);
                ZhengwuMainLbo item = new ZhengwuMainLbo();
                // The opt readers never throw on a missing key: absent numbers become 0 and absent
                // strings "".
                item.setId(obj.optInt("id"));
                item.setTid(obj.optString("tid"));
                item.setTitle(obj.optString("title"));
                // The JSON key is ClassID, capital D, unlike the ClassCn key read next.
                item.setClassId(obj.optInt("ClassID"));
                item.setClassCn(obj.optString("ClassCn"));
                item.setPic(obj.optString("pic"));
                item.setUrl(obj.optString("Url"));
                item.setIsAtlas(obj.optInt("IsAtlas"));
                item.setPublishTime(obj.optLong("PublishTime"));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        String msg = "抱歉，出错了...";
        int statecode = -1;
        List<ZhengwuMain> items = new ArrayList<ZhengwuMain>();
        String url = intent.getStringExtra("url");
        RequestParams params = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> map = null;
        if (null != params) {
            map = params.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.postFormText(url, map);
            // As in the other loaders, exactly "[]\n" gives code 3 and a null or empty body stays
            // -1.
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject allJsonObject = new JSONObject(json);
                msg = allJsonObject.getString("message");
                statecode = allJsonObject.getInt("statecode");
                // Server code 0 becomes -1; any other code means data must be an object.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    JSONObject data = allJsonObject.getJSONObject("data");
                    ZhengwuMain main = new ZhengwuMain();
                    // Both arrays are read before the database is touched. If either is missing,
                    // getJSONArray throws and the previously cached page stays in place.
                    main.setNews(data.getJSONArray("news").toString());
                    main.setNews_top(data.getJSONArray("news_top").toString());
                    RuntimeExceptionDao<ZhengwuMain, Integer> dao = ZhengwuDBHelper.getInstance(service)
                            .getDBDao(ZhengwuMain.class);
                    // 只保留最新一份首页数据
                    dao.delete(dao.queryForAll());
                    dao.create(main);
                    items.add(main);
                    // Success is 1 even when both arrays are empty, unlike the column and type
                    // loaders, which return 3 for an empty data array.
                    statecode = 1;
                }
            } else if ("[]\n".equals(json)) {
                statecode = 3;
            }
        }
        // The list holds just the new row on success and is empty on every failure path.
        service.sendResult(intent, statecode, msg, items);
    }
}
