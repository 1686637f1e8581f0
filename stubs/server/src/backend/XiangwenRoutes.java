// Stand-in for the app's backend server (test scope): the 乡闻 (classid 2638) data of wxhn/news/data, act=xhn&op=... .
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ApiConstants.API_URL requests (act=xhn, op=...; any path, the path is part of the encoded URL).
 * Posts, areas and comments from seed "news" (xwPosts, xwAreas, xwCategories, xwComments):
 * <pre>
 * op=index                       → data:{two:[post]} (newest news posts)
 * op=list   cid, area, page 0-based, limit → [post]
 * op=noteList cid, page 1-based, limit     → [post]
 * op=jianbao page 1-based, limit           → [post] of cid 2
 * op=search keyword, page 0-based          → [post] whose title or content holds the keyword
 * op=areas                       → [{id, name}]
 * op=view   id                   → data:{id, title, content, author, time, format_time, views, zan, url, isNews,
 *                                   share_desc, share_img, category, imgs, offical, location, cmts_num, cmts}
 * op=zan    id                   → data: the new count (int)
 * op=myts   uid | device_id, page 0-based, limit → [post] of that user
 * op=mycmts uid | device_id, page 0-based, limit → [{id, isNews, title, content, time, format_time, views,
 *                                   location, zan, bbs_uid, device_id}]
 * op=cmts   id, page 0-based, limit → [{id, content, time, author}]
 * op=addcmt id, isNews, uid, device_id, name, location, content → stored; data: the new comment
 * op=addts  cid, area, uid, device_id, tname, mobile, title, content, danwei, address, location → a new post
 *           of the asker (isNews 0); data: the post as listed
 * /page/xwID.html                → the post as a web page
 * </pre>
 */
public final class XiangwenRoutes implements Route {
    static final String AREA = "news";

    @Override
    public Reply handle(Req req, Store store) {
        if (req.path.matches(".*/page/xw\\d+\\.html")) {
            JsonObject p = post(store, req.path.replaceAll("\\D", ""));
            return p == null ? null : Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + Store.str(p, "title") + "</title></head><body><h1>" + Store.str(p, "title") + "</h1>"
                    + Store.str(p, "content") + "</body></html>");
        }
        if (!"xhn".equals(req.param("act")) || req.param("op") == null) return null;
        int limit = Math.max(1, req.intParam("limit", 10));
        switch (req.param("op")) {
            case "index": {
                JsonObject data = new JsonObject();
                data.add("two", Store.page(items(store, posts(store, null, null, "1")), 1, 6));
                return Reply.ok(data);
            }
            case "list":
                return Reply.ok(Store.page(items(store, posts(store, req.param("cid"), req.param("area"), null)),
                        req.intParam("page", 0) + 1, limit));
            case "noteList":
                return Reply.ok(Store.page(items(store, posts(store, req.param("cid", "3"), null, null)),
                        req.intParam("page", 1), limit));
            case "jianbao":
                return Reply.ok(Store.page(items(store, posts(store, "2", null, null)), req.intParam("page", 1), limit));
            case "search": {
                String kw = req.param("keyword", "");
                List<JsonObject> rows = posts(store, null, null, null);
                rows.removeIf(p -> kw.isEmpty() || !(Store.str(p, "title").contains(kw) || Store.str(p, "content").contains(kw)));
                return Reply.ok(Store.page(items(store, rows), req.intParam("page", 0) + 1, limit));
            }
            case "areas": {
                JsonArray out = new JsonArray();
                for (JsonElement e : store.table(AREA, "xwAreas")) out.add(e.getAsJsonObject().deepCopy());
                return Reply.ok(out);
            }
            case "view":
                return view(req, store);
            case "zan": {
                JsonObject p = post(store, req.param("id"));
                if (p == null) return Reply.fail("内容不存在");
                int zan = p.get("zan").getAsInt() + 1;
                p.addProperty("zan", zan);
                return Reply.ok(zan);
            }
            case "myts": {
                List<JsonObject> rows = posts(store, null, null, null);
                rows.removeIf(p -> !mine(req, p));
                return Reply.ok(Store.page(items(store, rows), req.intParam("page", 0) + 1, limit));
            }
            case "mycmts":
                return myComments(req, store, limit);
            case "cmts": {
                JsonArray out = new JsonArray();
                for (JsonObject c : comments(store, req.param("id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.get("id").getAsInt());
                    o.addProperty("content", Store.str(c, "content"));
                    o.addProperty("time", c.get("time").getAsLong());
                    o.addProperty("author", Store.str(c, "author"));
                    out.add(o);
                }
                return Reply.ok(Store.page(out, req.intParam("page", 0) + 1, limit));
            }
            case "addcmt":
                return addComment(req, store);
            case "addts":
                return addTopic(req, store);
            default:
                return null;
        }
    }

    private Reply view(Req req, Store store) {
        JsonObject p = post(store, req.param("id"));
        if (p == null) return Reply.fail("内容不存在");
        p.addProperty("views", p.get("views").getAsLong() + 1);
        List<String> imgs = imgs(store, p);
        List<JsonObject> cs = comments(store, Store.str(p, "id"));
        JsonArray cmts = new JsonArray();
        for (JsonObject c : cs) {
            if (cmts.size() >= 3) break;
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsInt());
            o.addProperty("author", Store.str(c, "author"));
            o.addProperty("content", Store.str(c, "content"));
            o.addProperty("time", c.get("time").getAsLong());
            o.addProperty("format_time", formatTime(c.get("time").getAsLong()));
            cmts.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", p.get("id").getAsInt());
        d.addProperty("title", Store.str(p, "title"));
        d.addProperty("content", Store.str(p, "content"));
        d.addProperty("author", Store.str(p, "author"));
        d.addProperty("time", Store.str(p, "time"));
        d.addProperty("format_time", formatTime(p.get("time").getAsLong()));
        d.addProperty("views", Store.str(p, "views"));
        d.addProperty("zan", p.get("zan").getAsInt());
        d.addProperty("url", store.url("/page/xw" + Store.str(p, "id") + ".html"));
        d.addProperty("isNews", p.get("isNews").getAsInt());
        d.addProperty("share_desc", Store.str(p, "descs"));
        d.addProperty("share_img", imgs.isEmpty() ? "" : imgs.get(0));
        d.addProperty("category", catName(store, p));
        d.addProperty("imgs", String.join(",", imgs));
        d.addProperty("offical", Store.str(p, "offical"));
        d.addProperty("location", Store.str(p, "location"));
        d.addProperty("cmts_num", String.valueOf(cs.size()));
        d.addProperty("cmts", cmts.toString());
        return Reply.ok(d);
    }

    private Reply myComments(Req req, Store store, int limit) {
        JsonArray out = new JsonArray();
        List<JsonObject> cs = new ArrayList<>();
        for (JsonElement e : store.table(AREA, "xwComments")) {
            if (mine(req, e.getAsJsonObject())) cs.add(e.getAsJsonObject());
        }
        cs.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        for (JsonObject c : cs) {
            JsonObject p = post(store, Store.str(c, "newsid"));
            if (p == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsInt());
            o.addProperty("isNews", p.get("isNews").getAsInt());
            o.addProperty("title", Store.str(p, "title"));
            o.addProperty("content", Store.str(c, "content"));
            o.addProperty("time", c.get("time").getAsLong());
            o.addProperty("format_time", formatTime(c.get("time").getAsLong()));
            o.addProperty("views", Store.str(p, "views"));
            o.addProperty("location", Store.str(c, "location"));
            o.addProperty("zan", p.get("zan").getAsInt());
            o.addProperty("bbs_uid", parseInt(Store.str(c, "uid")));
            o.addProperty("device_id", Store.str(c, "device_id"));
            out.add(o);
        }
        return Reply.ok(Store.page(out, req.intParam("page", 0) + 1, limit));
    }

    private Reply addComment(Req req, Store store) {
        JsonObject p = post(store, req.param("id"));
        if (p == null) return Reply.fail("内容不存在");
        String content = req.param("content", "").trim();
        if (content.isEmpty()) return Reply.fail("评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId());
        c.addProperty("newsid", p.get("id").getAsInt());
        c.addProperty("isNews", req.intParam("isNews", p.get("isNews").getAsInt()));
        c.addProperty("uid", req.param("uid", ""));
        c.addProperty("device_id", req.param("device_id", ""));
        c.addProperty("author", req.param("name", "网友"));
        c.addProperty("content", content);
        c.addProperty("time", System.currentTimeMillis() / 1000);
        c.addProperty("location", req.param("location", ""));
        c.addProperty("yindex", req.param("yindex", ""));
        c.addProperty("xindex", req.param("xindex", ""));
        store.table(AREA, "xwComments").add(c);
        return Reply.ok(c);
    }

    private Reply addTopic(Req req, Store store) {
        String cid = req.param("cid", "");
        if (Store.find(store.table(AREA, "xwCategories"), "cid", cid) == null) return Reply.fail("请选择类型");
        String title = req.param("title", "").trim();
        String content = req.param("content", "").trim();
        if (title.isEmpty()) return Reply.fail("请输入标题");
        if (content.isEmpty()) return Reply.fail("请输入内容");
        int area = parseInt(req.param("area", "0"));
        JsonObject areaRow = Store.find(store.table(AREA, "xwAreas"), "id", String.valueOf(area));
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId());
        p.addProperty("isNews", 0);
        p.addProperty("cid", cid);
        p.addProperty("area", area);
        p.addProperty("title", title);
        p.addProperty("descs", content.length() > 40 ? content.substring(0, 40) : content);
        p.addProperty("content", "<p>" + content + "</p>");
        p.addProperty("author", req.param("tname", "网友"));
        p.addProperty("time", System.currentTimeMillis() / 1000);
        p.addProperty("views", 0);
        p.addProperty("pushTitle", "");
        p.add("imgs", new JsonArray());
        p.addProperty("location", areaRow != null ? Store.str(areaRow, "name") : req.param("location", ""));
        p.addProperty("zan", 0);
        p.addProperty("IsAtlas", 0);
        p.addProperty("uid", req.param("uid", ""));
        p.addProperty("device_id", req.param("device_id", ""));
        p.addProperty("offical", "0");
        p.addProperty("mobile", req.param("mobile", ""));
        p.addProperty("danwei", req.param("danwei", ""));
        p.addProperty("address", req.param("address", ""));
        store.table(AREA, "xwPosts").add(p);
        JsonArray listed = items(store, java.util.Collections.singletonList(p));
        return Reply.ok(listed.get(0));
    }

    // ---- helpers ----

    static JsonObject post(Store store, String id) {
        return id == null ? null : Store.find(store.table(AREA, "xwPosts"), "id", id.trim());
    }

    /** Posts filtered by cid / area / isNews (null or empty or area "0" = any), newest first. */
    static List<JsonObject> posts(Store store, String cid, String area, String isNews) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table(AREA, "xwPosts")) {
            JsonObject p = e.getAsJsonObject();
            if (cid != null && !cid.isEmpty() && !cid.equals(Store.str(p, "cid"))) continue;
            if (area != null && !area.isEmpty() && !area.equals("0") && !area.equals(Store.str(p, "area"))) continue;
            if (isNews != null && !isNews.equals(Store.str(p, "isNews"))) continue;
            out.add(p);
        }
        out.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        return out;
    }

    private static List<JsonObject> comments(Store store, String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table(AREA, "xwComments")) {
            if (Store.str(e.getAsJsonObject(), "newsid").equals(postId)) out.add(e.getAsJsonObject());
        }
        out.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        return out;
    }

    private static boolean mine(Req req, JsonObject row) {
        String uid = req.param("uid", "");
        String dev = req.param("device_id", "");
        return (!uid.isEmpty() && uid.equals(Store.str(row, "uid")))
                || (uid.isEmpty() && !dev.isEmpty() && dev.equals(Store.str(row, "device_id")));
    }

    private static JsonArray items(Store store, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject p : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsInt());
            o.addProperty("isNews", p.get("isNews").getAsInt());
            o.addProperty("title", Store.str(p, "title"));
            o.addProperty("descs", Store.str(p, "descs"));
            o.addProperty("time", p.get("time").getAsLong());
            o.addProperty("format_time", formatTime(p.get("time").getAsLong()));
            o.addProperty("views", Store.str(p, "views"));
            o.addProperty("cat_name", catName(store, p));
            o.addProperty("pushTitle", Store.str(p, "pushTitle"));
            JsonArray imgs = new JsonArray();
            for (String u : imgs(store, p)) {
                JsonObject i = new JsonObject();
                i.addProperty("url", u);
                imgs.add(i);
            }
            o.add("imgs", imgs);
            o.addProperty("location", Store.str(p, "location"));
            o.addProperty("cid", Store.str(p, "cid"));
            o.addProperty("area", p.get("area").getAsInt());
            o.addProperty("zan", p.get("zan").getAsInt());
            o.addProperty("IsAtlas", p.has("IsAtlas") ? p.get("IsAtlas").getAsInt() : 0);
            out.add(o);
        }
        return out;
    }

    private static List<String> imgs(Store store, JsonObject p) {
        List<String> out = new ArrayList<>();
        if (p.has("imgs")) for (JsonElement e : p.getAsJsonArray("imgs")) out.add(store.url(e.getAsString()));
        return out;
    }

    private static String catName(Store store, JsonObject p) {
        JsonObject c = Store.find(store.table(AREA, "xwCategories"), "cid", Store.str(p, "cid"));
        return c == null ? "" : Store.str(c, "name");
    }

    static String formatTime(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(seconds * 1000));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
