/*
 * Keeps welcome ads in a local ORMLite table and refreshes them from the server. refreshAds
 * returns the current unshown ads at once and starts HttpService with the URL, form parameters and
 * the caller's Messenger. handle runs inside that service, syncs the table with the server's
 * pictures and passes status, message and list to service.sendResult. queryAds rotates ads: it
 * returns those not yet shown and, once every ad has been shown, marks them all unshown again.
 */
package cn.com.elrotor.mobile.wxhn.welcome.repository;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.wxhn.welcome.db.Welcome_ad;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeAdRepository implements IntentHandler {
    /**
     * 更新ad数据（网络）
     */
    public static List<Welcome_ad> refreshAds(Context context, Messenger messenger) {
        // The cached list is read before the service starts, so it reflects the table as it was
        // before this refresh.
        List<Welcome_ad> ads = queryAds(context);
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 1);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.APP_START_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.WELCOME_AD_PARSER);
        Map<String, String> maps = CloudConstants.buildCommonParams();
        maps.put("phone", "android");
        maps.put("udid", CommonUtils.getDeviceImei(context));
        // Only the first element of the stored city info is sent.
        maps.put("city", PreferenceHelper.getCurrentCityInfo(context)[0]);
        RequestParams map = new RequestParams();
        map.setParams(maps);
        intent.putExtra("map", map);
        context.startService(intent);
        return ads;
    }
    /**
     * 更新ad数据（本地）
     */
    public static int updateAd(Context context, Welcome_ad ad) {
        DBHelper helper = DBHelper.getHelper(context);
        RuntimeExceptionDao<Welcome_ad, Integer> dao = helper.getDBDao(Welcome_ad.class);
        return dao.update(ad);
    }

    /**
     * 获取ad数据（本地）
     *
     */
    public static List<Welcome_ad> queryAds(Context context) {
        DBHelper helper = DBHelper.getHelper(context);
        RuntimeExceptionDao<Welcome_ad, Integer> dao = helper.getDBDao(Welcome_ad.class);
        List<Welcome_ad> ja = dao.queryForEq("hasShow", false);
        // With no unshown ads left, every stored ad is reset and queried again: three ads all
        // marked shown come back as three unshown ads, while an empty table yields an empty list.
        if (ja == null || ja.size() <= 0) {
            List<Welcome_ad> ads = dao.queryForAll();
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    Welcome_ad ad = ads.get(i);
                    ad.hasShow = false;
                    dao.update(ad);
                }
            }
            ja = dao.queryForEq("hasShow", false);
        }
        return ja;
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        List<Welcome_ad> ads = null;
        // Status stays -1 on any failure: server statecode 0, an empty or null reply, or an empty
        // URL.
        int status = -1;
        String message = "";
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        String welcomeUrl = CloudConstants.APP_START_URL;
        Map<String, String> map = null;
        RequestParams params = (RequestParams) intent.getSerializableExtra("map");
        if (params != null) {
            map = params.getParams();
        }
        if (!TextUtils.isEmpty(welcomeUrl)) {
            String json = HttpHelper.postFormText(welcomeUrl, map);
            // A reply of exactly "[]\n" becomes status 3 below; any other non-empty text is parsed
            // as a JSON object with message, statecode and data.pics.
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject array = new JSONObject(json);
                message = array.getString("message");
                if (array.getInt("statecode") == 0) {
                    status = -1;
                } else {
                    DBHelper helper = DBHelper.getHelper(service);
                    RuntimeExceptionDao<Welcome_ad, Integer> dao = helper.getDBDao(Welcome_ad.class);
                    List<Welcome_ad> records = dao.queryForAll();
                    Boolean updated = false;
                    // Rows are matched to pictures by position, pics index i against stored row i.
                    // A differing row keeps its ID and is overwritten, a missing one is created,
                    // and an equal one is left alone. Pictures without ImageUrl are skipped but
                    // still use up their index.
                    JSONArray ja = array.getJSONObject("data").getJSONArray("pics");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        if (obj.has("ImageUrl") && !TextUtils.isEmpty(obj.getString("ImageUrl"))) {
                            Welcome_ad ad = new Welcome_ad();
                            ad.ImageUrl = obj.getString("ImageUrl");
                            ad.url = obj.getString("url");
                            ad.type = obj.getInt("type");
                            ad.direct = obj.getInt("direct");
                            ad.banner = obj.getInt("banner");
                            ad.width = obj.getInt("width");
                            ad.height = obj.getInt("height");
                            if (records != null && records.size() > i) {
                                Welcome_ad old_ad = records.get(i);
                                if (!old_ad.equals(ad)) {
                                    ad.ID = old_ad.ID;
                                    dao.update(ad);
                                    updated = true;
                                }
                            } else {
                                dao.create(ad);
                                updated = true;
                            }
                        }
                    }
                    // Rows beyond the number of pictures are deleted; four stored rows and three
                    // pictures remove row index 3.
                    if (records.size() > ja.length()) {
                        for (int j = ja.length(); j < records.size(); j++) {
                            dao.delete(records.get(j));
                        }
                    }
                    // Going through queryAds may reset shown flags; status 3 means no ads remain,
                    // 1 that a row was created or changed, and 0 that the table already matched.
                    ads = queryAds(service);
                    if (ads == null || (ads != null && ads.size() == 0)) {
                        status = 3;
                    } else if (updated) {
                        status = 1;
                    } else {
                        status = 0;
                    }
                }
            } else if ("[]\n".equals(json)) {
                status = 3;
                message = "抱歉，出错了...";
            } else {
                message = "抱歉，出错了...";
            }
        } else {
            message = "抱歉，出错了...";
        }
        // Every path that does not throw ends here, with ads null unless the sync ran; JSON errors
        // propagate out of handle instead.
        service.sendResult(intent, status, message, ads);
    }
}
