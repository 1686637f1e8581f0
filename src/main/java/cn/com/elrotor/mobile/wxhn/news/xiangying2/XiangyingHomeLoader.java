/*
 * Keeps a single cached home-page record in step with the server. loadHome reads the cached
 * XY_home rows, starts HttpService with the request, and returns the first cached row or null.
 * handle, run by the service, posts the form, stores the response's "arr" and "data" values as raw
 * strings in one XY_home, then updates or creates the single table row before reporting through
 * sendResult. parseItems and parseHeads later turn those stored strings into XY_home_item and
 * XY_home_head lists.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_head;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_item;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiangyingHomeLoader implements IntentHandler {

    /**
     * 加载首页
     */
    public static XY_home loadHome(Context context, Messenger messenger) {
        // Queried before the service starts, so the returned home is the cache as it stood before
        // this refresh.
        List<XY_home> homeList = DBHelper.getHelper(context).getDBDao(XY_home.class).queryForAll();
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_42);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.XIANGYING_HOME_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.XIANGYING_HOME_PARSER);
        // The cast needs buildCommonParams to return a HashMap at run time, otherwise it throws
        // ClassCastException.
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("action", "get_xiangyin_main");
        RequestParams map = new RequestParams();
        map.setParams(params);
        intent.putExtra("map", map);


        context.startService(intent);
        // null means nothing is cached yet and the caller must wait for the messenger reply.
        if (homeList != null && homeList.size() > 0)
            return homeList.get(0);
        else
            return null;
    }

    @Override
    public void handle(HttpService httpService, Intent intent) throws Exception {
        if (null == httpService) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        // -1 remains for a null or empty response and for a server statecode of 0.
        int statecode = -1;
        String msg = "抱歉，出错了...";
        List<XY_home> xw = new ArrayList<XY_home>();
        String url = intent.getStringExtra("url");
        RequestParams map = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> params = null;
        if (map != null) {
            params = map.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            String resultText = HttpHelper.postFormText(url, params);
            if (resultText != null && !"".equals(resultText) && !resultText.equals("[]\n")) {
                JSONObject json = new JSONObject(resultText);

                msg = json.getString("message");
                int state = json.getInt("statecode");
                if (state == 0) {
                    statecode = -1;
                } else {
                    XY_home home = new XY_home();
                    // Kept as raw JSON text; parseHeads reads arr and parseItems reads data.
                    home.setArr(json.getString("arr"));
                    home.setData(json.getString("data"));

                    // 数据库取出数据
                    RuntimeExceptionDao<XY_home, Integer> dbDao = DBHelper.getHelper(httpService).getDBDao(XY_home.class);
                    List<XY_home> dbList = dbDao.queryForAll();
                    boolean hasChange = false;
                    // Only the first row is kept: it is overwritten under its own id when the
                    // content differs, and any extra rows are deleted, so after a successful
                    // response the table holds one home.
                    if (dbList != null && dbList.size() > 0) {
                        XY_home currentHome = dbList.get(0);
                        if (!currentHome.equals(home)) {
                            home.setId(currentHome.getId());
                            dbDao.update(home);
                            hasChange = true;
                        }
                        if (dbList.size() > 1) {
                            dbDao.delete(dbList.subList(1, dbList.size()));
                        }
                    } else {
                        // An empty table gets the new home inserted, which counts as a change.
                        dbDao.create(home);
                        hasChange = true;
                    }
                    // The home is returned even when unchanged; state 1 marks a changed cache and
                    // 0 an unchanged one.
                    xw.add(home);
                    if (hasChange) {
                        statecode = 1;
                    } else {
                        statecode = 0;
                    }
                }
            } else if ("[]\n".equals(resultText)) {
                statecode = 3;
                msg = "抱歉，出错了...";
            }
        }
        // Sent on every path, with an empty list when nothing was parsed.
        httpService.sendResult(intent, statecode, msg, xw);
    }


    /**
     * Parses the stored "data" string; a JSONException ends the loop and the items parsed so far
     * are returned, so a bad entry at index 3 yields the first three items.
     */
    public static List<XY_home_item> parseItems(XY_home home) {
        List<XY_home_item> itemList = new ArrayList<XY_home_item>();
        try {
            JSONArray itemsArray = new JSONArray(home.getData());
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject pageItem = itemsArray.getJSONObject(i);
                XY_home_item item = new XY_home_item();
                item.setRealID(pageItem.getString("ID"));
                item.setTitle(pageItem.getString("Title"));
                item.setPicUrl(pageItem.getString("PicUrl"));
                item.setAbsContent(pageItem.getString("absContent"));
                item.setUrl(pageItem.getString("Url"));
                item.setType(pageItem.getInt("type"));
                // channel is read as an int and kept as its decimal string.
                item.setChannel(String.valueOf(pageItem.getInt("channel")));
                itemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemList;
    }

    /**
     * Same pattern for the stored "arr" string: a JSONException returns only the heads parsed
     * before it.
     */
    public static List<XY_home_head> parseHeads(XY_home home) {
        List<XY_home_head> itemList = new ArrayList<XY_home_head>();
        try {
            JSONArray headsArray = new JSONArray(home.getArr());
            for (int i = 0; i < headsArray.length(); i++) {
                JSONObject headItem = headsArray.getJSONObject(i);
                XY_home_head item = new XY_home_head();
                item.setID(headItem.getString("ID"));
                item.setTitle(headItem.getString("Title"));
                item.setPicUrl(headItem.getString("PicUrl"));
                item.setAbsContent(headItem.getString("absContent"));
                item.setIsNews(headItem.getInt("IsNews"));
                item.setChannel(String.valueOf(headItem.getInt("channel")));
                item.setDID(headItem.getString("DID"));
                item.setClassCn(headItem.getString("ClassCn"));
                itemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }


}
