/*
 * Fetches a department ranking list. loadRankings returns the cached ranking rows at once and
 * posts a request to the ranking endpoint, naming this class as the parser. handle parses the
 * reply and replaces the whole cached table with gov_id, gov_name and nums rows. It then passes a
 * state code, a message and the new rows to sendResult. The code follows the same state-code
 * scheme as the other loaders.
 */
package cn.com.elrotor.mobile.zhengwu.request;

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
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_ranking_item;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排名加载器
 */
public class RankingLoader implements IntentHandler {

    /**
     * The returned list is the pre-request cache. The refreshed list is delivered later through
     * the reply carried with the Messenger.
     */
    public static List<Wenzheng_ranking_item> loadRankings(Context context, Messenger msg){
        RuntimeExceptionDao<Wenzheng_ranking_item, Integer> dao = ZhengwuDBHelper.getInstance(context)
                .getDBDao(Wenzheng_ranking_item.class);
        // An empty table yields an empty list, so a first launch shows nothing until the reply
        // arrives.
        List<Wenzheng_ranking_item> pageItems = dao.queryForAll();

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL,
                CloudConstants.GET_RANKING_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, RankingLoader.class);

        // No request-specific parameters are added; the common set is sent as-is.
        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();

        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);

        return pageItems;
    }

    /**
     * Parses and persists the ranking reply; called with the Intent that loadRankings posted.
     */
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {

        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        String msg = "";
        int statecode = -1;
        List<Wenzheng_ranking_item> items = new ArrayList<Wenzheng_ranking_item>();

        String url = intent.getStringExtra("url");
        RequestParams params = (RequestParams) intent
                .getSerializableExtra("map");
        Map<String, String> map = null;
        if (null != params) {
            map = params.getParams();
        }

        String json;
        if (!TextUtils.isEmpty(url)) {
            json = HttpHelper.postFormText(url, map);
            if (json != null && !("").equals(json) && !json.equals("[]\n")) {
                JSONObject allJsonObject = new JSONObject(json);

                msg = allJsonObject.getString("message");
                statecode = allJsonObject.getInt("statecode");

                // A server statecode of 0 is turned into -1, and the cached rankings stay
                // untouched.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    JSONArray dataArray = allJsonObject.getJSONArray("data");

                    RuntimeExceptionDao<Wenzheng_ranking_item, Integer> dao = ZhengwuDBHelper.getInstance(service)
                            .getDBDao(Wenzheng_ranking_item.class);

                    List<Wenzheng_ranking_item> pageItems = dao.queryForAll();
                    // Clearing happens before parsing, so a JSONException on a later element
                    // leaves a partly filled table.
                    dao.delete(pageItems);

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        Wenzheng_ranking_item item = new Wenzheng_ranking_item();
                        item.setGov_id(jsonObject.getString("gov_id"));
                        item.setGov_name(jsonObject.getString("gov_name"));
                        // nums is stored as the reply's string, so any ordering by it would be by
                        // text, not by number.
                        item.setNums(jsonObject.getString("nums"));
                        items.add(item);

                        dao.create(item);
                    }

                    // For example, 10 entries give state 1, and an empty data array gives state 3
                    // after the table has already been cleared.
                    statecode = items.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                msg = "抱歉，出错了...";
                // The literal "[]\n" body counts as "no data", code 3, and the cache is not
                // cleared in that case.
                statecode = 3;
            } else {
                msg = "抱歉，出错了...";
            }
        } else {
            msg = "抱歉，出错了...";
        }

        // Called on every path that does not throw, including the -1 failure paths with an empty
        // item list.
        service.sendResult(intent, statecode, msg, items);
    }
}
