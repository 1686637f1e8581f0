/*
 * Loads one news article's detail and keeps its local copy, along with its picture set, images,
 * related items and comments, in step with the server. Three static request methods each return
 * the article already stored under the numeric id, then start HttpService with an intent holding a
 * URL, a reply Messenger, a parser key and a parameter map. They differ in API number, endpoint
 * and parameter names. handle later posts that map, builds an Article from the JSON data, creates
 * or updates the stored row and runs four private sync helpers that align child rows by position
 * and report whether anything changed. The remaining static methods only query the database or
 * parse a JSON string.
 */
package cn.com.elrotor.mobile.wxhn.news.fetch;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.DateUtils2;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.CommentForNews;
import cn.com.elrotor.mobile.wxhn.news.db.IMG;
import cn.com.elrotor.mobile.wxhn.news.db.NewsDetailRelatad;
import cn.com.elrotor.mobile.wxhn.news.db.Related_news;
import cn.com.elrotor.mobile.wxhn.news.db.Tuji;
import cn.com.elrotor.mobile.xhnnews.adapter.Article;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailLoader implements IntentHandler {

    /**
     * Instance pattern used only by handle to format PublishTime as month and day followed by
     * 24-hour hour and minute.
     */
    String dateFormat = "MM月dd日 HH:mm";

    /**
     * An empty id skips the cached lookup and returns null, but a non-numeric id or zt throws
     * NumberFormatException before any request starts, since both go through Integer.parseInt.
     */
    public static Article requestNews(Context pContext, String id, String tid, String classID, String zt, Messenger msenger) {
        Article getNews = null;
        if (!TextUtils.isEmpty(id)) {
            getNews = DBHelper.getHelper(pContext).getDBDao(Article.class).queryForId(Integer.parseInt(id));
        }

        Intent mIntent = new Intent(pContext,
                HttpService.class);
        mIntent.putExtra(CloudConstants.KEY_API, 4);
        int iTmp = Integer.parseInt(zt);
        // zt of 1 selects the topic endpoint; any other number, such as 0 or 2, selects
        // NEWS_CONTENT_URL_2.
        String mUrl = iTmp == 1 ? CloudConstants.TOPIC_CONTENT_URL : CloudConstants.NEWS_CONTENT_URL_2;
        mIntent.putExtra(CloudConstants.KEY_URL, mUrl);

        mIntent.putExtra(CloudConstants.KEY_MSG, msenger);
        mIntent.putExtra(CloudConstants.KEY_PARSER,
                ApiParams.NEWS_DETAIL_PARSER);
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        // handle later reads "id" from this map and parses it as the local key, so a reply with a
        // nonzero statecode needs a numeric id here.
        map.put("id", id);
        map.put("tid", tid);
        map.put("zt", zt);
        map.put("classid", classID);
        map.put("udid", CommonUtils.getDeviceImei(pContext));
        map.put("OS", "android");
        RequestParams params = new RequestParams();
        params.setParams(map);
        mIntent.putExtra("map", params);
        pContext.startService(mIntent);
        return getNews;
    }

    /**
     * Does the same cached lookup as requestNews, but always targets PUSH_URL_AC with action
     * get_news_content. It sends the device id under "DID" rather than "udid" and passes zt on as
     * text without parsing it.
     */
    public static Article requestNewsContent(Context pContext, String id, String tid, String classID, String zt, Messenger msenger, boolean isFirst) {
        Article getNews = null;
        if (!TextUtils.isEmpty(id)) {
            getNews = DBHelper.getHelper(pContext).getDBDao(Article.class).queryForId(Integer.parseInt(id));
        }

        Intent mIntent = new Intent(pContext,
                HttpService.class);
        mIntent.putExtra(CloudConstants.KEY_API, 79);
        String mUrl = ApiConstants.PUSH_URL_AC;
        mIntent.putExtra(CloudConstants.KEY_URL, mUrl);

        mIntent.putExtra(CloudConstants.KEY_MSG, msenger);
        mIntent.putExtra(CloudConstants.KEY_PARSER,
                ApiParams.NEWS_CONTENT_PARSER);
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        map.put("action", "get_news_content");
        map.put("id", id);
        map.put("zt", zt);
        map.put("what", "0");

        map.put("classid", classID);
        map.put("DID", CommonUtils.getDeviceImei(pContext));
        map.put("OS", "android");
        RequestParams params = new RequestParams();
        params.setParams(map);
        mIntent.putExtra("map", params);
        pContext.startService(mIntent);
        return getNews;
    }

    /**
     * Unlike the other request methods there is no empty check, so id must be a numeric string or
     * parseInt throws before the intent is built.
     */
    public static Article requestNewsById(Context pContext, String id, Messenger msenger) {
        Article getNewsById = DBHelper.getHelper(pContext).getDBDao(Article.class).queryForId(Integer.parseInt(id));

        Intent mIntent = new Intent(pContext,
                HttpService.class);
        mIntent.putExtra(CloudConstants.KEY_API, 73);
        String mUrl = CloudConstants.NEWS_CONTENT_URL;
        mIntent.putExtra(CloudConstants.KEY_URL, mUrl);

        mIntent.putExtra(CloudConstants.KEY_MSG, msenger);
        mIntent.putExtra(CloudConstants.KEY_PARSER,
                ApiParams.NEWS_BY_ID_PARSER);
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        map.put("id", id);
        map.put("udid", CommonUtils.getDeviceImei(pContext));
        RequestParams params = new RequestParams();
        params.setParams(map);
        mIntent.putExtra("map", params);
        pContext.startService(mIntent);
        return getNewsById;
    }

    public static List<Tuji> getTujiList(Context pContext, String newsID) {
        List<Tuji> tujiList = DBHelper.getHelper(pContext).getDBDao(Tuji.class).queryForEq("ForID", newsID);
        // A null query result becomes an empty list so callers can iterate without a null check.
        return tujiList == null ? new ArrayList<Tuji>() : tujiList;
    }

    public static List<CommentForNews> getComments(Context pContext, int newsID) {
        // The int is turned into its decimal string because saveComments stores forID as a String.
        return DBHelper.getHelper(pContext).getDBDao(CommentForNews.class).queryForEq("forID", String.valueOf(newsID));
    }

    public static List<Related_news> getRelatedNews(Context pContext, String newsID) {
        return DBHelper.getHelper(pContext).getDBDao(Related_news.class).queryForEq("forID", newsID);
    }

    /**
     * An IllegalStateException from the helper or the query is printed and swallowed, so the
     * caller gets the empty list created first instead of an exception.
     */
    public static List<IMG> getImages(Context pContext, String newsID) {
        List<IMG> imgs = new ArrayList<IMG>();
        try {
            imgs = DBHelper.getHelper(pContext).getDBDao(IMG.class).queryForEq("forID", newsID);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return imgs;
    }

    /**
     * Malformed input is caught and the items parsed before the bad entry are returned. For
     * example, a three-element array whose second entry lacks "title" yields a one-item list.
     */
    public static List<NewsDetailRelatad> parseRelated(String retInfo) {
        List<NewsDetailRelatad> list = new ArrayList<NewsDetailRelatad>();
        try {
            JSONArray array = new JSONArray(retInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                NewsDetailRelatad item = new NewsDetailRelatad();
                // tracking_url wins when present and url is then not read; isAD below depends only
                // on whether a "type" key exists, not on its value.
                item.url = jsonObject.has("tracking_url") ? jsonObject.getString("tracking_url") : jsonObject.getString("url");
                item.status = jsonObject.getInt("status");
                item.title = jsonObject.getString("title");
                item.text = jsonObject.getString("text");
                item.img = jsonObject.getString("img");
                item.isAD = jsonObject.has("type") ? 1 : 0;
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void handle(HttpService service, Intent reqIntent)
            throws Exception {
        // A missing service is logged and rethrown as NullPointerException before any request, so
        // nothing is sent back in that case.
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        Article article = null;
        java.util.List<?> newsList = new ArrayList<Object>();
        String mUrl = reqIntent.getStringExtra("url");
        String result = "抱歉，出错了...";
        // These defaults reach sendResult unchanged when the URL is empty or the reply is null or
        // empty: code -1, the default message and an empty list.
        int errCode = -1;
        RequestParams cmdParams = (RequestParams) reqIntent
                .getSerializableExtra("map");
        Map<String, String> param = null;
        String id = "";
        if (cmdParams != null) {
            param = cmdParams.getParams();
            id = param.get("id");
        }
        if (!TextUtils.isEmpty(mUrl)) {
            // param is null when the intent has no "map", and id then stays "", which makes the
            // parse in the nonzero-statecode branch throw NumberFormatException out of handle.
            final String response = HttpHelper.postFormText(mUrl, param);
            if (response != null && !"".equals(response) && !response.equals("[]\n")) {
                JSONObject json = new JSONObject(response);
                result = json.getString("message");
                int code = json.getInt("statecode");
                if (code != 0) {
                    JSONObject data = json.getJSONObject("data");
                    RuntimeExceptionDao<Article, Object> daoArticle = DBHelper
                            .getHelper(service).getDBDao(Article.class);
                    // The stored copy is read before the new one is built so that isSameAs can
                    // choose between create, update and no write further down.
                    article = daoArticle.queryForId(Integer.parseInt(id));
                    JSONArray related = null;
                    JSONArray comment = null;
                    if (data.has("related")) {
                        related = data.getJSONArray("related");
                    }
                    if (data.has("comment")) {
                        comment = data.getJSONArray("comment");
                    }

                    Article netArticle = new Article();
                    // The local key is the requested id, while the server's own ID goes to
                    // otherID. The picture set is keyed by that server ID, but images, related
                    // news and comments are keyed by the requested id.
                    netArticle.ID = Integer.parseInt(id);
                    netArticle.otherID = data.getInt("ID");
                    // ClassID, zt and IsPic come as strings and must parse as integers, or handle
                    // ends with NumberFormatException before any row is written.
                    netArticle.ClassID = Integer.parseInt(data.getString("ClassID"));
                    netArticle.title = data.getString("title");
                    netArticle.Content = data.getString("Content");

                    // the article body arrives Base64-encoded
                    byte[] bytes = Base64.decode(netArticle.Content, Base64.DEFAULT);
                    // new String(bytes) decodes the bytes with the platform default charset.
                    netArticle.Content = new String(bytes);
                    netArticle.Editor = data.getString("Editor");
                    netArticle.Author = data.getString("Author");
                    // PublishTime is read as an integer number of seconds and stored as already
                    // formatted text.
                    netArticle.PublishTime = DateUtils2.formatSeconds(
                            data.getInt("PublishTime"), dateFormat);
                    netArticle.ClassCn = data.getString("ClassCn");
                    if (data.has("zt")) {
                        netArticle.zt = Integer.parseInt(data.getString("zt"));
                    }
                    netArticle.absContent = data.getString("absContent");
                    netArticle.IsPic = Integer.parseInt(data.getString("IsPic"));
                    // pic is read only when IsPic is exactly 1 and the key exists; otherwise the
                    // field keeps its default.
                    if (netArticle.IsPic == 1 && data.has("pic")) {
                        netArticle.pic = data.getString("pic");
                    }
                    netArticle.Url = data.getString("Url");
                    if (data.has("video")) {
                        netArticle.video = data.getString("video");
                    }
                    boolean shouldUpdateUI = false;
                    if (data.has("tnum")) {
                        netArticle.tnum = data.getInt("tnum");
                        // When tnum is absent or 0, or tuji is missing, the stored picture rows
                        // are left as they were rather than cleared.
                        if (netArticle.tnum > 0 && data.has("tuji")) {
                            // The results of saveTuji and saveImages feed shouldUpdateUI, so a
                            // change only in pictures or images reports errCode 1.
                            if (saveTuji(service, data.getJSONArray("tuji"), data.getString("ID"))) {
                                shouldUpdateUI = true;
                            }
                        }
                    }
                    if (data.has("IMG")) {
                        // Images are synced whenever the IMG key exists; an empty array then
                        // deletes every stored image under this id.
                        if (saveImages(service, data.getJSONArray("IMG"), id)) {
                            shouldUpdateUI = true;
                        }
                    }
                    if (data.has("support")) {
                        netArticle.zan = data.getString("support");
                    }
                    if (data.has("isreply")) {
                        netArticle.isreply = data.getInt("isreply");
                    }
                    if (data.has("issupport")) {
                        netArticle.issupport = data.getInt("issupport");
                    }
                    // relatad is read from the top-level object, not from data, and stored as the
                    // raw string.
                    if (json.has("relatad")) {
                        netArticle.relatad = json.getString("relatad");
                    }
                    // A first download always counts as a change; afterwards isSameAs decides
                    // whether the stored row is rewritten.
                    if (article == null) {
                        daoArticle.create(netArticle);
                        shouldUpdateUI = true;
                    } else {
                        if (article.isSameAs(netArticle)) {
                        } else {
                            // update finds the stored row because netArticle.ID was set from the
                            // same id used for queryForId above.
                            daoArticle.update(netArticle);
                            shouldUpdateUI = true;
                        }
                    }

                    // Related news and comments are keyed by the parsed id turned back into text,
                    // so "0012" is stored under "12", whereas images use the raw id string.
                    if (related != null) {
                        if (saveRelatedNews(service, related,
                                String.valueOf(netArticle.ID))) {
                            shouldUpdateUI = true;
                        }
                    }

                    if (comment != null) {
                        if (saveComments(service, comment,
                                String.valueOf(netArticle.ID))) {
                            shouldUpdateUI = true;
                        }
                    }
                    // The list sent back is re-read from the table after all writes, so it
                    // reflects what is stored rather than netArticle itself.
                    newsList = daoArticle.queryForEq("ID", id);

                    // errCode is 1 if the article or any child set changed and 0 if everything
                    // already matched.
                    if (shouldUpdateUI) {
                        errCode = 1;
                    } else {
                        errCode = 0;
                    }

                } else {
                    errCode = -1;
                }
            } else {
                // A bare "[]\n" reply reports code 3 with the default message; other empty replies
                // keep -1.
                if ("[]\n".equals(response)) {
                    errCode = 3;
                    result = "抱歉，出错了...";
                }
            }
        }
        // On the -1 and 3 paths newsList is still the empty list created at the start.
        service.sendResult(reqIntent, errCode, result, newsList);
    }

    // Syncs the stored rows for the given id with the array, position by position.
    private boolean saveTuji(HttpService service, JSONArray tuji, String id) {
        boolean shouldUpdateUI = false;
        try {
            RuntimeExceptionDao<Tuji, Integer> daoTuji = DBHelper.getHelper(
                    service).getDBDao(Tuji.class);
            // Stored rows are read once, and their positions pair with array indexes, so the
            // outcome depends on the order queryForEq returns them in.
            java.util.List<Tuji> storedRows = daoTuji.queryForEq("forID", id);
            JSONObject jsonObject = null;
            try {

                for (int i = 0; i < tuji.length(); i++) {
                    jsonObject = tuji.getJSONObject(i);

                    Tuji tujiRow = new Tuji();
                    tujiRow.TujiID = jsonObject.getString("ID");
                    tujiRow.Title = jsonObject.getString("Title");
                    tujiRow.ImageUrl = jsonObject.getString("ImageUrl");
                    if (jsonObject.has("Content")) {
                        tujiRow.Content = jsonObject.getString("Content");
                    }
                    tujiRow.forID = id;
                    // An index past the stored rows creates a new row; with 2 stored and 3 sent,
                    // index 2 is created.
                    if (storedRows.size() <= i) {
                        daoTuji.create(tujiRow);
                        shouldUpdateUI = true;
                    } else {
                        if (storedRows.get(i).equals(tujiRow)) {

                        } else {
                            // Copying the stored key makes update rewrite the existing row at this
                            // position.
                            tujiRow.ID = storedRows.get(i).ID;
                            daoTuji.update(tujiRow);
                            shouldUpdateUI = true;
                        }
                    }

                }
                // Stored rows beyond the array length are deleted; with 5 stored and 3 sent, the
                // rows at positions 3 and 4 go.
                if (storedRows.size() > tuji.length()) {
                    for (int i = tuji.length(); i < storedRows.size(); i++) {
                        daoTuji.delete(storedRows.get(i));
                        shouldUpdateUI = true;
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the loop partway: rows already written stay, the trailing
                // deletes are skipped and the flag reflects only the writes made so far, with the
                // last object read logged for debugging.
                LogUtils.logDebug(String.valueOf(jsonObject));
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Other failures, such as DAO runtime exceptions, are printed only; the caller sees
            // whatever flag was set before the failure.
            e.printStackTrace();
        }
        return shouldUpdateUI;
    }

    /**
     * Applies the same positional sync as saveTuji to IMG rows under the requested id and returns
     * true if any row was created, updated or deleted. For example, stored [a, b, c] against sent
     * [a, x] updates position 1, deletes c and returns true.
     */
    private boolean saveImages(HttpService service, JSONArray images,
                               String id) {
        boolean shouldUpdateUI = false;
        try {
            RuntimeExceptionDao<IMG, Integer> daoIMG = DBHelper.getHelper(
                    service).getDBDao(IMG.class);
            java.util.List<IMG> storedRows = daoIMG.queryForEq("forID", id);
            try {

                for (int i = 0; i < images.length(); i++) {
                    JSONObject object = images.getJSONObject(i);
                    IMG img = new IMG();
                    // All seven fields are required; a missing one throws JSONException, ending
                    // the sync at that entry and skipping the trailing deletes.
                    img.IMGID = object.getInt("id");
                    img.width = object.getInt("width");
                    img.height = object.getInt("height");
                    img.size = object.getInt("size");
                    img.url = object.getString("url");
                    img.type = object.getString("type");
                    img.ref = object.getString("ref");
                    img.forID = id;
                    if (storedRows.size() <= i) {
                        daoIMG.create(img);
                        shouldUpdateUI = true;
                    } else {
                        if (storedRows.get(i).equals(img)) {
                        } else {
                            // The stored key is copied so that the rewrite lands on the row
                            // already held at this index.
                            img.ID = storedRows.get(i).ID;
                            daoIMG.update(img);
                            shouldUpdateUI = true;
                        }
                    }

                }
                if (storedRows.size() > images.length()) {
                    for (int i = images.length(); i < storedRows.size(); i++) {
                        daoIMG.delete(storedRows.get(i));
                        shouldUpdateUI = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldUpdateUI;
    }

    /**
     * Syncs Related_news rows under forID with the related array. The server's ID is kept as text
     * in newsID, separate from the local key ID that updates copy from the stored row.
     */
    private boolean saveRelatedNews(HttpService service, JSONArray related,
                                    String id) {
        boolean shouldUpdateUI = false;
        try {
            RuntimeExceptionDao<Related_news, Integer> daoRelated_news = DBHelper
                    .getHelper(service).getDBDao(Related_news.class);
            java.util.List<Related_news> storedRows = daoRelated_news.queryForEq(
                    "forID", id);
            try {
                for (int i = 0; i < related.length(); i++) {
                    JSONObject jsonObject = related.getJSONObject(i);
                    Related_news relatedRow = new Related_news();
                    relatedRow.newsID = jsonObject.getString("ID");
                    // IsAtlas must be an integer here; a non-numeric value throws JSONException
                    // and stops the sync at this entry.
                    relatedRow.IsAtlas = jsonObject.getInt("IsAtlas");
                    relatedRow.title = jsonObject.getString("title");
                    relatedRow.Url = jsonObject.getString("Url");
                    relatedRow.pic = jsonObject.getString("pic");
                    relatedRow.forID = id;
                    if (storedRows.size() <= i) {
                        daoRelated_news.create(relatedRow);
                        shouldUpdateUI = true;
                    } else {
                        if (storedRows.get(i).equals(relatedRow)) {
                        } else {
                            relatedRow.ID = storedRows.get(i).ID;
                            daoRelated_news.update(relatedRow);
                            shouldUpdateUI = true;
                        }
                    }

                }
                // Trailing stored rows are deleted only when the whole array parsed, since a
                // JSONException jumps past this block.
                if (storedRows.size() > related.length()) {
                    for (int i = related.length(); i < storedRows.size(); i++) {
                        daoRelated_news.delete(storedRows.get(i));
                        shouldUpdateUI = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldUpdateUI;
    }

    /**
     * Syncs CommentForNews rows by position, so a comment removed on the server shifts later ones
     * up. For example, stored [c1, c2, c3] against sent [c1, c3] rewrites position 1 with c3 (when
     * equals tells c2 and c3 apart) and deletes the last stored row.
     */
    private boolean saveComments(HttpService service, JSONArray comment,
                                 String id) {
        boolean shouldUpdateUI = false;
        try {
            RuntimeExceptionDao<CommentForNews, Integer> daoCommentForNews = DBHelper
                    .getHelper(service).getDBDao(CommentForNews.class);
            java.util.List<CommentForNews> storedRows = daoCommentForNews.queryForEq(
                    "forID", id);
            try {
                for (int i = 0; i < comment.length(); i++) {
                    JSONObject jsonObject = comment.getJSONObject(i);
                    // forID is set from the id argument, which the caller passes as the parsed
                    // article id, so getComments must query with the same text form.
                    CommentForNews commentRow = new CommentForNews();
                    commentRow.CommentID = jsonObject.getString("id");
                    commentRow.username = jsonObject.getString("author");
                    commentRow.addtime = jsonObject.getString("dateline");
                    commentRow.avator = jsonObject.getString("avatar");
                    commentRow.content = jsonObject.getString("content");
                    commentRow.forID = id;
                    if (storedRows.size() <= i) {
                        daoCommentForNews.create(commentRow);
                        shouldUpdateUI = true;
                    } else {
                        if (storedRows.get(i).equals(commentRow)) {
                        } else {
                            commentRow.ID = storedRows.get(i).ID;
                            daoCommentForNews.update(commentRow);
                            shouldUpdateUI = true;
                        }
                    }

                }
                if (storedRows.size() > comment.length()) {
                    for (int i = comment.length(); i < storedRows.size(); i++) {
                        daoCommentForNews.delete(storedRows.get(i));
                        shouldUpdateUI = true;
                    }
                }
            } catch (JSONException e) {
                // JSON and other failures are both only printed here; the caller learns nothing
                // beyond the returned flag, which may already be true from earlier writes.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldUpdateUI;
    }
}
