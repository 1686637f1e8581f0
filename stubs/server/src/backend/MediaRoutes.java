// Stand-in for the app's backend server (test scope): the media tab (today's news read aloud, the
// radio platform's token / media centre / programmes, video channels and their video lists).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of the media tab, from seed/media.json:
 *   /app/mobile/wxhnpush.php action=get_news_today (page from 0, size), get_qingting_fm,
 *                            get_news_list for a video channel's classid (other classids: not mine);
 *   /access (grant_type=client_credentials) issues a token; /v6/media/mediacenterlist and
 *   /v6/media/channelondemands/{id}/programs/order/{0|1}/curpage/{from 1}/pagesize/{n} need it;
 *   /api/app/getVideoMenu lists the video channels.
 */
public final class MediaRoutes implements Route {
    private static final String AREA = "media";
    private static final int TOKEN_SECONDS = 7200;
    private static final Pattern PROGRAMS = Pattern.compile(
            "/v6/media/channelondemands/(\\d+)/programs/order/(\\d+)/curpage/(\\d+)/pagesize/(\\d+)$");

    @Override
    public Reply handle(Req req, Store store) {
        if (req.pathEnds("/app/mobile/wxhnpush.php")) {
            String action = req.param("action", "");
            switch (action) {
                case "get_news_today":
                    return todayNews(store, req.intParam("page", 0), req.intParam("size", 5));
                case "get_qingting_fm":
                    return radios(store);
                case "get_news_list":
                    return videoList(req, store);
                default:
                    return null;
            }
        }
        if (req.pathEnds("/api/app/getVideoMenu")) {
            return Reply.ok(store.table(AREA, "videoChannels"));
        }
        if (req.pathEnds("/access")) {
            return token(req, store);
        }
        if (req.pathEnds("/v6/media/mediacenterlist")) {
            if (!validToken(req, store)) return qingtingError();
            JsonObject center = new JsonObject();
            center.addProperty("domain", store.baseUrl().replaceFirst("^https?://", ""));
            center.addProperty("access", "public");
            JsonArray centers = new JsonArray();
            centers.add(center);
            JsonObject m4a = new JsonObject();
            m4a.add("mediacenters", centers);
            JsonObject data = new JsonObject();
            data.add("storedaudio_m4a", m4a);
            JsonObject o = qingtingOk();
            o.add("data", data);
            return Reply.json(o);
        }
        Matcher m = PROGRAMS.matcher(req.path);
        if (m.find()) {
            if (!validToken(req, store)) return qingtingError();
            return programs(store, m.group(1), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
        }
        return null;
    }

    /** One page of today's news; page counts from 0. */
    private static Reply todayNews(Store store, int page, int size) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(store.table(AREA, "todayNews"), page + 1, size)) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("pic", store.url(Store.str(n, "pic")));
            out.add(n);
        }
        return Reply.ok(out);
    }

    /** {statecode, message, data:{value:[...], total}} */
    private static Reply radios(Store store) {
        JsonArray value = new JsonArray();
        for (JsonElement e : store.table(AREA, "radios")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("picurl", store.url(Store.str(r, "picurl")));
            value.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("value", value);
        data.addProperty("total", value.size());
        return Reply.ok(data);
    }

    /** Issues a token for the client-credentials grant and remembers it with its expiry. */
    private static Reply token(Req req, Store store) {
        JsonObject o = new JsonObject();
        // Any non-empty client_id gets a token here, and no client secret is read or checked.
        // Under OAuth 2.0, a client-credentials grant requires the client to authenticate before a
        // token is issued.
        if (!"client_credentials".equals(req.param("grant_type")) || req.param("client_id", "").isEmpty()) {
            o.addProperty("error", "invalid_request");
            return Reply.json(o);
        }
        Map<String, Long> tokens = store.state("media.tokens", HashMap::new);
        String token = "qt" + store.nextId();
        tokens.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", TOKEN_SECONDS);
        return Reply.json(o);
    }

    private static boolean validToken(Req req, Store store) {
        Map<String, Long> tokens = store.state("media.tokens", HashMap::new);
        Long until = tokens.get(req.param("access_token", ""));
        return until != null && until > System.currentTimeMillis();
    }

    private static JsonObject qingtingOk() {
        JsonObject o = new JsonObject();
        o.addProperty("errorno", 0);
        o.addProperty("errormsg", "");
        return o;
    }

    private static Reply qingtingError() {
        JsonObject o = new JsonObject();
        o.addProperty("errorno", 401);
        o.addProperty("errormsg", "access_token无效");
        o.add("data", new JsonArray());
        return Reply.json(o);
    }

    /** One page (curpage from 1) of a channel's programmes; order 1 lists them newest first. */
    private static Reply programs(Store store, String channelId, int order, int curpage, int pagesize) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Store.where(store.table(AREA, "programs"), "channel_id", channelId)) {
            rows.add(e.getAsJsonObject());
        }
        if (order == 1) {
            java.util.Collections.reverse(rows);
        }
        JsonArray ordered = new JsonArray();
        for (JsonObject r : rows) {
            ordered.add(r);
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : Store.page(ordered, curpage, pagesize)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject bitrate = new JsonObject();
            bitrate.addProperty("file_path", Store.str(p, "file_path"));
            bitrate.addProperty("bitrate", 24);
            JsonArray bitrates = new JsonArray();
            bitrates.add(bitrate);
            JsonObject mediainfo = new JsonObject();
            mediainfo.addProperty("duration", p.get("duration").getAsInt());
            mediainfo.add("bitrates_url", bitrates);
            JsonObject item = new JsonObject();
            item.addProperty("id", p.get("id").getAsInt());
            item.addProperty("title", Store.str(p, "title"));
            item.addProperty("update_time", Store.str(p, "update_time"));
            item.add("mediainfo", mediainfo);
            data.add(item);
        }
        JsonObject o = qingtingOk();
        o.addProperty("total", rows.size());
        o.add("data", data);
        return Reply.json(o);
    }

    /**
     * A video channel's news list in the shape of the news list (page from 0, limit a page,
     * lasttime, data.totalpages, data.value); classids that are no video channel are not mine.
     */
    private static Reply videoList(Req req, Store store) {
        String classid = req.param("classid", "");
        if (Store.find(store.table(AREA, "videoChannels"), "classid", classid) == null) return null;
        JsonArray rows = Store.where(store.table(AREA, "videos"), "ClassID", classid);
        int limit = Math.max(1, req.intParam("limit", 10));
        int page = req.intParam("page", 0);
        long lasttime = 0;
        JsonArray value = new JsonArray();
        for (JsonElement e : Store.page(rows, page + 1, limit)) {
            JsonObject v = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("ID", Store.str(v, "ID"));
            item.addProperty("DID", Store.str(v, "ID"));
            item.addProperty("title", Store.str(v, "title"));
            item.addProperty("ClassID", classid);
            item.addProperty("ClassCn", Store.str(v, "ClassCn"));
            item.addProperty("absContent", Store.str(v, "absContent"));
            item.addProperty("PublishTime", v.get("PublishTime").getAsLong());
            item.addProperty("IsPic", "1");
            item.addProperty("IsAtlas", 4);
            item.addProperty("Statusdirect", "0");
            item.addProperty("IsBigPic", 0);
            item.addProperty("BigPic", "");
            item.addProperty("pic", store.url(Store.str(v, "pic")));
            item.addProperty("Url", store.url("/page/video" + Store.str(v, "ID") + ".html"));
            JsonObject video = v.getAsJsonObject("video").deepCopy();
            video.addProperty("cover", store.url(Store.str(video, "cover")));
            for (JsonElement d : video.getAsJsonArray("data")) {
                JsonObject vd = d.getAsJsonObject();
                vd.addProperty("url", store.url(Store.str(vd, "url")));
            }
            item.addProperty("video", video.toString());
            value.add(item);
        }
        for (JsonElement e : rows) {
            lasttime = Math.max(lasttime, e.getAsJsonObject().get("PublishTime").getAsLong());
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalpages", (rows.size() + limit - 1) / limit);
        data.add("value", value);
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 1);
        o.addProperty("message", "成功");
        o.addProperty("lasttime", lasttime);
        o.add("data", data);
        return Reply.json(o);
    }
}
