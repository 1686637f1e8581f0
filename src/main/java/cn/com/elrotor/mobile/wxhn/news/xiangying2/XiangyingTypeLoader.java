/*
 * Caches the category list from the server. loadTypes returns the cached XY_type rows and starts
 * HttpService with the request; handle, run by the service, replaces the whole table with the
 * server's "data" array and reports the new list through sendResult, so the cache and the last
 * reply always match after success.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_type;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiangyingTypeLoader implements IntentHandler {

    /**
     * 加载分类
     */
    public static List<XY_type> loadTypes(Context context, Messenger messenger) {
        // Read before the request starts, so it may be empty on first use; the fresh list arrives
        // through messenger.
        List<XY_type> types = DBHelper.getHelper(context).getDBDao(XY_type.class).queryForAll();
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_45);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.XIANGYING_TYPE_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.XIANGYING_TYPE_PARSER);
        // The cast needs buildCommonParams to return a HashMap at run time.
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("action", "get_xiangyin_class");
        RequestParams map = new RequestParams();
        map.setParams(params);
        intent.putExtra("map", map);


        context.startService(intent);

        return types;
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
        List<XY_type> xw = new ArrayList<XY_type>();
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
                    // Each element is an object with an integer "keys" and a string "values".
                    JSONArray types=json.getJSONArray("data");

                    // 数据库取出数据
                    RuntimeExceptionDao<XY_type, String> dbDao = DBHelper.getHelper(httpService).getDBDao(XY_type.class);
                    // 覆盖插入：先清空再全部写入
                    dbDao.delete(dbDao.queryForAll());
                    // A "keys" value of 5 becomes DID "5", and "values" becomes the name; each
                    // type is both returned and inserted.
                    for(int i=0;i<types.length();i++){
                        JSONObject o=types.getJSONObject(i);
                        XY_type t=new XY_type();
                        t.setDID(String.valueOf(o.getInt("keys")));
                        t.setName(o.getString("values"));
                        xw.add(t);
                        dbDao.create(t);
                    }
                    // An empty array leaves the table empty and reports 3, the same code as a
                    // "[]\n" body.
                    if(xw.size()>0){
                        statecode = 1;
                    }else{
                        statecode=3;
                    }



                }
            } else if ("[]\n".equals(resultText)) {
                statecode = 3;
                msg = "抱歉，出错了...";
            }
        }
        // Sent on every path, with an empty list on failure.
        httpService.sendResult(intent, statecode, msg, xw);
    }

}
