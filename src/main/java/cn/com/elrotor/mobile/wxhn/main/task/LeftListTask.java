/*
 * Keeps the side menu in step with the server. loadLeftList returns the rows cached in the
 * database at once and, in the same call, asks HttpService to fetch the list. The service later
 * runs handle, which parses the response, writes the differences into the table by position, and
 * replies through the messenger with a status and the fresh list. Both paths hand out the list
 * split by groupByTop into top items and bottom items.
 */
package cn.com.elrotor.mobile.wxhn.main.task;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.main.db.Main_left;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftListTask implements IntentHandler {

    public static List<List<Main_left>> loadLeftList(Context context, Messenger messenger) {
        DBHelper dbHelper = DBHelper.getHelper(context);
        List<Main_left> result = null;
        RuntimeExceptionDao<Main_left, Integer> menuLeftDao = dbHelper.getDBDao(Main_left.class);
        // Without a DAO, the cache is not read and no request is sent, so the caller gets null.
        if(menuLeftDao != null) {
            result = menuLeftDao.queryForAll();

            Intent intent = new Intent(context, HttpService.class);
            intent.putExtra(CloudConstants.KEY_API, 41);
            intent.putExtra(CloudConstants.KEY_URL, ApiConstants.PUSH_URL_U);
            intent.putExtra(CloudConstants.KEY_MSG, messenger);
            intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.LEFT_LIST_PARSER);
            HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
            params.put("action", "get_left_list");
            RequestParams rqp = new RequestParams();
            rqp.setParams(params);
            intent.putExtra("map", rqp);
            context.startService(intent);
        }

        return groupByTop(result);
    }

    /**
     * Returns null for null input; otherwise it returns two lists, top items first and bottom
     * items second, each in input order, so an empty input gives two empty lists.
     */
    public static List<List<Main_left>> groupByTop(List<Main_left> items) {
        List<List<Main_left>> groups = null;
        List<Main_left> topItems = new ArrayList<Main_left>();
        List<Main_left> bottomItems = new ArrayList<Main_left>();
        if(items != null) {
            groups = new ArrayList<List<Main_left>>();
            for (int i = 0; i < items.size(); i++) {
                Main_left item = items.get(i);
                if (item.getIsTop())
                    topItems.add(item);
                else
                    bottomItems.add(item);
            }
            groups.add(topItems);
            groups.add(bottomItems);
        }
        return groups;
    }


    @Override
    public void handle(final HttpService httpService, Intent intent) throws Exception {
        if (httpService == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        boolean changed = false;
        List<Main_left> newItems = new ArrayList<Main_left>();
        String url = intent.getStringExtra("url");
        RequestParams rqp = (RequestParams)intent.getSerializableExtra("map");
        Map<String, String> params = null;
        if(rqp != null)
            params = rqp.getParams();
        String message = "抱歉，出错了...";
        int status = -1;
        // Statuses sent back: -1 for a missing url, a null or empty body, or statecode 0; 0 when
        // the data matches the table; 1 when any row was created, updated or deleted; 3 for a body
        // of exactly "[]\n". A malformed body or a missing key throws out of this method before
        // any reply is sent.
        if (!TextUtils.isEmpty(url)) {
            String result = HttpHelper.postFormText(url, params);
            if(result != null && !"".equals(result) && !result.equals("[]\n")) {
                JSONObject jsonROOT = new JSONObject(result);
                message = jsonROOT.getString("message");
                int statecode = jsonROOT.getInt("statecode");
                if (statecode == 0)
                    status = -1;
                else {
                    JSONObject data = jsonROOT.getJSONObject("data");
                    changed = receiveLeftData(httpService, data, newItems);
                    status = changed ? 1 : 0;
                }
            } else if("[]\n".equals(result)) {
                status = 3;
                message = "抱歉，出错了...";
            }
        }
        // newItems stays empty unless data was parsed, so failed requests still reply with two
        // empty groups.
        httpService.sendResult(intent, status, message, groupByTop(newItems));
    }

    private boolean receiveLeftData(final HttpService httpService, JSONObject data, List<Main_left> newItems) throws JSONException {
        boolean changed = false;
        DBHelper dbHelper = DBHelper.getHelper(httpService);
        RuntimeExceptionDao<Main_left, Integer> menuLeftDao = dbHelper.getDBDao(Main_left.class);
        // Old rows are matched by their index in this query's order, not by id or name.
        List<Main_left> oldItems = menuLeftDao.queryForAll();

        JSONArray topItems = data.getJSONArray("top");
        for (int i = 0; i < topItems.length(); i++) {
            JSONObject itemInfo = topItems.getJSONObject(i);

            // The |= form still calls saveMenuItem for every item after a change has been found,
            // so no item is skipped.
            changed |= saveMenuItem(itemInfo, true, oldItems, newItems, i, menuLeftDao);
        }

        JSONArray footerItems = data.getJSONArray("foot");
        for (int i = 0; i < footerItems.length(); i++) {
            JSONObject itemInfo = footerItems.getJSONObject(i);
            // Foot items continue the index after the top items: with 3 top and 2 foot items, the
            // foot items take positions 3 and 4.
            changed |= saveMenuItem(itemInfo, false, oldItems, newItems, topItems.length() + i, menuLeftDao);
        }

        //如果原有的列表数量比服务器返回的更多，删除多余的项
        if (oldItems.size() > newItems.size()) {
            // For example, 7 stored rows and 5 returned items delete the rows at indices 5 and 6.
            menuLeftDao.delete(oldItems.subList(newItems.size(),oldItems.size()));
            changed = true;
        }

        return changed;
    }


    /**
     * 解析json数据
     *
     * @return 是否有进行 update或insert操作
     */
    private boolean saveMenuItem(JSONObject item, boolean isTop, List<Main_left> oldItems, List<Main_left> newItems,
                                 int position, RuntimeExceptionDao<Main_left, Integer> dao) throws JSONException {
        boolean needUpdate = false;
        if (item != null) {
            Main_left addItem = new Main_left();
            // Each of these keys must be present, or a JSONException aborts the whole update and
            // leaves the rows written so far in place.
            addItem.setName(item.getString("Name"));
            addItem.setType(item.getInt("type"));
            addItem.setIcon(item.getString("Logo"));
            addItem.setUrl(item.getString("Url"));
            addItem.setDesc(item.getString("desc"));
            if (isTop) {
                addItem.setIsTop(true);
            } else {
                addItem.setIsTop(false);
            }

            if (addItem != null) {
                // An existing row at this position is overwritten, keeping its id, only when it
                // differs from the parsed item; a position past the old rows gets a new row.
                if (oldItems.size() > position) {
                    Main_left oldItem = oldItems.get(position);
                    if (!oldItem.equals(addItem)) {
                        addItem.setId(oldItem.getId());
                        dao.update(addItem);
                        needUpdate = true;
                    }
                } else {
                    dao.create(addItem);
                    needUpdate = true;
                }
                // Unchanged items are added too, so newItems follows the whole server list in
                // order.
                newItems.add(addItem);
            }
        }
        return needUpdate;
    }
}
