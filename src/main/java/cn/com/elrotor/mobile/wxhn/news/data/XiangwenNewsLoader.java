/*
 * Shows the cached news list at once and refreshes it from the server. loadFromDb returns every
 * cached row and starts HttpService with a request Intent; the service later calls handle, which
 * posts the form, reads the "two" array from the data object and passes each element to
 * saveNewsItem. saveNewsItem builds the entity, syncs it with the cached row at the same position
 * and adds it to the reply list; handle then trims surplus cached rows and replies 1 when anything
 * changed, otherwise 0.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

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
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_main;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 新闻列表的加载器、保存器。
 *
 */
public class XiangwenNewsLoader implements IntentHandler {


    /**
     * 从服务器加载新闻。
     *
     * @return 返回数据库内原有的新闻对象
     */
    public static List<XW_main> loadFromDb(Context context, Messenger messenger) {
        // No paging here: the whole cache is returned while the fresh list arrives only through
        // the service's reply.
        List<XW_main> items = DBHelper.getHelper(context)
                .getDBDao(XW_main.class).queryForAll();

        //加载最新数据
        Intent intent = new Intent(context, HttpService.class);
        // Unlike the other loaders, the API key is a literal; the parser key decides which handler
        // the service runs for this request.
        intent.putExtra(CloudConstants.KEY_API, 28);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        //指定数据处理器
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.XIANGWEN_NEWS);
        // 参数
        Map<String, String> params = ApiConstants.buildActParams();
        params.put("op", "index");
        RequestParams map = new RequestParams();
        map.setParams(params);
        intent.putExtra("map", map);

        context.startService(intent);

        return items;
    }

    @Override
    public void handle( HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        List<XW_main> items = new ArrayList<XW_main>();

        //URL
        String url = intent.getStringExtra("url");
        //参数
        RequestParams myparams = (RequestParams) intent
                .getSerializableExtra("map");

        Map<String, String> params = null;
        if (myparams != null) {
            params = myparams.getParams();
        }

        String result = "抱歉，出错了...";

        int ret = -1;
        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.postFormText(url, params);
            if (json == null || "".equals(json) || json.equals("[]\n")) {
                if("[]\n".equals(json)){
                    ret = 3;
                    result  = "抱歉，出错了...";
                }else {
                    result = "抱歉，出错了...";
                }
            } else {
                JSONObject topJobj = new JSONObject(json);
                result = topJobj.getString("message");
                if (topJobj.getInt("statecode") == 0) {
                    ret = -1;
                } else {
                    // Only the "two" array inside the data object is stored; other keys of data
                    // are ignored.
                    JSONObject jobj = topJobj.getJSONObject("data");

                    boolean changed = false;

                    RuntimeExceptionDao<XW_main, Integer> dao = DBHelper.getHelper(service)
                            .getDBDao(XW_main.class);

                    // Snapshot taken before any write, so offsets passed to saveNewsItem refer to
                    // the cache as it was.
                    List<XW_main> db_xw = dao.queryForAll();

                    JSONArray arr = jobj.getJSONArray("two");

                    for (int i = 0; i < arr.length(); i++) {
                        // Accumulates with |= so one changed row is enough to make the reply 1.
                        changed |= saveNewsItem(arr.getJSONObject(i), db_xw, items, i, dao);
                    }


                    // Cached rows past the received count are deleted. Example: 8 cached, 5
                    // received: rows 5 to 7 are removed and the reply is 1.
                    if (db_xw.size() > items.size()) {
                        dao.delete(db_xw.subList(items.size(), db_xw.size()));
                        changed = true;
                    }

                    if (changed) {
                        ret = 1;
                    } else {
                        ret = 0;
                    }
                }
            }
        }

        // Sent on every path that returns normally, including the failure codes -1 and 3 with an
        // empty list.
        service.sendResult(intent, ret, result, items);
    }

    /**
     * Returns true when a row was created or updated. The entity is compared by equals with the
     * cached row at offset; on a difference it takes over that row's id and updates it, past the
     * end of the cache it is created, and in every case it is appended to new_items so the reply
     * mirrors the server order.
     */
    private boolean saveNewsItem(
            JSONObject jobj, List<XW_main> db_items, List<XW_main> new_items,
            int offset, RuntimeExceptionDao<XW_main, Integer> dao)
            throws JSONException {

        if (jobj == null) {
            return false;
        }

        XW_main obj = new XW_main();
        obj.setDID(jobj.getInt("id"));
        obj.setIsNews(jobj.getInt("isNews"));
        obj.setTitle(jobj.getString("title"));
        obj.setTime(jobj.getLong("time"));
        obj.setFormat_time(jobj.getString("format_time"));
        obj.setViews(jobj.getString("views"));
        obj.setCat_name(jobj.getString("cat_name"));
        obj.setIsAtlas(jobj.getInt("IsAtlas"));
        obj.setLocation(jobj.getString("location"));
        obj.setZan(jobj.getInt("zan"));
        obj.setPushTitle(jobj.getString("pushTitle"));
        // Comma-joined image URLs in array order; an empty array gives an empty string.
        JSONArray ja= jobj.getJSONArray("imgs");
        String imgs="";
        for (int i=0;i<ja.length();i++){
            JSONObject j= ja.getJSONObject(i);
            imgs+=j.getString("url");
            if (i<ja.length()-1){
                imgs+=",";
            }
        }
        obj.setImgs(imgs);

        boolean changed = false;
        if (obj != null) {
            if (db_items.size() > offset) {
                XW_main tmp = db_items.get(offset);
                if (!tmp.equals(obj)) {
                    obj.setId(tmp.getId());
                    dao.update(obj);
                    changed = true;
                }
            } else {
                dao.create(obj);
                changed = true;
            }

            new_items.add(obj);
        }

        return changed;
    }
}
