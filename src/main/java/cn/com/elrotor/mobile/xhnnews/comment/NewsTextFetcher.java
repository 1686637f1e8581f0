/*
 * Loads a news article's full text. requestNewsText returns the cached ArticleRecord for the
 * numeric news id, or null when none is cached, and starts HttpService with the request
 * parameters. handle reads the url and parameters back from the intent, posts the form and sends
 * back a one-item list holding the parsed article. handle builds that record from the response
 * without writing it to the database.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.ArticleRecord;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取新闻全文。返回本地缓存，同时向服务端请求最新内容。
 */
public class NewsTextFetcher implements IntentHandler {


    /**
     * 从数据库中查询新闻正文的缓存记录，并发起网络请求获取最新内容。
     * 返回缓存记录，没有缓存时为null。
     */
    public static ArticleRecord requestNewsText(Context mCtx, String newsID, String classid, String zt, Messenger msg_cb) {
        RuntimeExceptionDao<ArticleRecord, Integer> dao = NewsDbHelper.getInstance(mCtx).getCachedDao(ArticleRecord.class);
        // newsID must be numeric; otherwise Integer.parseInt throws NumberFormatException before
        // any request is started.
        ArticleRecord newsRecord = dao.queryForId(Integer.parseInt(newsID));

        Intent i = new Intent(mCtx, HttpService.class);
        i.putExtra("api", 57);
        i.putExtra("url", ApiConstants.WXHN_PUSH_URL);
        i.putExtra("msg", msg_cb);
        i.putExtra("parser", NewsTextFetcher.class);
        Map<String, String> params = ApiConstants.buildBaseParams();
        params.put("action", "get_news_text");
        params.put("id", newsID);
        params.put("zt", zt);
        params.put("classid", classid);
        // DID carries the value from CommonUtils.getDeviceImei alongside the id, zt and classid.
        params.put("DID", CommonUtils.getDeviceImei(mCtx));
        RequestParams req_params = new RequestParams();
        req_params.setParams(params);
        i.putExtra("map", req_params);
        mCtx.startService(i);
        return newsRecord;
    }
    @Override
    public void handle(HttpService service, Intent i) throws Exception {

        // Status is -1 for a failed request or statecode 0, 3 for a body of exactly "[]\n", and 1
        // once the article is parsed.
        int status = -1;
        String msg = "抱歉，出错了...";
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<ArticleRecord> list_subject = new ArrayList<ArticleRecord>();
        String url = i.getStringExtra("url");
        RequestParams req = (RequestParams) i.getSerializableExtra("map");
        Map<String, String> params = null;
        if (null != req) {
            params = req.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            String response = HttpHelper.postFormText(url, params);
            if (response != null && !"".equals(response)) {
                if (response.equals("[]\n")) {
                    status = 3;
                    msg = "抱歉，出错了...";
                } else {
                    JSONObject json = new JSONObject(response);
                    msg = json.getString("message");
                    int statuscode = json.getInt("statecode");
                    if (statuscode == 0) {
                        status = -1;
                    } else {
                        // ID, ClassID, title and Content are required in data, and ID and ClassID
                        // must be integers. A missing or mistyped key throws out of handle before
                        // sendResult is reached.
                        JSONObject data_obj = json.getJSONObject("data");
                        ArticleRecord record = new ArticleRecord();
                        record.ID = data_obj.getInt("ID");
                        record.ClassID = data_obj.getInt("ClassID");
                        record.title = data_obj.getString("title");
                        record.Content = data_obj.getString("Content");
                        list_subject.add(record);
                        status = 1;
                    }
                }
            } else {
                if ("[]\n".equals(response)) {
                    status = 3;
                    msg = "抱歉，出错了...";
                } else {
                    msg = "抱歉，出错了...";
                }
            }
        }
        // list_subject holds the one parsed article on success and is empty otherwise.
        service.sendResult(i, status, msg, list_subject);
    }
}
