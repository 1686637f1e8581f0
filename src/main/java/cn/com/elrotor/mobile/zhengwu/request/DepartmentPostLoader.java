/*
 * Loads one page of posts for a single department. loadDepartmentPosts slices the cached rows for
 * that gov_id into 10-row pages and returns the requested page. It then posts a request for the
 * same page, converting the page number to 1-based. handle parses the reply's nested data array
 * and stores each post tagged with the gov_id taken from the request parameters, rather than from
 * the reply. It clears the table only for page 1, so later pages build up after it. The page
 * number is the link that has to agree between the two halves.
 */
package cn.com.elrotor.mobile.zhengwu.request;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_post_item;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门问政加载器
 */
public class DepartmentPostLoader implements IntentHandler {

    /**
     * page is a 0-based decimal string. The returned list holds at most 10 cached rows, and it is
     * empty when the cache is skipped or holds fewer rows than the page start.
     */
    public static List<Wenzheng_department_post_item> loadDepartmentPosts(Context context, String page, String gov_id, Messenger msg){
        RuntimeExceptionDao<Wenzheng_department_post_item, Integer> dao = ZhengwuDBHelper.getInstance(context)
                .getDBDao(Wenzheng_department_post_item.class);

        // A non-numeric page throws NumberFormatException before any request is made.
        int nPage = Integer.parseInt(page);
        List<Wenzheng_department_post_item> pageItems = new ArrayList<Wenzheng_department_post_item>();
        boolean isVisible = CommonUtils.isNetworkAvailable(context);
        // The department's cached rows are read only when offline or on the first page. Otherwise
        // the returned list is empty and the caller waits for the network reply.
        if (!isVisible || nPage == 0) {
            // Filters the cache by the gov_id column, so only this department's rows are paged.
            pageItems = dao.queryForEq("gov_id", gov_id);
        }

        List<Wenzheng_department_post_item> list = new ArrayList<Wenzheng_department_post_item>();

        // 每页 10 条，从缓存中截取当前页
        if (pageItems != null && pageItems.size() > 10
                * nPage) {
            // For example, with 25 cached rows, page 2 gives subList(20, 25), and page 3 fails the
            // size check and stays empty.
            list = pageItems.subList(10
                            * nPage,
                    (nPage + 1) * 10 > pageItems
                            .size() ? pageItems.size()
                            : (nPage + 1)
                            * 10);
        }

        // The returned list is a subList view backed by the query result.
        pageItems = list;

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL,
                CloudConstants.NEWS_ZHENGWU_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, DepartmentPostLoader.class);

        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();
        // Converts to the server's 1-based numbering, so caller page 0 is sent as "1".
        paramsMap.put("page", "" + (Integer.parseInt(page) + 1)); // 请求第几页
        paramsMap.put("gov_id", gov_id);
        paramsMap.put("rtime", "0");
        paramsMap.put("udid", CommonUtils.getDeviceImei(context));

        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);

        return pageItems;
    }

    /**
     * Parses one page of posts and stores it in the shared post table.
     */
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {

        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        String msg = "";
        int statecode = -1;
        List<Wenzheng_department_post_item> items = new ArrayList<Wenzheng_department_post_item>();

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

                if (statecode == 0) {
                    statecode = -1;
                } else {
                    // The post array sits one level deeper than in the other loaders, as
                    // data.data.
                    JSONObject dataObject = allJsonObject
                            .getJSONObject("data");
                    JSONArray dataArray = dataObject.getJSONArray("data");

                    RuntimeExceptionDao<Wenzheng_department_post_item, Integer> dao = ZhengwuDBHelper.getInstance(service)
                            .getDBDao(Wenzheng_department_post_item.class);
                    List<Wenzheng_department_post_item> pageItems = dao.queryForAll();
                    // The first page replaces the whole table and later pages are appended after it,
                    // so the offline slicing above reads each fetched page at its own offset.
                    if (map == null || "1".equals(map.get("page"))) {
                        // The delete covers every row in the table, including posts of other
                        // gov_ids, not only the requested department.
                        dao.delete(pageItems);
                    }
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        Wenzheng_department_post_item item = new Wenzheng_department_post_item();
                        item.setTid(jsonObject.getString("tid"));
                        item.setPublishTime(jsonObject.getString("PublishTime"));
                        item.setTitle(jsonObject.getString("title"));
                        // The reply items carry no gov_id of their own, so the requested one is
                        // copied in. This is what lets the cached slicing filter by department.
                        item.setGov_id(map.get("gov_id"));
                        items.add(item);
                        dao.create(item);
                    }

                    // A page with no posts gives state 3, which also shows up at the end of
                    // paging.
                    statecode = items.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                msg = "抱歉，出错了...";
                statecode = 3;
            } else {
                msg = "抱歉，出错了...";
            }
        } else {
            msg = "抱歉，出错了...";
        }

        // Reports the parsed page only. Earlier pages stay in the database and are not resent.
        service.sendResult(intent, statecode, msg, items);
    }
}
