/*
 * Mirrors the server's nested area hierarchy into the local AreaTree table. requestAreaTrees
 * starts HttpService with this class as the parser. handle then POSTs the request and hands the
 * returned data array to saveAreaTrees, which inserts new nodes, updates changed ones and descends
 * into each node's child array. The lookup helpers read the stored table by title or by parent id,
 * so they reflect whatever the last sync wrote. Rows missing from a later response are never
 * deleted.
 */
package cn.com.elrotor.mobile.zhengwu.area.sync;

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
import cn.com.elrotor.mobile.zhengwu.db.area.AreaTree;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区树同步服务
 */
public class AreaTreeSyncService implements IntentHandler {
    /**
     * Returns the first stored node whose title equals the argument. An empty title or no match
     * returns null, so callers must check the result.
     */
    public static AreaTree getAreaTreeByTitle(Context context, String title) {
        AreaTree areaTree = null;
        if (!TextUtils.isEmpty(title)) {
            RuntimeExceptionDao<AreaTree, Integer> dao = ZhengwuDBHelper.getInstance(context).getDBDao(AreaTree.class);
            List<AreaTree> areaTrees = dao.queryForEq("title", title);
            if (areaTrees != null && areaTrees.size() > 0) {
                areaTree = areaTrees.get(0);
            }
        }
        return areaTree;
    }

    /**
     * 获取子节点
     *
     * @param parentId 父节点id
     */
    public static List<AreaTree> getChildAreaTrees(Context context, int parentId) {
        List<AreaTree> areaTrees = new ArrayList<AreaTree>();
        // A parentId of 0 or below returns an empty list without querying the database. A null
        // query result is also replaced by an empty list, so this method never returns null.
        if (parentId > 0) {
            RuntimeExceptionDao<AreaTree, Integer> dao = ZhengwuDBHelper.getInstance(context).getDBDao(AreaTree.class);
            areaTrees = dao.queryForEq("pid", parentId);
            if (areaTrees == null) {
                areaTrees = new ArrayList<AreaTree>();
            }
        }
        return areaTrees;
    }

    /**
     * 查询
     */
    public static void requestAreaTrees(Context context, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.GET_AREA_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, AreaTreeSyncService.class);
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("pid", "1436");
        RequestParams requestParams = new RequestParams();
        requestParams.setParams(params);
        intent.putExtra("map", requestParams);
        context.startService(intent);
    }

    @Override
    public void handle(HttpService reqService, Intent intent) throws Exception {
        // Starts at -1 with the generic error message. These values are sent when the URL is empty
        // or the response body is null or empty.
        int statecode = -1;
        String message = "抱歉，出错了...";
        if (reqService == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<AreaTree> areaTrees = new ArrayList<AreaTree>();
        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> params = null;
        if (requestParams != null) {
            params = requestParams.getParams();
        }
        // 对＂查询类＂请求进行处理
        if (!(TextUtils.isEmpty(url))) {
            String json = HttpHelper.postFormText(url, params);
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject jsonObj = new JSONObject(json);
                message = jsonObj.getString("message");
                statecode = jsonObj.getInt("statecode");
                // A server statecode of 0 becomes -1, and nothing is saved.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    // After saving, a non-empty data array reports status 0 and an empty one
                    // reports 3. Success here is 0, whereas AreaSyncService reports success as 1.
                    RuntimeExceptionDao<AreaTree, Integer> dao = ZhengwuDBHelper.getInstance(reqService).getDBDao(AreaTree.class);
                    JSONArray data = jsonObj.getJSONArray("data");
                    saveAreaTrees(data, dao, false);
                    //3 表示服务器端没有数据
                    statecode = data.length() > 0 ? 0 : data.length() == 0 ? 3 : -1;
                }
            } else if ("[]\n".equals(json)) {
                message = "抱歉，出错了...";
                statecode = 3;
            }
        }

        // 统一处理结果
        reqService.sendResult(intent, statecode, message, areaTrees);
    }

    /**
     * 递归解析JSONArray数组，保存到DB
     *
     * @param array         地区
     * @param dao           dao
     * @param isNeedUpdate 是否需要更新
     * @throws org.json.JSONException
     */
    private void saveAreaTrees(JSONArray array, RuntimeExceptionDao<AreaTree, Integer> dao,
                               boolean isNeedUpdate)
            throws JSONException {
        // A null or empty array ends the recursion. This is how a node with an empty child array
        // stops the descent.
        if ((array == null) || (array.length() <= 0)) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject menuObject = array.getJSONObject(i);
            AreaTree areaTree = new AreaTree();
            areaTree.setId(menuObject.getInt("id"));
            areaTree.setLevel(menuObject.getString("level"));
            areaTree.setTitle(menuObject.getString("title"));
            areaTree.setPid(menuObject.getInt("pid"));
            // Nodes are matched on their id. A missing row is created, a row that differs
            // according to AreaTree.equals is overwritten, and an equal row is left as it is.
            AreaTree oldNe = dao.queryForId(areaTree.getId());
            if (oldNe == null) {
                dao.create(areaTree);
                isNeedUpdate = true;
            } else if (!(oldNe.equals(areaTree))) {
                dao.update(areaTree);
                isNeedUpdate = true;
            }
            // Every node must carry a child array; getJSONArray throws JSONException when it is
            // absent, and that exception propagates out of handle. Children are saved straight
            // after their parent, depth first, so node A's whole subtree is written before A's
            // next sibling.
            JSONArray childArray = menuObject.getJSONArray("child");
            saveAreaTrees(childArray, dao, isNeedUpdate);
        }
    }
}
