/*
 * Fetches the open-government column list in the same two steps as the other loaders.
 * getOpenColumns returns the cached columns sorted by orders and starts HttpService with this
 * class as parser. handle posts the common parameters, rebuilds the cached table from the reply
 * and sends code 1, 3 or -1 with the columns back through the caller's Messenger.
 * ZhengwugongkaiActivity builds its tabs from whichever list arrives first.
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
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuOpenColumn;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 政务公开栏目
 */
public class OpenColumnRequest implements IntentHandler {

    /**
     * @return 数据库中缓存的栏目（按orders排序），最新栏目通过msg返回
     */
    public static List<ZhengwuOpenColumn> getOpenColumns(Context context, Messenger msg) {
        RuntimeExceptionDao<ZhengwuOpenColumn, Integer> dao = ZhengwuDBHelper.getInstance(context)
                .getDBDao(ZhengwuOpenColumn.class);
        List<ZhengwuOpenColumn> columns = new ArrayList<ZhengwuOpenColumn>();
        // Sorted ascending by the orders column. If the query throws SQLException the empty list
        // stays, and the network request is still sent.
        try {
            columns = dao.queryBuilder().orderBy("orders", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.LIVELIHOOD_GET_CLASS_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, OpenColumnRequest.class);
        // Same cast as the other loaders: buildCommonParams must return a HashMap.
        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();
        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);
        return columns;
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        String msg = "抱歉，出错了...";
        int statecode = -1;
        ArrayList<ZhengwuOpenColumn> items = new ArrayList<ZhengwuOpenColumn>();
        String url = intent.getStringExtra("url");
        RequestParams params = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> map = null;
        if (null != params) {
            map = params.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.postFormText(url, map);
            // A body of exactly "[]\n" means no columns (code 3); null or empty keeps the -1
            // failure.
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject allJsonObject = new JSONObject(json);
                msg = allJsonObject.getString("message");
                statecode = allJsonObject.getInt("statecode");
                // Server code 0 is reported as -1, so the screen shows msg as a toast; any other
                // code goes on to read data.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    JSONArray dataArray = allJsonObject.getJSONArray("data");
                    RuntimeExceptionDao<ZhengwuOpenColumn, Integer> dao = ZhengwuDBHelper.getInstance(service)
                            .getDBDao(ZhengwuOpenColumn.class);
                    // All old rows go before the new ones are written, so the table mirrors only
                    // this reply.
                    dao.delete(dao.queryForAll());
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        ZhengwuOpenColumn column = new ZhengwuOpenColumn();
                        // type_id must be numeric and ClassCN present; otherwise getInt or
                        // getString throws and no result is sent.
                        column.setType_id(jsonObject.getInt("type_id"));
                        column.setClassCN(jsonObject.getString("ClassCN"));
                        // A column without orders gets 99, so the next cached read places it after
                        // columns with lower values. For example, orders 2, missing, 1 reads back
                        // as 1, 2, 99.
                        column.setOrders(jsonObject.optInt("orders", 99));
                        // The reply list keeps the server's order; only reads through
                        // getOpenColumns are sorted.
                        items.add(column);
                        dao.createOrUpdate(column);
                    }
                    // 1 when at least one column came back, 3 for an empty data array, which also
                    // leaves the cache empty.
                    statecode = items.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                statecode = 3;
            }
        }
        service.sendResult(intent, statecode, msg, items);
    }
}
