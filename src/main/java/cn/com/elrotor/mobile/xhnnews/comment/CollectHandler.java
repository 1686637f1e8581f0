/*
 * Stores news articles as collected items in the local NewsCacheItem table by way of HttpService.
 * sendCollectRequest packs every article field into an Intent that names CollectHandler as the
 * parser, then starts the service. handle receives that same Intent, rebuilds the item from the
 * extras, writes it, and reports a state and message through sendResult. isCollected reads the
 * same table directly, without the service. The extra keys written in sendCollectRequest and read
 * in handle must stay identical, or handle gets nulls and defaults.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectHandler implements IntentHandler {

    /**
     * zt travels as a String extra, and handle parses it with Integer.parseInt. It must therefore
     * be a decimal integer string; a null or non-numeric zt makes handle throw
     * NumberFormatException before anything is stored.
     */
    public static void sendCollectRequest(Context context, String oauth_token, String id, String tid, String classid,
            String zt, String classCn, int flag, int isAtlas, int isPic, String pic, String publishTime,
            String statusDirect, String title, String url, String imageUrl1, String imageUrl2, String imageUrl3,
            int isBigPic, String bigPic, Messenger msg) {

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        // KEY_PARSER names this class as the handler for the request, and KEY_MSG carries the
        // Messenger that the reply is tied to.
        intent.putExtra(CloudConstants.KEY_PARSER, CollectHandler.class);

        intent.putExtra("oauth_token", oauth_token);
        intent.putExtra("id", id);
        intent.putExtra("tid", tid);
        intent.putExtra("classid", classid);
        intent.putExtra("zt", zt);

        intent.putExtra("ClassCn", classCn);
        intent.putExtra("flag", flag);
        intent.putExtra("IsAtlas", isAtlas);
        intent.putExtra("IsPic", isPic);
        intent.putExtra("pic", pic);
        intent.putExtra("PublishTime", publishTime);
        intent.putExtra("Statusdirect", statusDirect);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("ImageUrl1", imageUrl1);
        intent.putExtra("ImageUrl2", imageUrl2);
        intent.putExtra("ImageUrl3", imageUrl3);
        intent.putExtra("IsBigPic", isBigPic);
        intent.putExtra("BigPic", bigPic);
        context.startService(intent);
    }

    /**
     * Returns 1 when at least one cached row matches every non-empty argument, else 0. Null or
     * empty arguments are left out of the filter, so isCollected(ctx, "12", null, null, "")
     * matches on newsID alone. Unlike the lookup in handle, this one also filters on Url when a
     * url is given.
     */
    public static int isCollected(Context context, String id, String classId, String zt, String url) {
        RuntimeExceptionDao<NewsCacheItem, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsCacheItem.class);
        Map<String, Object> limit = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(id))
            limit.put("newsID", id);
        if (!TextUtils.isEmpty(classId))
            limit.put("classId", classId);
        if (!TextUtils.isEmpty(zt))
            limit.put("zt", zt);
        if (!TextUtils.isEmpty(url))
            limit.put("Url", url);
        List<NewsCacheItem> list = dao.queryForFieldValues(limit);
        if (list != null && list.size() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public void handle(HttpService context, Intent originalIntent) throws Exception {
        if (context == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        String id = originalIntent.getStringExtra("id");
        String tid = originalIntent.getStringExtra("tid");
        String classid = originalIntent.getStringExtra("classid");
        int zt = Integer.parseInt(originalIntent.getStringExtra("zt"));
        String classCn = originalIntent.getStringExtra("ClassCn");
        // A missing flag extra defaults to 3, and the other int extras default to 0.
        int flag = originalIntent.getIntExtra("flag", 3);
        int isAtlas = originalIntent.getIntExtra("IsAtlas", 0);
        int isPic = originalIntent.getIntExtra("IsPic", 0);
        String pic = originalIntent.getStringExtra("pic");
        String publishTime = originalIntent.getStringExtra("PublishTime");
        String statusDirect = originalIntent.getStringExtra("Statusdirect");
        String title = originalIntent.getStringExtra("title");
        String url = originalIntent.getStringExtra("url");
        String imageUrl1 = originalIntent.getStringExtra("ImageUrl1");
        String imageUrl2 = originalIntent.getStringExtra("ImageUrl2");
        String imageUrl3 = originalIntent.getStringExtra("ImageUrl3");
        int isBigPic = originalIntent.getIntExtra("IsBigPic", 0);
        String bigPic = originalIntent.getStringExtra("BigPic");

        // The existing-row lookup uses newsID, classId and the parsed int zt; Url is not part of
        // this key.
        RuntimeExceptionDao<NewsCacheItem, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsCacheItem.class);
        Map<String, Object> limit = new HashMap<String, Object>();
        limit.put("newsID", id);
        limit.put("classId", classid);
        limit.put("zt", zt);
        List<NewsCacheItem> list = dao.queryForFieldValues(limit);

        NewsCacheItem collectItem = new NewsCacheItem();
        collectItem.tID = tid;
        collectItem.newsID = id;
        collectItem.classId = classid;
        collectItem.zt = zt;
        collectItem.ClassCn = classCn;
        collectItem.flag = flag;
        collectItem.IsAtlas = isAtlas;
        collectItem.IsPic = isPic;
        collectItem.pic = pic;
        collectItem.PublishTime = publishTime;
        collectItem.Statusdirect = statusDirect;
        collectItem.title = title;
        collectItem.Url = url;
        collectItem.ImageUrl1 = imageUrl1;
        collectItem.ImageUrl2 = imageUrl2;
        collectItem.ImageUrl3 = imageUrl3;
        collectItem.IsBigPic = isBigPic;
        collectItem.BigPic = bigPic;

        int state = -1;
        String message = "";
        // An existing row counts as collected either way. It is rewritten only when isSameAs
        // reports a difference, and it reuses the stored id so that update targets that row
        // instead of adding a duplicate.
        if (list != null && list.size() > 0) {
        	if (!list.get(0).isSameAs(collectItem)) {
                collectItem.id = list.get(0).id;
                dao.update(collectItem);
            }
            state = 1;
            message = "已收藏";
        }
        else {
            // create returns the number of rows inserted, so any count other than 1 is reported as
            // state -1.
            int num = dao.create(collectItem);
            if (num == 1) {
                state = 1;
                message = "收藏成功";
            }
            else {
                state = -1;
                message = "收藏失败!";
            }
        }
        // The data argument is null because this request answers only with a state and a message.
        context.sendResult(originalIntent, state, message, null);
    }

}
