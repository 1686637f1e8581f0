/*
 * Keeps the leader index in step with the server: loadLeaderIndex returns every stored XZ_leader
 * with its news list rebuilt, and starts HttpService with a request for the index. handle, given
 * that service and intent, posts the request, turns each entry of the data array into an
 * XZ_leader, matches it by position against the stored rows, updating changed rows, creating new
 * ones and deleting the surplus tail, and then sends code 0 if nothing changed or 1 otherwise.
 * Both paths fill each leader's newsList through parseRelatedNews, which turns the related JSON
 * array string into NewsItems.
 */
package cn.com.elrotor.mobile.wxhn.news.detail2;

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
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.xhnnews.adapter.ArticleType;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XzLeaderLoader  implements IntentHandler {



    public XzLeaderLoader() {

    }
    /**
     * Returns the stored leaders at once; the fresh list arrives later through the Messenger
     * placed in the request.
     */
    public static List<XZ_leader> loadLeaderIndex(Context context, Messenger msg) {

        //dao初始化
        RuntimeExceptionDao<XZ_leader, Integer> leaderDao = DBHelper.getHelper(context).getDBDao(XZ_leader.class);
        List<XZ_leader> leaderIndexlist = leaderDao.queryForAll();
        if(leaderIndexlist!=null && leaderIndexlist.size()>0){
            for(int i=0;i<leaderIndexlist.size();i++){
                // Clearing first makes newsList hold only what parseRelatedNews returns from the
                // stored related text.
                leaderIndexlist.get(i).newsList.clear();
                leaderIndexlist.get(i).newsList.addAll(parseRelatedNews(leaderIndexlist.get(i).getRelated()));
            }

        }

        Intent i = new Intent(context, HttpService.class);
        i.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_48);
        i.putExtra(CloudConstants.KEY_URL, ApiConstants.LEADER_INDEX_URL);
        i.putExtra(CloudConstants.KEY_MSG, msg);
        i.putExtra(CloudConstants.KEY_PARSER, ApiParams.PARSER_LEADER_INDEX);
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("action", "get_leader_index");
        RequestParams map = new RequestParams();
        map.setParams(params);
        i.putExtra("map", map);
        // The request is started even when the table was empty and the returned list is empty.
        context.startService(i);
        return leaderIndexlist;
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        String msg = "抱歉，出错了...";
        int resultCode = -1;
        List<XZ_leader> leaderIndexlist = new ArrayList<XZ_leader>();
        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams) intent
                .getSerializableExtra("map");
        Map<String, String> params = (requestParams != null) ? requestParams
                .getParams() : null;
        // Set by any create, update or delete, and it decides between code 0 and 1.
        boolean isNeedUpdate = false;

        if (!TextUtils.isEmpty(url)) {
            String data = HttpHelper.postFormText(url, params);
            // Same empty checks as the paged news loader; null or empty data sends -1 with the
            // generic message.
            if (data != null && !("").equals(data) && !data.equals("[]\n")){
                JSONObject jobj = new JSONObject(data);
                msg = jobj.getString("message");
                int statecode = jobj.getInt("statecode");

                if (statecode == 0) {
                    resultCode = -1;
                } else {
                    // Here data is an array of leaders; a missing key throws a JSONException and
                    // no result is sent.
                    JSONArray jary = jobj.getJSONArray("data");

                    //dao初始化
                    RuntimeExceptionDao<XZ_leader, Integer> leaderDao = DBHelper.getHelper(service).getDBDao(XZ_leader.class);
                    // New entries are matched to stored rows by index, not by did, so a reordered
                    // index counts as changes.
                    List<XZ_leader> oldLeaderList = leaderDao.queryForAll();

                    for (int i = 0; i < jary.length(); i++) {   //循环 加入数据
                        JSONObject jo = jary.getJSONObject(i);
                        XZ_leader xzleader = new XZ_leader();
                        xzleader.setDid(jo.getString("ID"));   //目前，dbid->did
                        xzleader.setTitle(jo.getString("Title"));
                        xzleader.setAbsContent(jo.getString("absContent"));
                        xzleader.setPicUrl(jo.getString("PicUrl"));
                        xzleader.setKeyWords(jo.getString("KeyWords"));
                        xzleader.setRelated(jo.getString("related"));
                        xzleader.setClassID(jo.getString("ClassID"));

                        if (oldLeaderList.size()>i){
                            XZ_leader old=oldLeaderList.get(i);

                            // A row that differs under XZ_leader.equals takes the stored id so the
                            // update overwrites it in place.
                            if (!old.equals(xzleader)){
                                xzleader.setId(old.getId());
                                leaderDao.update(xzleader);
                                isNeedUpdate=true;
                            }
                        }else{
                            leaderDao.create(xzleader);
                            isNeedUpdate=true;
                        }

                        // Filled after the database write from the same related text that was
                        // stored.
                        xzleader.newsList.clear();
                        xzleader.newsList.addAll(parseRelatedNews(xzleader.getRelated()));
                        leaderIndexlist.add(xzleader);



                    }
                    // With 5 stored rows and 3 new entries, rows 3 and 4 are deleted.
                    if(oldLeaderList.size()>leaderIndexlist.size()){ //新数据数量少，需删除存储的多余数据
                        leaderDao.delete(oldLeaderList.subList(leaderIndexlist.size(),oldLeaderList.size()));
                        isNeedUpdate=true;
                    }

                    // Code 0 means the stored index already matched; any write gives 1.
                    if (isNeedUpdate == false) {
                        resultCode = 0;
                    } else {
                        resultCode = 1;
                    }
                }

            }else if ("[]\n".equals(data)) {
                resultCode = 3;
                msg = "抱歉，出错了...";
            }

        }

        // leaderIndexlist is empty unless the server returned data with a non-zero statecode.
        service.sendResult(intent, resultCode, msg, leaderIndexlist);

    }

    /**
     * Parses a JSON array of related news into NewsItems; a failure on any entry ends the loop, so
     * the list returned holds only the entries parsed before it.
     */
    public static List<NewsItem> parseRelatedNews( String related){
        List<NewsItem> relatedNews = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(related);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                NewsItem newsItem = new NewsItem();
                newsItem.newsID = obj.getString("ID");
                newsItem.tid = obj.getString("DID");
                newsItem.Title = obj.getString("title");
                newsItem.ClassID = obj.getString("ClassID");
                newsItem.ClassName = obj.getString("ClassCn");
                newsItem.CREATEDATE = obj.getLong("PublishTime");
                // IsPic and IsAtlas arrive as strings. A non-numeric value throws
                // NumberFormatException, which the handler below catches like a JSONException.
                int isPic = Integer.parseInt(obj.getString("IsPic"));
                newsItem.IsPic = isPic;
                int isAtlas=Integer.parseInt(obj.getString("IsAtlas"));
                newsItem.IsAtlas =isAtlas;
                newsItem.Statusdirect = obj.getString("Statusdirect");

                newsItem.IsBigPic = obj.getInt("IsBigPic");
                newsItem.BigPic = obj.getString("BigPic");



                // A big image wins; IsAtlas 0, 3, 5, 6, 8, 9 and 10 fall back to IsPic, and a
                // value not listed, such as 4, leaves the default item type.
                if(newsItem.IsBigPic==1){
                    newsItem.setItemType(ArticleType.TYPE_BIGIMG.ordinal());
                }else if (isAtlas==0||isAtlas==3||isAtlas==5||isAtlas==6||isAtlas==8||isAtlas==9||isAtlas==10){
                    if(isPic==0){
                        newsItem.setItemType(ArticleType.TYPE_TEXT.ordinal());
                    }else if(isPic==1){
                        newsItem.setItemType(ArticleType.TYPE_THUMB.ordinal());
                    }
                }else if (isAtlas==1){
                    //图集1
                    newsItem.setItemType(ArticleType.TYPE_ATLAS.ordinal());
                }else if (isAtlas==7){
                    newsItem.setItemType(ArticleType.TYPE_AD.ordinal());
                }else if(isAtlas==2){
                    newsItem.setItemType(ArticleType.TYPE_SUB.ordinal());
                }

                // pic is required for every entry, unlike the paged loader, which reads it only
                // for picture items.
                newsItem.SmallPicUrl = obj.getString("pic");

                newsItem.Url = obj.getString("Url");
                if(obj.has("biaoqian")){
                    newsItem.biaoqian=obj.getString("biaoqian");
                }
                if(obj.has("tnum")){
                    newsItem.tnum=obj.getInt("tnum");
                }
                // Images come from "ImagePic"; fewer than three tuji entries throws a
                // JSONException that the catch below takes, dropping this entry and all later
                // ones.
                if(newsItem.IsAtlas==1 && newsItem.tnum>0){
                    JSONArray arr=obj.getJSONArray("tuji");
                    newsItem.ImageUrl1=arr.getJSONObject(0).getString("ImagePic");
                    newsItem.ImageUrl2=arr.getJSONObject(1).getString("ImagePic");
                    newsItem.ImageUrl3=arr.getJSONObject(2).getString("ImagePic");
                }

                relatedNews.add(newsItem);
            }
        } catch (JSONException | NumberFormatException e) {

            e.printStackTrace();
        }



        return relatedNews;
    }
}
