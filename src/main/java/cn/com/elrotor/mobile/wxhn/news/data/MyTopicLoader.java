/*
 * Shows the user's topic list from the local ORMLite cache at once and refreshes it from the
 * server in the background, ten rows per page. The static loadPage returns a cached page and
 * starts HttpService with a request Intent; the service then calls handle, which posts the form,
 * turns each element of the data array into an entity via parseTopic, replies through
 * service.sendResult and rewrites the cache. Received item i of page p is matched to cached row
 * 10*p+i, so correctness depends on the cache holding rows in the server's order.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_my_zhuti;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主题的加载器、保存器，支持分页加载。
 */
public class MyTopicLoader implements IntentHandler {

    /**
     * @param pageNo 加载从 0 开始的第几页记录。0 拉新，1+ 表示分页加载
     * @return 本地缓存数据
     */
    public static List<XW_my_zhuti> loadPage(
            Context context, int pageNo, Messenger messenger) {

        // Shared with the "limit" parameter and with PAGE_SIZE in handle; changing one without the
        // others shifts every cache offset.
        int PAGE_SIZE = 10;

        List<XW_my_zhuti> items = null;

        //先从本地加载
        if ( !CommonUtils.isNetworkAvailable(context)|| pageNo == 0) {
            // Only offline or for the first page is the cache consulted; an online request for
            // page 1 or later returns an empty list and relies entirely on the server reply.
            items = DBHelper.getHelper(context)
                    .getDBDao(XW_my_zhuti.class).queryForAll();
        }

        if (items != null && items.size() > PAGE_SIZE * pageNo) {
            // Example: 14 cached rows, page 1 gives rows 10 to 13, page 2 starts at 20 which is
            // past the end, so an empty list is returned.
            items = items.subList(PAGE_SIZE * pageNo, (pageNo + 1) * PAGE_SIZE > items.size() ? items.size() : (pageNo + 1) * PAGE_SIZE);
        } else {
            items = new ArrayList<XW_my_zhuti>();
        }

        //加载最新数据
        Intent intent = new Intent(context, HttpService.class);
        // The API key, URL, messenger and parser key select how HttpService handles and answers
        // this request; the parameters are wrapped in RequestParams so they can ride in the
        // Intent.
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_33);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        //指定类型的数据处理器
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.MY_TOPIC);
        // 参数
        Map<String, String> params = ApiConstants.buildActParams();
        params.put("op", "myts");
        params.put("page", String.valueOf(pageNo));
        params.put("limit", "10");
        String uid = PreferenceHelper.getUserInfoValue(context, "uid");
        params.put("uid", uid);
        params.put("device_id", CommonUtils.getDeviceImei(context));

        RequestParams map = new RequestParams();
        map.setParams(params);
        intent.putExtra("map", map);

        context.startService(intent);

        return items;
    }

    /**
     * A null service is logged and rethrown; a missing URL extra skips the network entirely and
     * replies -1 with the default message.
     */
    @Override
    public void handle( HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        List<XW_my_zhuti> items = new ArrayList<XW_my_zhuti>();

        //URL
        String url = intent.getStringExtra("url");

        //参数
        int page = 0;
        int PAGE_SIZE = 10;

        RequestParams myparams = (RequestParams) intent
                .getSerializableExtra("map");
        Map<String, String> params = null;
        if (myparams != null) {
            params = myparams.getParams();
            // Parses the page back from the map; a missing map keeps page 0 and posts with null
            // parameters.
            page = Integer.parseInt(params.get("page"));
        }

        String result  = "抱歉，出错了...";
        boolean early_send = false;
        int ret = -1;
        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.postFormText(url, params);
            // "[]\n" is treated as an empty answer and replies 3; null or empty keeps -1.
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
                // A statecode of 0 forwards the server message with -1 and touches no cache rows.
                if (topJobj.getInt("statecode") == 0) {
                    ret = -1;
                } else {
                    RuntimeExceptionDao<XW_my_zhuti, Integer> dao = DBHelper
                            .getHelper(service).getDBDao(XW_my_zhuti.class);
                    JSONArray arr = topJobj.getJSONArray("data");
                    // Read once before writing, so creates and updates below do not shift the
                    // positions being compared.
                    List<XW_my_zhuti> items_db = dao.queryForAll();

                    for (int i = 0; i < arr.length(); i++) {
                        XW_my_zhuti obj = parseTopic(arr.getJSONObject(i));
                        if (obj != null) {
                            items.add(obj);
                        }
                    }
                    // Pages after the first are answered before the cache work, with 2 for an
                    // empty page and 1 otherwise; the later ret is then not sent.
                    if (page > 0) {
                        ret = items.size() == 0 ? 2 : 1;
                        service.sendResult(intent, ret, result,
                                items);
                        // 分页加载时先返回本页数据，再更新缓存
                        early_send = true;
                    }

                    boolean changed = false;
                    // Example: page 0, 3 cached rows, 5 received: rows 0 to 2 are updated only
                    // where equals reports a difference (keeping the cached id), rows 3 and 4 are
                    // created.
                    for (int i = 0; i < arr.length(); i++) {
                        XW_my_zhuti tmp = items.get(i);
                        if (items_db.size() <= PAGE_SIZE * page + i) {
                            dao.create(tmp);
                            changed = true;
                        } else if (!items_db.get(PAGE_SIZE * page + i)
                                .equals(tmp)) {
                            tmp.setId(items_db.get(PAGE_SIZE * page + i)
                                    .getId());
                            dao.update(tmp);
                            changed = true;
                        }
                    }

                    // Fewer than ten received rows ends the list, so any cached rows beyond the
                    // received ones are deleted; a full page of ten never deletes.
                    if (items_db.size() > PAGE_SIZE * page + arr.length()
                            && arr.length() < PAGE_SIZE) {
                        dao.delete(items_db.subList(PAGE_SIZE * page
                                + arr.length(), items_db.size()));
                        changed = true;
                    }
                    // Empty data, or a cache too short to reach this page's offset, replies 3 on
                    // page 0 and 2 later; otherwise 0 only when page 0 caused no change, else 1.
                    if (arr.length() == 0 || items_db.size() < PAGE_SIZE * page) {
                        if (page == 0) {
                            ret = 3;  // no contents
                        } else {
                            ret = 2;  // no more contents
                        }
                    } else {
                        ret = !changed && page <= 0?0:1;
                    }
                }
            }
        }

        if (!early_send) {
            service.sendResult(intent, ret, result,
                    items);
        }
    }

    /**
     * 从JSON解析主题对象。
     * @param jobj JSON对象
     */
    private XW_my_zhuti parseTopic(JSONObject jobj) throws JSONException {

        // Unlike the comment parser, numbers are stored as int and long; a missing or mistyped key
        // throws JSONException out of handle.
        if (jobj == null) {
            return null;
        }

        XW_my_zhuti obj = new XW_my_zhuti();
        obj.setDID(jobj.getInt("id"));
        obj.setIsNews(jobj.getInt("isNews"));
        obj.setTitle(jobj.getString("title"));
        obj.setDescs(jobj.getString("descs"));
        obj.setTime(jobj.getLong("time"));
        obj.setFormat_time(jobj.getString("format_time"));
        obj.setViews(jobj.getString("views"));
        obj.setCat_name(jobj.getString("cat_name"));
        obj.setPushTitle(jobj.getString("pushTitle"));
        // Joins the image URLs with commas in array order: two entries give "u1,u2", one gives
        // "u1", an empty array gives an empty string.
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
        obj.setLocation(jobj.getString("location"));
        obj.setZan(jobj.getInt("zan"));

        return obj;
    }
}
