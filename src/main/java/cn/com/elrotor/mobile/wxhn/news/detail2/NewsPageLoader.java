/*
 * Loads one page of news items for a column in two steps: loadNewsPage returns a slice of the rows
 * already stored for that column and starts HttpService with a request for the same page, and
 * handle, given that service and request intent, posts the request, turns each JSON entry into a
 * NewsItem and reconciles the stored rows position by position. The caller gets the cached slice
 * at once; the fresh list and a result code go back later through service.sendResult, which
 * carries the Messenger placed in the intent. Both sides share the per-column last-update time
 * kept in PreferenceHelper under type 1: loadNewsPage sends it as rtime for later pages, and
 * handle advances it when the first page reports a newer lasttime. handle reports -1 on failure, 0
 * when page 0 changed nothing, 1 when data was stored or changed, 2 past the last page and 3 when
 * there is no data.
 */
package cn.com.elrotor.mobile.wxhn.news.detail2;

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
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.xhnnews.adapter.ArticleType;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsPageLoader implements IntentHandler {

    public NewsPageLoader() {
    }

    /**
     * @param context   上下文
     * @param colId     栏目/新闻ID
     * @param limit     每页条数
     * @param page      页
     * @param msg       结果反馈
     * @return List<NewsItem>
     */
    public static List<NewsItem> loadNewsPage(Context context, String colId,
                                           int limit, int page,
                                           Messenger msg) {
        // Stays null when the network is up and page is above 0, so those calls return an empty
        // list and depend wholly on the service result.
        List<NewsItem> localNews = null;

        // The cache is read only when offline or for the first page.
        if ((!CommonUtils.isNetworkAvailable(context)) || page == 0) {
            //无网络或第一页数据
            RuntimeExceptionDao<NewsItem, Integer> newsTopDao = DBHelper.getHelper(context).getDBDao(NewsItem.class);
            localNews = newsTopDao.queryForEq("ColId", colId);
        }

        List<NewsItem> topList2=new ArrayList<NewsItem>();
        // The slice starts at limit*page; a cache holding no more rows than that yields an empty
        // list.
        if(localNews==null || localNews.size()<=limit*page){


        }else{
            // The end index is clamped to the list size: with limit 10 and 25 stored rows, page 0
            // gives rows 0-9 and page 2 gives rows 20-24.
            topList2= localNews.subList(limit*page,
                    (page+1)*limit >localNews.size() ? localNews.size() : (page+1)*limit );
        }

        // The network request is started on every call, even offline or when the cache already
        // filled the slice.
        Intent i = new Intent(context, HttpService.class);

        i.putExtra(CloudConstants.KEY_API, 5);
        i.putExtra(CloudConstants.KEY_URL, ApiConstants.LEADER_LIST_URL);
        i.putExtra(CloudConstants.KEY_MSG, msg);
        i.putExtra(CloudConstants.KEY_PARSER, ApiParams.PARSER_LEADER_LIST);
        // The cast needs buildCommonParams to return a HashMap, or a ClassCastException ends the
        // call before the service starts.
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("action",  "get_leader_list");
        params.put("ID", colId);
        params.put("limit", String.valueOf(limit));
        // handle parses limit and page back out of this map to place the results in the stored
        // list.
        params.put("page", String.valueOf(page));

        long lastTime = PreferenceHelper.getLastTimeForType(context, colId,
                1);
        // rtime goes out only for pages after the first and only when a time is stored, so page 0
        // always asks for the full first page.
        if (lastTime > 0 && page > 0) {
            params.put("rtime", String.valueOf(lastTime));
        }

        RequestParams map = new RequestParams();
        map.setParams(params);
        // handle reads the parameters back from the "map" extra.
        i.putExtra("map", map);
        context.startService(i);
        return topList2;
    }

    /**
     * Writes the item over the row with the same database id and returns the count of updated rows
     * from the DAO.
     */
    public static int updateNews(Context context, NewsItem newsItem) {
        RuntimeExceptionDao<NewsItem, Integer> newsTopDao = DBHelper.getHelper(context).getDBDao(NewsItem.class);
        return newsTopDao.update(newsItem);
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        // No result is sent in this case; the exception goes to the caller.
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        // Defaults that are sent unchanged when the url is empty or the response is null or empty.
        String msg = "抱歉，出错了...";
        int resultCode = -1;
        List<NewsItem> tuijianList = new ArrayList<NewsItem>();
        String url = intent.getStringExtra("url");
        // Used when the map is absent or a value fails to parse; limit is parsed first, so a bad
        // limit also leaves page at 0.
        int limit = 10;
        int page = 0;
        String ColId = "";
        RequestParams requestParams = (RequestParams) intent
                .getSerializableExtra("map");
        Map<String, String> params = (requestParams != null) ? requestParams
                .getParams() : null;
        if (requestParams != null) {
            try {
                limit = Integer.parseInt(params.get("limit"));
                page = Integer.parseInt(params.get("page"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ColId = params.get("ID");
        }
        boolean isNeedUpdate = false;
        // 结果已提前发送时不再重复发送
        boolean isResultSent = false;

        if (!TextUtils.isEmpty(url)) {
            String data = HttpHelper.postFormText(url, params);
            // A body of exactly "[]\n" is handled by the else branch as code 3.
            if (data != null && !("").equals(data) && !data.equals("[]\n")) {

                JSONObject jobj = new JSONObject(data);
                // A missing message or statecode key throws a JSONException that leaves handle
                // without sending any result.
                msg = jobj.getString("message");
                int statecode = jobj.getInt("statecode");

                if (statecode == 0) {
                    resultCode = -1;
                } else {
                    // 最后更新时间
                    long lastTime = PreferenceHelper.getLastTimeForType(
                            service, ColId, 1);
                    long lasttime = jobj.getLong("lasttime");

                    JSONObject data_obj = jobj.getJSONObject("data");
                    int totalpages = data_obj.getInt("totalpages");

                    RuntimeExceptionDao<NewsItem, Integer> newsTopDao = DBHelper
                            .getHelper(service).getDBDao(NewsItem.class);
                    List<NewsItem> localNews = newsTopDao.queryForEq("ColId",
                            ColId);

                    // Pages are zero-based: with totalpages 3, pages 0 to 2 are fetched and page 3
                    // gives code 2, while totalpages 0 gives code 3; neither case touches the
                    // database.
                    if (page >= totalpages) {
                        if (totalpages == 0) {
                            resultCode = 3;
                        } else {
                            resultCode = 2;
                        }
                    } else {

                        // Only page 0 moves the stored time forward; a change counts as an update
                        // only when an earlier time existed.
                        if (page == 0 && lasttime > lastTime) {
                            if (lastTime > 0) {
                                isNeedUpdate = true;
                            }
                            PreferenceHelper.setLastTimeForType(service,
                                    ColId, lasttime, 1);
                        }

                        JSONArray jary = data_obj.getJSONArray("value");

                        // Every required key must be present; one missing key throws and ends the
                        // whole handle.
                        for (int c = 0; c < jary.length(); c++) {
                            JSONObject jobj_news = jary.getJSONObject(c);
                            NewsItem newsItem = new NewsItem();
                            newsItem.newsID = jobj_news.getString("ID");
                            newsItem.tid = jobj_news.getString("DID");
                            newsItem.Title = jobj_news.getString("title");
                            newsItem.ColId = ColId;
                            newsItem.ClassID = jobj_news.getString("ClassID");
                            newsItem.ClassName = jobj_news.getString("ClassCn");
                            newsItem.Other1 = jobj_news.getString("absContent");
                            newsItem.CREATEDATE = jobj_news.getLong("PublishTime");
                            // IsPic is read as a string and parsed, while IsAtlas is read as an
                            // int.
                            int isPic = Integer.parseInt(jobj_news.getString("IsPic"));
                            newsItem.IsPic = isPic;
                            int isAtlas=jobj_news.getInt("IsAtlas");
                            newsItem.IsAtlas =isAtlas;
                            newsItem.Statusdirect = jobj_news.getString("Statusdirect");
                            if(jobj_news.has("show")){
                                newsItem.hits= jobj_news.getString("show");
                            }

                            newsItem.IsBigPic = jobj_news.getInt("IsBigPic");
                            newsItem.BigPic = jobj_news.getString("BigPic");

                            // Big image wins over the IsAtlas kinds, which win over IsPic:
                            // IsBigPic 0, IsAtlas 0 and IsPic 1 give TYPE_THUMB, and an IsPic
                            // other than 0 or 1 leaves the type NewsItem starts with.
                            if(newsItem.IsBigPic==1){
                                newsItem.setItemType(ArticleType.TYPE_BIGIMG.ordinal());
                            }else if (isAtlas==1){
                                //图集1
                                newsItem.setItemType(ArticleType.TYPE_ATLAS.ordinal());
                            } else if(isAtlas==2){
                                newsItem.setItemType(ArticleType.TYPE_SUB.ordinal());
                            }else if (isAtlas==7){
                                newsItem.setItemType(ArticleType.TYPE_AD.ordinal());
                            }else if (isAtlas==12){
                                newsItem.setItemType(ArticleType.TYPE_VIDEO.ordinal());
                            }else{
                                if(isPic==0){
                                    newsItem.setItemType(ArticleType.TYPE_TEXT.ordinal());
                                }else if(isPic==1){
                                    newsItem.setItemType(ArticleType.TYPE_THUMB.ordinal());
                                }
                            }


                            if(newsItem.IsPic==1){
                                // IsAtlas 7 and 12 take the small picture from "ypic"; every other
                                // picture item takes it from "pic".
                                if(newsItem.IsAtlas==7 || newsItem.IsAtlas==12){
                                    newsItem.SmallPicUrl = jobj_news.getString("ypic");
                                }else{
                                    newsItem.SmallPicUrl = jobj_news.getString("pic");
                                }
                            }

                            newsItem.Url = jobj_news.getString("Url");

                            if(jobj_news.has("biaoqian")){
                                newsItem.biaoqian=jobj_news.getString("biaoqian");
                            }
                            if(jobj_news.has("tnum")){
                                newsItem.tnum=jobj_news.getInt("tnum");
                            }

                            // Fewer than three tuji entries throws here and is caught, keeping the
                            // URLs set before the failure and the rest of the item.
                            if(newsItem.IsAtlas==1 && newsItem.tnum>0){
                                try {
                                    JSONArray arr=jobj_news.getJSONArray("tuji");
                                    newsItem.ImageUrl1=arr.getJSONObject(0).getString("ImageUrl");
                                    newsItem.ImageUrl2=arr.getJSONObject(1).getString("ImageUrl");
                                    newsItem.ImageUrl3=arr.getJSONObject(2).getString("ImageUrl");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            if(jobj_news.has("iswpp")){
                                newsItem.iswpp = jobj_news.getInt("iswpp");
                            }

                            tuijianList.add(newsItem);
                        }

                        // On later pages the code sent is 2 for an empty page or 1 otherwise; the
                        // code worked out further down is not sent again.
                        if(page > 0){
                            if (tuijianList.size() == 0) {
                                resultCode = 2;
                            } else {
                                resultCode = 1;
                                if (lasttime > lastTime) {
                                    msg = "新闻有更新！";
                                }
                            }
                            isResultSent = true;
                            service.sendResult(intent, resultCode, msg,
                                    tuijianList);
                        }

                        // Item c lines up with stored row limit*page+c: with limit 10, page 1 and
                        // 15 stored rows, items 0-4 are compared with rows 10-14 and items from 5
                        // on are created.
                        for (int c = 0; c < jary.length(); c++) {
                            NewsItem newsItem = tuijianList.get(c);
                            if (localNews.size() <= (limit * page + c)) {
                                newsTopDao.create(newsItem);
                                isNeedUpdate = true;
                            } else if (!localNews.get(limit * page + c)
                                    .isSameContent(newsItem)) {
                                // Reusing the stored id makes the update overwrite that row
                                // instead of adding one.
                                newsItem.id = localNews.get(limit * page + c).id; // 添加数据库id
                                newsTopDao.update(newsItem);
                                isNeedUpdate = true;
                            }
                        }

                        //删除多余数据
                        if(localNews.size() > (limit * page+jary.length()) && jary.length()<limit){
                            newsTopDao.delete(localNews.subList(limit * page + jary.length(), localNews.size()));
                            isNeedUpdate = true;
                        }

                        // localNews is the list read before this call's changes, so its size
                        // reflects the stored rows before the sync.
                        if (jary.length() == 0 || localNews.size()<(limit * page)) {
                            if (page == 0) {
                                resultCode = 3;
                            } else {
                                resultCode = 2;
                            }
                        } else if (!isNeedUpdate && page <= 0) {
                            resultCode = 0;
                        } else {
                            resultCode = 1;
                            if (page > 0 && lasttime > lastTime) {
                                msg = "新闻有更新！";
                            }
                        }
                    }
                }

            } else if ("[]\n".equals(data)) {
                // An empty JSON array body is reported as code 3 with the generic message.
                resultCode = 3;
                msg = "抱歉，出错了...";
            }

        }

        // The single send for every path that did not send early; tuijianList is empty on the
        // error and past-the-end codes.
        if (!isResultSent) {
            service.sendResult(intent, resultCode, msg, tuijianList);
        }

    }

}
