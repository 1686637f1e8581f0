// Stand-in for the app's backend server (test scope): the 乡音 (classid 2736) and 乡政 (classid 2637) channels.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * wxhnpush.php actions of the local channels, from seed "local" (xyHeads, xyChannels, articles, xzLeaders):
 * <pre>
 * get_xiangyin_main                         → {arr:[head], data:[channel]} (top level)
 * get_xiangyin_list  classid, page 0-based, size [rtime] → {lasttime, data:{totalpages, value:[entry]}}
 * get_xiangyin_class                        → [{keys: channel classid, values: channel title}]
 * set_xiangyin_zan   id                     → data: the entry's new zan (support) count
 * set_info_xiangyin  classid, title, content, city, oauth_token → stored as a new entry of that channel
 * get_leader_index                          → [{ID, Title, absContent, PicUrl, KeyWords, ClassID, related: "[item]"}]
 * get_leader_list    ID (leader ID or classid), limit, page 0-based [rtime] → {lasttime, data:{totalpages, value:[item]}}
 * get_leader_info    id (leader ID)         → data: the leader's biography as an article
 * get_news_content   id of a local article  → the article detail (other ids: NewsRoutes)
 * /page/xzID.html                           → a local article or posted entry as a web page
 * </pre>
 */
public final class LocalRoutes implements Route {
    static final String AREA = "local";
    private static final Pattern PAGE = Pattern.compile(".*/page/xz(\\d+)\\.html");

    @Override
    public Reply handle(Req req, Store store) {
        Matcher m = PAGE.matcher(req.path);
        if (m.matches()) {
            JsonObject a = article(store, m.group(1));
            return a == null ? null : Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + Store.str(a, "title") + "</title></head><body><h1>" + Store.str(a, "title") + "</h1>"
                    + Store.str(a, "content") + "</body></html>");
        }
        if (!req.pathEnds("/app/mobile/wxhnpush.php")) return null;
        switch (req.param("action", "")) {
            case "get_xiangyin_main":
                return home(store);
            case "get_xiangyin_list":
                return list(store, classRows(store, req.param("classid", "")), req.intParam("page", 0),
                        req.intParam("size", 10), req.intParam("rtime", 0), true);
            case "get_xiangyin_class": {
                JsonArray out = new JsonArray();
                for (JsonElement e : store.table(AREA, "xyChannels")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("type").getAsInt() != 0) continue;
                    JsonObject t = new JsonObject();
                    t.addProperty("keys", c.get("channel").getAsInt());
                    t.addProperty("values", Store.str(c, "Title"));
                    out.add(t);
                }
                return Reply.ok(out);
            }
            case "set_xiangyin_zan": {
                JsonObject a = article(store, req.param("id"));
                if (a == null) return Reply.fail("内容不存在");
                int support = a.get("support").getAsInt() + 1;
                a.addProperty("support", support);
                return Reply.ok(support);
            }
            case "set_info_xiangyin":
                return submit(req, store);
            case "get_leader_index":
                return leaderIndex(store);
            case "get_leader_list": {
                String id = req.param("ID", "");
                JsonObject leader = Store.find(store.table(AREA, "xzLeaders"), "ID", id);
                List<JsonObject> rows = leader != null ? leaderNews(store, leader) : classRows(store, id);
                return list(store, rows, req.intParam("page", 0), req.intParam("limit", 10), req.intParam("rtime", 0), false);
            }
            case "get_leader_info": {
                JsonObject leader = Store.find(store.table(AREA, "xzLeaders"), "ID", req.param("id", ""));
                return leader == null ? null : Reply.ok(leaderInfo(leader));
            }
            case "get_news_content": {
                JsonObject a = article(store, req.param("id"));
                if (a == null) return null;
                a.addProperty("views", a.get("views").getAsLong() + 1);
                JsonObject data = NewsRoutes.detail(store, a);
                JsonObject o = NewsRoutes.envelope(data);
                o.add("related", data.get("related"));
                o.add("comment", data.get("comment"));
                o.addProperty("relatad", "[]");
                return Reply.json(o);
            }
            default:
                return null;
        }
    }

    private Reply home(Store store) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : store.table(AREA, "xyHeads")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.addProperty("PicUrl", store.url(Store.str(h, "PicUrl")));
            arr.add(h);
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : store.table(AREA, "xyChannels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("PicUrl", store.url(Store.str(c, "PicUrl")));
            if (!Store.str(c, "Url").isEmpty()) c.addProperty("Url", store.url(Store.str(c, "Url")));
            data.add(c);
        }
        JsonObject o = NewsRoutes.envelope(data);
        o.add("arr", arr);
        return Reply.json(o);
    }

    /** A page of rows: rows newer than rtime (the time of the first page) are left out so later pages stay in step. */
    private Reply list(Store store, List<JsonObject> rows, int page, int size, long rtime, boolean xiangying) {
        long lasttime = rows.isEmpty() ? 0 : rows.get(0).get("PublishTime").getAsLong();
        if (rtime > 0) rows.removeIf(r -> r.get("PublishTime").getAsLong() > rtime);
        size = Math.max(1, size);
        JsonArray value = new JsonArray();
        for (JsonObject a : rows) value.add(xiangying ? entry(store, a) : NewsRoutes.listItem(store, a));
        int total = value.size();
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(total));
        data.addProperty("totalpages", (total + size - 1) / size);
        data.add("value", Store.page(value, page + 1, size));
        JsonObject o = NewsRoutes.envelope(data);
        o.addProperty("lasttime", lasttime);
        return Reply.json(o);
    }

    private Reply submit(Req req, Store store) {
        if (req.param("oauth_token", "").isEmpty()) return Reply.fail("请先登录");
        String classid = req.param("classid", "");
        JsonObject channel = Store.find(store.table(AREA, "xyChannels"), "channel", classid);
        if (channel == null) return Reply.fail("请选择分类");
        String title = req.param("title", "").trim();
        String content = req.param("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) return Reply.fail("请填写标题和内容");
        int id = store.nextId();
        JsonObject a = new JsonObject();
        a.addProperty("ID", id);
        a.addProperty("ClassID", Integer.parseInt(classid));
        a.addProperty("ClassCn", Store.str(channel, "Title"));
        JsonArray channels = new JsonArray();
        channels.add(Integer.parseInt(classid));
        a.add("channels", channels);
        a.addProperty("title", title);
        a.addProperty("absContent", content.length() > 30 ? content.substring(0, 30) : content);
        a.addProperty("PublishTime", System.currentTimeMillis() / 1000);
        // 网友投稿没有正文页，列表中以网页打开
        a.addProperty("IsAtlas", 3);
        a.addProperty("IsPic", 0);
        a.addProperty("IsBigPic", 0);
        a.addProperty("pic", "");
        a.addProperty("BigPic", "");
        a.addProperty("Url", "/page/xz" + id + ".html");
        a.addProperty("biaoqian", "");
        a.addProperty("Author", "网友");
        a.addProperty("Editor", "");
        a.addProperty("Source", "网友投稿");
        a.addProperty("content", "<p>" + content + "</p>");
        a.add("images", new JsonArray());
        a.addProperty("views", 0);
        a.addProperty("support", 0);
        a.addProperty("add", req.param("city", ""));
        a.addProperty("avator", "");
        store.table(AREA, "articles").add(a);
        return Reply.ok(entry(store, a));
    }

    private Reply leaderIndex(Store store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table(AREA, "xzLeaders")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("ID", Store.str(l, "ID"));
            o.addProperty("Title", Store.str(l, "Title"));
            o.addProperty("absContent", Store.str(l, "absContent"));
            o.addProperty("PicUrl", store.url(Store.str(l, "PicUrl")));
            o.addProperty("KeyWords", Store.str(l, "KeyWords"));
            o.addProperty("ClassID", Store.str(l, "ClassID"));
            JsonArray related = new JsonArray();
            for (JsonObject a : leaderNews(store, l)) {
                if (related.size() >= 2) break;
                related.add(NewsRoutes.listItem(store, a));
            }
            o.addProperty("related", related.toString());
            out.add(o);
        }
        return Reply.ok(out);
    }

    private static JsonObject leaderInfo(JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", Store.str(l, "ID"));
        o.addProperty("ClassID", Store.str(l, "ClassID"));
        o.addProperty("title", Store.str(l, "Title"));
        o.addProperty("Content", Base64.getEncoder().encodeToString(Store.str(l, "bio").getBytes(StandardCharsets.UTF_8)));
        o.addProperty("Editor", "");
        o.addProperty("Author", "");
        o.addProperty("PublishTime", 1700000000);
        o.addProperty("ClassCn", "乡政");
        o.addProperty("flag", 0);
        o.addProperty("ClassStore", 0);
        o.addProperty("absContent", Store.str(l, "absContent"));
        o.addProperty("isStore", 0);
        o.addProperty("IsPic", "0");
        o.addProperty("zt", "0");
        o.addProperty("Url", "");
        return o;
    }

    /** An entry of a 乡音 channel as XiangyingListFetcher reads it. */
    private static JsonObject entry(Store store, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", Store.str(a, "ID"));
        o.addProperty("Title", Store.str(a, "title"));
        o.addProperty("ClassID", Store.str(a, "ClassID"));
        o.addProperty("ClassCn", Store.str(a, "ClassCn"));
        o.addProperty("add", Store.str(a, "add"));
        o.addProperty("avator", Store.str(a, "avator").isEmpty() ? "" : store.url(Store.str(a, "avator")));
        o.addProperty("PublishTime", XiangwenRoutes.formatTime(a.get("PublishTime").getAsLong()));
        o.addProperty("support", Store.str(a, "support"));
        o.addProperty("vhits", Store.str(a, "views"));
        o.addProperty("IsAtlas", a.get("IsAtlas").getAsInt());
        o.addProperty("PicUrl", Store.str(a, "pic").isEmpty() ? "" : store.url(Store.str(a, "pic")));
        o.addProperty("Url", store.url(Store.str(a, "Url")));
        o.addProperty("width", Store.str(a, "pic").isEmpty() ? 0 : 160);
        o.addProperty("height", Store.str(a, "pic").isEmpty() ? 0 : 120);
        return o;
    }

    static JsonObject article(Store store, String id) {
        return id == null ? null : Store.find(store.table(AREA, "articles"), "ID", id.trim());
    }

    /** Local articles of a class (home class or channels), newest first. */
    private static List<JsonObject> classRows(Store store, String classid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(AREA, "articles")) {
            JsonObject a = e.getAsJsonObject();
            boolean in = Store.str(a, "ClassID").equals(classid);
            if (a.has("channels")) {
                for (JsonElement c : a.getAsJsonArray("channels")) in |= c.getAsString().equals(classid);
            }
            if (in) rows.add(a);
        }
        rows.sort((x, y) -> Long.compare(y.get("PublishTime").getAsLong(), x.get("PublishTime").getAsLong()));
        return rows;
    }

    private static List<JsonObject> leaderNews(Store store, JsonObject leader) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement n : leader.getAsJsonArray("news")) {
            JsonObject a = article(store, n.getAsString());
            if (a != null) rows.add(a);
        }
        rows.sort((x, y) -> Long.compare(y.get("PublishTime").getAsLong(), x.get("PublishTime").getAsLong()));
        return rows;
    }
}
