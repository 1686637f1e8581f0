/*
 * Serves a paged news list for a column from the local cache and refreshes it from either the push
 * list or a cloud list, chosen by the what code. requestNewsList slices the cached rows for the
 * requested page, fills each row's videoInfo and starts HttpService with an intent whose map
 * carries limit, page and what. handle reads those back, posts the form and parses the items. It
 * also stores the server's lasttime for page 0 in PreferenceHelper, saves an optional menu through
 * saveMenu and syncs the cached rows by position. A page after the first is delivered before the
 * cache is written; page 0 is delivered afterwards, with a status saying whether anything changed.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.flag.CountFlag;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.video.a.VideoParser;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.SimpleNews;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新闻列表。返回本地缓存中对应页的记录，同时向服务端请求最新数据，
 * 结果与数据库比对并写入后回调。
 */
public class NewsListFetcher implements IntentHandler {


    /**
     * 无网络或请求第一页时从数据库读取缓存，返回对应页的记录，并发起网络请求。
     */
    public static List<NewsRecord> requestNewsList(Context mCtx, String class_id, int limit, int page, Messenger msg_cb, int what) {

        List<NewsRecord> newsRecordList = null;
        // The cache is read only when offline or for page 0. Online requests for later pages
        // return an empty list and wait for the network result.
        if (!CommonUtils.isNetworkAvailable(mCtx) || page == 0) {
            RuntimeExceptionDao<NewsRecord, Integer> dao = NewsDbHelper.getInstance(mCtx).getCachedDao(NewsRecord.class);
            newsRecordList = dao.queryForEq("ColId", class_id);
        }


        List<NewsRecord> newsRecordListTemp = null;
        // Page slicing example: limit 20, page 1 and 35 cached rows gives subList(20, 35). With 20
        // or fewer cached rows, page 1 gets an empty list.
        if (newsRecordList != null && newsRecordList.size() > limit * page) {
            newsRecordListTemp = newsRecordList.subList(limit * page, (page + 1) * limit > newsRecordList.size() ? newsRecordList.size() : (page + 1) * limit);
        } else {
            newsRecordListTemp = new ArrayList<NewsRecord>();
        }

        if (newsRecordListTemp.size() > 0) {
            for (int j = 0; j < newsRecordListTemp.size(); j++) {
                NewsRecord record = newsRecordListTemp.get(j);
                // videoInfo is rebuilt from the stored video string for each cached record
                // returned, and it takes the record's title.
                record.videoInfo = VideoParser.parse(record.video);
                record.videoInfo.title = record.title;
            }
        }

        Intent i = new Intent(mCtx, HttpService.class);
        i.putExtra("api", 3);
        i.putExtra("url", ApiConstants.WXHN_PUSH_URL);
        i.putExtra("msg", msg_cb);
        i.putExtra("parser", NewsListFetcher.class);
        // what above 2 uses the cloud common parameters instead of the base ones, matching the
        // cloud list URLs chosen below.
        Map<String, String> params = what > 2 ? CloudConstants.buildCommonParams() : ApiConstants.buildBaseParams();

        // what 0 sends classid and what 1 sends ID; what 3 (政务公开栏目) sends type_id and what 4
        // (专题全部列表) classid to the cloud list URLs. Any other value sends none, and handle()
        // then uses an empty class id.
        if (what == 0) {
            params.put("action", "get_news_list");
            params.put("classid", class_id);
        } else if (what == 1) {
            params.put("action", "get_leader_list");
            params.put("ID", class_id);
        } else if (what == 3 || what == 4) {
            params.put(what == 3 ? "type_id" : "classid", class_id);
            i.putExtra("url", what == 3 ? CloudConstants.LIVELIHOOD_GET_LIST_URL : CloudConstants.TOPIC_LIST_URL);
        }

        // limit, page and what travel in the same map so handle can recover them; page is
        // zero-based here.
        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        params.put("what", String.valueOf(what));
        // The stored lasttime for this class id is sent as rtime only for pages after the first,
        // and only when a value above zero has been stored.
        long rtime = PreferenceHelper.getLastTime(mCtx, class_id);
        if (rtime > 0 && page > 0) {
            params.put("rtime", String.valueOf(rtime));
        }
        RequestParams req_params = new RequestParams();
        req_params.setParams(params);
        i.putExtra("map", req_params);
        mCtx.startService(i);
        return newsRecordListTemp;
    }

    /**
     * Writes a changed record back over its cached row by id and returns ORMLite's count of rows
     * updated.
     */
    public static int updateNews(Context mCtx, NewsRecord newsRecord) {
        RuntimeExceptionDao<NewsRecord, Integer> dao = NewsDbHelper.getInstance(mCtx).getCachedDao(NewsRecord.class);
        return dao.update(newsRecord);
    }

    @Override
    public void handle(HttpService service, Intent i) throws Exception {

        // Status codes set below: -1 error; 0 page 0 matched the cache; 1 changed, or a later page
        // delivered; 2 nothing on a later page, or a page beyond totalpages; 3 the empty-body
        // marker, or nothing on page 0.
        int status = -1;
        String msg = "抱歉，出错了...";
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<NewsRecord> list_news = new ArrayList<NewsRecord>();
        String url = i.getStringExtra("url");
        RequestParams req = (RequestParams) i.getSerializableExtra("map");
        Map<String, String> params = null;
        String class_id = "";
        // These defaults stand if the map is missing. Parsing stops at the first bad value, so a
        // non-numeric limit, for example, also leaves page at 0 and what at 0.
        int limit = ApiConstants.MAX_RETRY_COUNT;
        int page = 0;
        int what = 0;
        if (null != req) {
            params = req.getParams();
            try {
                limit = Integer.parseInt(params.get("limit"));
                page = Integer.parseInt(params.get("page"));
                what = Integer.parseInt(params.get("what"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The class id key matches the one requestNewsList used for that what; what 2 or an
            // unknown code leaves class_id empty.
            if(what==0)
            {
                class_id = params.get("classid");
            }
            else if (what == 1)
            {
                class_id = params.get("ID");
            }
            else if (what > 2)
            {
                // 云端列表的页码从1开始
                class_id = params.get(what == 3 ? "type_id" : "classid");
                // Only the outgoing page parameter is shifted, so page 0 is sent as 1. The local
                // page stays zero-based for the index math below.
                params.put("page", String.valueOf(page + 1));
            }

        }
        boolean isHandled = false;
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
                        JSONObject json_data = json.getJSONObject("data");
                        // lasttime is required in wxhnpush lists. If it is missing, getLong throws
                        // and nothing is delivered from this method. Cloud lists carry it in data.
                        long rtime = what > 2 ? json_data.optLong("lasttime") : json.getLong("lasttime");
                        // oldtime is the value stored by the previous page-0 response for this
                        // class id, read before it may be overwritten below.
                        long oldtime = PreferenceHelper.getLastTime(service, class_id);

                        // totalpages is required in both list formats; a missing key throws before
                        // any cache work.
                        int totalpages = json_data.getInt("totalpages");
                        // When present, the menu replaces the stored menu entries for this class
                        // id, even if the requested page turns out to be beyond totalpages.
                        if (json_data.has("menu")) {
                            JSONArray menuArr = json_data.getJSONArray("menu");
                            saveMenu(service, menuArr, class_id);
                        }
                        RuntimeExceptionDao<NewsRecord, Integer> dao = NewsDbHelper.getInstance(service).getCachedDao(NewsRecord.class);

                        // db_list is the full cached column in query order; its positions line up
                        // with server pages as page * limit + index.
                        List<NewsRecord> db_list = dao.queryForEq("ColId", class_id);


                        // A zero-based page equal to totalpages is already past the end. For
                        // example, page 2 with totalpages 2 gives status 2, and totalpages 0 gives
                        // 3; in both cases no items are parsed or cached.
                        if (page >= totalpages) {
                            // 请求页超过总页数，没有新内容
                            status = totalpages == 0 ? 3 : 2;
                        } else {
                            boolean isChanged = false;

                            if (page == 0) {
                                // 只在请求第一页时更新服务器时间戳
                                if (rtime > oldtime) {
                                    // A newer server time is always stored, but it marks the list
                                    // as changed only when oldtime is non-negative. For the
                                    // system-message column it also sets the system-message flag
                                    // and posts CountFlag(true) on RxBus.
                                    if (oldtime >= 0) {
                                        isChanged = true;
                                        if (class_id.equals(String.valueOf(ApiConstants.SYSTEM_MESSAGE_CLASS_ID))) {
                                            PreferenceHelper.setHasSystemMessage(service, true);
                                            RxBus.getInstance().post(new CountFlag(true));
                                        }

                                    }
                                    PreferenceHelper.setLastTime(service, class_id, rtime);

                                }
                            }

                            // Cloud lists keep their items under data.data, the push list under
                            // data.value.
                            JSONArray arr = json_data.getJSONArray(what > 2 ? "data" : "value");
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject item = arr.getJSONObject(j);
                                NewsRecord record = new NewsRecord();
                                record.newsID = item.getString("ID");
                                record.DID = item.getString("DID");
                                record.title = item.getString("title");
                                record.ColId = class_id;
                                record.ClassID = item.getString("ClassID");
                                record.ClassCn = item.getString("ClassCn");
                                record.absContent = item.getString("absContent");
                                record.PublishTime = item.getLong("PublishTime");
                                // IsPic arrives as a string and is parsed, so a non-numeric value
                                // throws NumberFormatException and ends handle.
                                record.IsPic = Integer.parseInt(item.getString("IsPic"));
                                record.IsAtlas = item.getInt("IsAtlas");
                                record.Statusdirect = item.getString("Statusdirect");
                                if (item.has("show")) {
                                    record.show = item.getString("show");
                                }
                                record.IsBigPic = item.getInt("IsBigPic");
                                record.BigPic = item.getString("BigPic");
                                if (item.has("flag")) {
                                    record.flag = item.getInt("flag");
                                }

                                // assignItemType runs once IsPic, IsAtlas, IsBigPic, show and flag
                                // are set, and before pic, reply, tnum, the atlas images and video
                                // are filled in.
                                NewsRecord.assignItemType(record);
                                if (record.IsPic == 1) {
                                    // IsAtlas 为 7 或 12 时取 ypic，否则取 pic
                                    if (record.IsAtlas == 7 || record.IsAtlas == 12) {
                                        record.pic = item.getString("ypic");
                                    } else {
                                        record.pic = item.getString("pic");
                                    }
                                }
                                if (item.has("reply")) {
                                    record.reply = item.getInt("reply");
                                }
                                if (item.has("replynumber")) {
                                    record.replynumber = item.getString("replynumber");
                                }
                                record.Url = item.getString("Url");

                                if (item.has("biaoqian")) {
                                    record.biaoqian = item.getString("biaoqian");
                                }
                                if (item.has("tnum")) {
                                    record.tnum = item.getInt("tnum");
                                }
                                if (record.IsAtlas == 1 && record.tnum > 0) {
                                    JSONArray pics = null;
                                    // Only the first three tuji entries are read. With fewer, the
                                    // caught exception leaves the rest unset; for example, two
                                    // entries fill ImageUrl1 and ImageUrl2 and leave ImageUrl3 as
                                    // it was.
                                    try {
                                        pics = item.getJSONArray("tuji");
                                        JSONObject pic = pics.getJSONObject(0);
                                        record.ImageUrl1 = pic.getString("ImageUrl");
                                        pic = pics.getJSONObject(1);
                                        record.ImageUrl2 = pic.getString("ImageUrl");
                                        pic = pics.getJSONObject(2);
                                        record.ImageUrl3 = pic.getString("ImageUrl");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (item.has("iswpp")) {
                                    record.iswpp = item.getInt("iswpp");
                                }
                                if (item.has("video")) {
                                    record.video = item.getString("video");
                                    record.videoInfo = VideoParser.parse(record.video);
                                    record.videoInfo.title = record.title;
                                }
                                list_news.add(record);
                            }

                            // 非第一页时直接返回结果，之后只更新数据库
                            if (page > 0) {
                                // For a later page the parsed items are sent now, with status 1 if
                                // there are any or 2 if none. isHandled stops the second send at
                                // the end, while the cache sync below still runs.
                                status = list_news.size() == 0 ? 2 : 1;
                                if (status == 1 && rtime > oldtime) {
                                    msg = "新闻有更新！";
                                }
                                service.sendResult(i, status, msg, list_news);
                                isHandled = true;
                            }



                            // Each parsed item maps to cache position page * limit + j. For
                            // example, with limit 20, page 1, 25 cached rows and 8 items, items 0
                            // to 4 are compared with rows 20 to 24 and items 5 to 7 are created.
                            for (int j = 0; j < arr.length(); j++) {
                                NewsRecord record = list_news.get(j);
                                if (db_list.size() <= page * limit + j) {
                                    // 如果本地不存在，则直接添加该条记录
                                    dao.create(record);
                                    isChanged = true;
                                } else if (!db_list.get(page * limit + j).isSameAs(record)) {
                                    // Reusing the cached id makes update overwrite the row at that
                                    // position.
                                    record.id = db_list.get(page * limit + j).id;
                                    dao.update(record);
                                    isChanged = true;
                                }
                            }
                            // 当本地数据多于获取到的数据时，进行清理
                            if (db_list.size() > page * limit + arr.length() && arr.length() < limit) {
                                // Trailing rows are dropped only on a short page, since a full
                                // page may be followed by more. For example, page 0, limit 20, 30
                                // cached rows and 12 items deletes rows 12 to 29.
                                dao.delete(db_list.subList(page * limit + arr.length(), db_list.size()));
                                isChanged = true;
                            }


                            // 根据图文列表长度进行判定
                            if (arr.length() == 0 || db_list.size() < page * limit) {
                                // Status 3 or 2 also follows when the cache held fewer than page *
                                // limit rows before this response, for example page 2 with limit
                                // 20 and only 30 cached rows.
                                status = page == 0 ? 3 : 2;
                            } else {
                                if (isChanged || page > 0) {
                                    if (page > 0 && rtime > oldtime) {


                                        msg = "新闻有更新！";
                                    }
                                    // For page 0, status 1 means the cache was written or a newer
                                    // lasttime was seen, and 0 means every item matched its cached
                                    // row. For later pages this value is not sent, because the
                                    // result already went out.
                                    status = 1;
                                } else {
                                    status = 0;
                                }
                            }
                        }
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

        if (!isHandled) {
            // Sends the result for page 0 and for every error or empty outcome that does not
            // throw; list_news is empty unless items were parsed.
            service.sendResult(i, status, msg, list_news);
        }
    }

    /**
     * Replaces every stored menu entry for class_id: the old rows are deleted first, then one
     * SimpleNews row is created per array entry. A missing field in an entry throws after the
     * delete, leaving only the entries created so far. Nothing happens when class_id is empty.
     */
    private void saveMenu(Context mCtx, JSONArray menuArr, String class_id) throws JSONException {
        if (menuArr != null && !TextUtils.isEmpty(class_id) && mCtx != null) {
            RuntimeExceptionDao<SimpleNews, Integer> dao = NewsDbHelper.getInstance(mCtx).getCachedDao(SimpleNews.class);
            List<SimpleNews> newsList = dao.queryForEq("ColumnID", class_id);
            dao.delete(newsList);
            for (int i = 0; i < menuArr.length(); i++) {
                JSONObject obj = menuArr.getJSONObject(i);
                SimpleNews news = new SimpleNews();
                news.IsAtlas = obj.getInt("IsAtlas");
                news.Url = obj.getString("Url");
                news.Title = obj.getString("Title");
                news.ID = obj.getString("ID");
                news.ClassID = obj.getString("ClassID");
                news.pic = obj.getString("pic");
                news.toppic = obj.getString("toppic");
                news.ColumnID = class_id;
                dao.create(news);
            }
        }

    }
}
