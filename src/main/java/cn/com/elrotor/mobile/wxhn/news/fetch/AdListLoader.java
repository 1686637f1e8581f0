/*
 * Fetches the advertisement list for one class id and keeps a local table of ad rows in step with
 * the server. The static request method returns the rows already stored for that class id at once.
 * It also starts HttpService with an intent that carries the URL, a reply Messenger, a parser key
 * and the request parameters under "map". handle later receives that intent together with the
 * service, posts the form and rewrites the stored rows from the JSON reply. It then reports an
 * outcome code, the server message and the parsed list through service.sendResult.
 */
package cn.com.elrotor.mobile.wxhn.news.fetch;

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
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.News_ad;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListLoader implements IntentHandler {
    /**
     * The return value is only the cached copy, read before the service is even started; the
     * fresher list arrives later through handle, not through this method. With nothing stored for
     * classID the caller gets whatever queryForEq yields for no match.
     */
    public static ArrayList<News_ad> requestAdList(Context pContext, String classID, Messenger msenger) {
        ArrayList<News_ad> adList = null;
        // The cast assumes queryForEq hands back an ArrayList; any other List implementation would
        // throw ClassCastException here.
        adList = (ArrayList<News_ad>) DBHelper.getHelper(pContext).getDBDao(News_ad.class).queryForEq("classid", classID);
        Intent mIntent = new Intent(pContext,
                HttpService.class);
        mIntent.putExtra(CloudConstants.KEY_API,
                2);
        String mUrl = CloudConstants.NEWS_LIST_URL_2;
        mIntent.putExtra(CloudConstants.KEY_URL, mUrl);

        mIntent.putExtra(CloudConstants.KEY_MSG, msenger);
        mIntent.putExtra(CloudConstants.KEY_PARSER,
                ApiParams.AD_LIST_PARSER);
        // handle reads "classid" back out of this map to tag new rows and to look up stored ones,
        // so the key name must stay the same on both sides.
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        map.put("udid", CommonUtils.getDeviceImei(pContext));
        map.put("classid", classID);
        RequestParams params = new RequestParams();
        params.setParams(map);
        mIntent.putExtra("map", params);
        pContext.startService(mIntent);
        return adList;
    }

    @Override
    public void handle(HttpService service, Intent reqIntent)
            throws Exception {
        // A missing service is logged and turned into a NullPointerException before any request is
        // made, so no result is sent in that case.
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        // These defaults survive an empty URL or a null or empty reply, which therefore report -1
        // with the default message and an empty list.
        int errCode = -1;
        java.util.List<News_ad> newsList = new ArrayList<News_ad>();
        String mUrl = reqIntent.getStringExtra("url");
        String result = "抱歉，出错了...";
        RequestParams cmdParams = (RequestParams) reqIntent
                .getSerializableExtra("map");
        Map<String, String> param = null;
        String classID = "";
        // Without the "map" extra, param stays null and classID is the empty string, so parsed
        // rows would be stored and matched under "".
        if (cmdParams != null) {
            param = cmdParams.getParams();
            classID = param.get("classid");
        }
        if (!TextUtils.isEmpty(mUrl)) {
            final String response = HttpHelper.postFormText(mUrl, param);
            boolean shouldUpdateUI = false;
            // A reply of exactly "[]\n" is kept out of JSON parsing and handled in the else branch
            // as code 3.
            if (response != null && !"".equals(response) && !response.equals("[]\n")) {

                JSONObject json = new JSONObject(response);
                result = json.getString("message");
                int code = json.getInt("statecode");
                // Any nonzero statecode takes the parse path; a zero statecode reports -1 but
                // still forwards the server's message set just above.
                if (code != 0) {
                    JSONObject data = json.getJSONObject("data");
                    // total arrives as a string and must parse as an integer; a total of 0 or less
                    // leaves the stored rows untouched and reports -1.
                    if (Integer.parseInt(data.getString("total")) > 0) {
                        JSONArray array = data.getJSONArray("data");
                        RuntimeExceptionDao<News_ad, Integer> daoNews = DBHelper
                                .getHelper(service).getDBDao(News_ad.class);
                        // The stored rows are read before parsing so they can be compared with the
                        // new list afterwards; positional pairing below depends on the order this
                        // query returns them in.
                        List<News_ad> t = daoNews.queryForEq("classid", classID);
                        for (int i = 0; i < array.length(); i++) {
                            News_ad news = new News_ad();
                            JSONObject jsonObject = array.getJSONObject(i);
                            news.ImgUrl = jsonObject.getString("ypic");
                            news.tid = jsonObject.getInt("tid");
                            news.adID = jsonObject.getInt("ID");
                            news.classid = classID;
                            news.ADName = jsonObject.getString("title");
                            news.LinkUrl = jsonObject.getString("Url");
                            news.ADType = jsonObject.getString("IsAtlas");
                            news.tag = jsonObject.getString("biaoqian");
                            news.absContent = jsonObject.getString("absContent");
                            // Statusdirect is the only optional key; a missing required key throws
                            // JSONException out of handle before any row is written and before
                            // sendResult runs.
                            if (jsonObject.has("Statusdirect")) {
                                news.Statusdirect = jsonObject.getString("Statusdirect");
                            }
                            newsList.add(news);
                        }
                        // A positive total with an empty array reports code 3 and changes nothing
                        // in the table.
                        if (array.length() == 0) {
                            errCode = 3;
                        } else {

                            // a different count replaces all stored rows, otherwise rows are updated in place
                            if (t.size() != newsList.size()) {
                                // With 4 stored rows and 2 parsed, all 4 are deleted, the 2 new
                                // ones created, and errCode becomes 1.
                                shouldUpdateUI = true;
                                daoNews.delete(t);
                                for (int i = 0; i < newsList.size(); i++) {
                                    daoNews.create(newsList.get(i));
                                }
                            } else {

                                // Rows are paired by index: with 3 stored and 3 parsed where only
                                // the second differs under News_ad.equals, just that row is
                                // rewritten and errCode is 1; if all three match nothing is
                                // written and errCode is 0.
                                for (int i = 0; i < t.size(); i++) {
                                    if (t.get(i).equals(newsList.get(i))) {

                                    } else {
                                        shouldUpdateUI = true;
                                        // Copying the stored primary key makes update rewrite the
                                        // row already stored at this position.
                                        newsList.get(i).id = t.get(i).id;
                                        daoNews.update(newsList.get(i));
                                    }
                                }
                            }
                            if (!shouldUpdateUI) {
                                errCode = 0;
                            } else {
                                errCode = 1;
                            }
                        }

                    } else {
                        errCode = -1;
                    }
                } else {
                    errCode = -1;
                }
            } else {
                if ("[]\n".equals(response)) {
                    errCode = 3;
                    result = "抱歉，出错了...";
                }
            }
        }
        // newsList holds the parsed items on the 0 and 1 paths even when nothing was written, and
        // is empty on every -1 and 3 path.
        service.sendResult(reqIntent, errCode, result, newsList);
    }
}
