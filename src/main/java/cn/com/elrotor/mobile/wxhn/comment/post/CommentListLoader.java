/*
 * Requests the reply list for a news item and turns the server's JSON into Pinglun objects plus a
 * status code. requestReplies packs an API id, the reply URL, a Messenger, a parser key and a form
 * map into an Intent and starts HttpService. handle later reads the extras named "url" and "map"
 * back, posts the form, and picks a status: -1 for error, 1 when replies were parsed, 2 when there
 * are no more pages, 3 when the list is empty. It then passes the status, message and list to
 * service.sendResult.
 */
package cn.com.elrotor.mobile.wxhn.comment.post;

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
import cn.com.elrotor.mobile.wxhn.news.db.Pinglun;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListLoader implements IntentHandler {

    /**
     * limit and page are sent as decimal strings, and handle parses them back to tell "past the
     * last page" apart from "nothing at all".
     */
    public static void requestReplies(Context context,String aid,String classId,int limit,int page,String zt,Messenger m){
        Intent i = new Intent(context,HttpService.class);
        i.putExtra(CloudConstants.KEY_API,10);
        i.putExtra(CloudConstants.KEY_URL,ApiConstants.COMMENT_REPLY_URL);
        i.putExtra(CloudConstants.KEY_MSG,m);
        i.putExtra(CloudConstants.KEY_PARSER,ApiParams.GET_REPLY_PARSER);


        // The cast requires buildCommonParams to return a HashMap; any other Map type fails here
        // with a ClassCastException.
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("action","get_news_reply");
        params.put("aid",aid);
        params.put("classid",classId);
        params.put("limit",limit+"");
        params.put("page",page+"");
        params.put("zt",zt);

        // Device id and city are added to the common parameters on every reply request.
        params.put("deviceid", CommonUtils.getDeviceImei(context));
        params.put("cityname", PreferenceHelper.getRCity(context));
        RequestParams p = new RequestParams();
        p.setParams(params);

        // The key "map" must match the extra that handle reads back as RequestParams.
        i.putExtra("map", p);
        context.startService(i);
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        // A missing service is logged and turned into an exception, because no result could be
        // delivered without it.
        if(service == null){
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        int status = -1;
        String message = "抱歉，出错了...";
        List<Pinglun> replies = new ArrayList<Pinglun>();
        String url = intent.getStringExtra("url");
        RequestParams p = (RequestParams) intent.getSerializableExtra("map");

        Map<String, String> params = null;
        // These defaults apply when the map extra is absent or limit/page fail to parse; a parse
        // failure is only printed, so the other value may still have been read.
        int limit = 10;
        int mPage = 0;
        if (p != null) {
            params = p.getParams();
            try {
                limit = Integer.parseInt(params.get("limit"));
                mPage = Integer.parseInt(params.get("page"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // With no URL, no request is made and the default status -1 and error message are sent.
        if (!TextUtils.isEmpty(url)) {
            // params is null when the Intent carried no map.
            String json = HttpHelper.postFormText(url, params);
            // A body of exactly "[]\n" is handled by the else-if below as an empty result rather
            // than parsed as an object.
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject root = new JSONObject(json);
                message = root.getString("message");
                int statecode = root.getInt("statecode");
                // A statecode of 0 means the server reported failure; its message is still passed
                // on.
                if (statecode == 0) {
                    status = -1;
                } else {
                    JSONObject d = root.getJSONObject("data");
                    int total = d.getInt("total");
                    if (total == 0) {
                        status = 3;
                    } else if( total< (limit*mPage) ){
                        status = 2;
                    } else {
                        // Without a "posts" array, page > 0 gives 2 and page 0 gives 3; a negative
                        // page leaves status at -1.
                        if(d.has("posts")){
                            JSONArray array = d.getJSONArray("posts");
                            for(int i =0;i<array.length();i++){
                                JSONObject j = array.getJSONObject(i);
                                Pinglun p1 = new Pinglun();
                                p1.tid = j.getString("tid");
                                p1.content = j.getString("content");
                                p1.dateline = j.getLong("dateline");
                                p1.author = j.getString("author");
                                p1.authorid = j.getString("authorid");
                                p1.avatar = j.getString("avatar");

                                replies.add(p1);
                            }
                            // An empty array on a later page means the end of the list, while on
                            // the first page it means there are no replies at all.
                            if (array.length() == 0 && mPage > 0) {
                                status = 2;
                            } else if ((array.length() == 0) && (mPage == 0)) {
                                status = 3;
                            } else {
                                status = 1;
                            }
                        } else {
                            if (mPage > 0) {
                                status = 2;
                            } else if (mPage == 0) {
                                status = 3;
                            }
                        }
                    }
                }
            } else if ("[]\n".equals(json)) {
                // The literal "[]\n" body is reported as an empty list (status 3) with the generic
                // error text.
                status = 3;
                message = "抱歉，出错了...";
            } else {
                message = "抱歉，出错了...";
            }
        }
        // The list is sent in every case, empty on error, so the receiver must check the status
        // before using it.
        service.sendResult(intent, status, message, replies);
    }


}
