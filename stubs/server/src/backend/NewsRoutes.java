// Stand-in for the app's backend server (test scope): the news tab — channel lists, banners, pushes, topics, article details.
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
 * Endpoints of the news tab, all read from seed "news" (articles, topics, comments, pushes):
 * <pre>
 * wxhnpush.php action=get_news_list  classid [page 0-based, limit, rtime]  → {lasttime, data:{total, totalpages, value:[item]}}
 *             (no page: every row — the banner request of AdListFetcher)
 * wxhnpush.php action=get_news_content | /api/news/getcontent | /api/topicnews/getcontent  id → {related, comment, relatad, data:detail}
 * wxhnpush.php action=get_news_text  id → data:{ID, ClassID, title, Content (plain text)}
 * wxhnpush.php action=get_push_list  userid, page 0-based, limit → data:{totalpages, value:[push item]}
 * /api/news/getlist | /api/topicnews/getlist  classid [page 1-based, 10 a page; none = all] → data:{lasttime, total, totalpages, data:[item]}
 * /api/topicnews/index  classid (topic id) → data:{id, title, picurl, descriptions, url, tag:[{ID, ClassCN}], data:[{ID, Cnt, data:[item]}]}
 * /page/(news|video|link|topic)ID.html → the article as a web page
 * </pre>
 * Other areas may use the static helpers (article, listItem, detail) to answer with the same articles.
 */
public final class NewsRoutes implements Route {
    static final String AREA = "news";
    private static final Pattern PAGE = Pattern.compile("/page/(news|video|link|topic)(\\d+)\\.html");

    @Override
    public Reply handle(Req req, Store store) {
        if (req.pathEnds("/app/mobile/wxhnpush.php")) {
            String action = req.param("action", "");
            switch (action) {
                case "get_news_list":
                    return pushList(req, store);
                case "get_news_content":
                    return detailReply(req, store);
                case "get_news_text":
                    return text(req, store);
                case "get_push_list":
                    return pushes(req, store);
                default:
                    return null;
            }
        }
        if (req.pathEnds("/api/news/getlist") || req.pathEnds("/api/topicnews/getlist")) {
            return cloudList(req, store);
        }
        if (req.pathEnds("/api/news/getcontent") || req.pathEnds("/api/topicnews/getcontent")) {
            return detailReply(req, store);
        }
        if (req.pathEnds("/api/topicnews/index")) {
            return topic(req, store);
        }
        Matcher m = PAGE.matcher(req.path);
        if (m.matches()) {
            JsonObject a = article(store, m.group(2));
            return a == null ? null : Reply.html(page(store, a));
        }
        return null;
    }

    // ---- lists ----

    /** wxhnpush get_news_list: page counts from 0; without a page every row is sent. */
    private Reply pushList(Req req, Store store) {
        String classid = req.anyParam("classid", "ID");
        List<JsonObject> rows = classRows(store, classid);
        long lasttime = rows.isEmpty() ? 0 : rows.get(0).get("PublishTime").getAsLong();
        long rtime = req.intParam("rtime", 0);
        if (rtime > 0) rows.removeIf(r -> r.get("PublishTime").getAsLong() > rtime);
        int limit = Math.max(1, req.intParam("limit", 10));
        JsonArray value = items(store, rows);
        int total = value.size();
        if (req.param("page") != null) value = Store.page(value, req.intParam("page", 0) + 1, limit);
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(total));
        data.addProperty("totalpages", (total + limit - 1) / limit);
        data.add("value", value);
        JsonObject o = envelope(data);
        o.addProperty("lasttime", lasttime);
        return Reply.json(o);
    }

    /** /api/news/getlist: the caller sends page + 1; 10 a page; without a page every row. */
    private Reply cloudList(Req req, Store store) {
        List<JsonObject> rows = classRows(store, req.anyParam("classid", "type_id"));
        long lasttime = rows.isEmpty() ? 0 : rows.get(0).get("PublishTime").getAsLong();
        long rtime = req.intParam("rtime", 0);
        if (rtime > 0) rows.removeIf(r -> r.get("PublishTime").getAsLong() > rtime);
        int size = Math.max(1, req.intParam("limit", 10));
        JsonArray list = items(store, rows);
        int total = list.size();
        if (req.param("page") != null) list = Store.page(list, req.intParam("page", 1), size);
        JsonObject data = new JsonObject();
        data.addProperty("lasttime", lasttime);
        data.addProperty("total", String.valueOf(total));
        data.addProperty("totalpages", (total + size - 1) / size);
        data.add("data", list);
        return Reply.ok(data);
    }

    private Reply pushes(Req req, Store store) {
        String userid = req.param("userid", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(AREA, "pushes")) {
            JsonObject p = e.getAsJsonObject();
            String to = Store.str(p, "userid");
            if (to.isEmpty() || to.equals(userid)) rows.add(p);
        }
        rows.sort((a, b) -> Long.compare(b.get("pushtime").getAsLong(), a.get("pushtime").getAsLong()));
        JsonArray value = new JsonArray();
        for (JsonObject p : rows) {
            JsonObject a = article(store, Store.str(p, "ID"));
            if (a == null) continue;
            JsonObject item = listItem(store, a);
            item.addProperty("Title1", Store.str(p, "Title1"));
            item.addProperty("pushcontent", Store.str(p, "pushcontent"));
            item.addProperty("pushtime", p.get("pushtime").getAsLong());
            value.add(item);
        }
        int limit = Math.max(1, req.intParam("limit", 10));
        JsonObject data = new JsonObject();
        data.addProperty("totalpages", (value.size() + limit - 1) / limit);
        data.add("value", Store.page(value, req.intParam("page", 0) + 1, limit));
        return Reply.ok(data);
    }

    private Reply topic(Req req, Store store) {
        String id = req.anyParam("classid", "id");
        JsonObject t = Store.find(store.table(AREA, "topics"), "id", id);
        if (t == null) return Reply.fail("专题不存在");
        JsonArray tags = new JsonArray();
        JsonArray sections = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject tag = new JsonObject();
            tag.addProperty("ID", Store.str(s, "ID"));
            tag.addProperty("ClassCN", Store.str(s, "ClassCN"));
            tags.add(tag);
            JsonArray list = new JsonArray();
            for (JsonElement aid : s.getAsJsonArray("articles")) {
                JsonObject a = article(store, aid.getAsString());
                if (a != null) list.add(listItem(store, a));
            }
            JsonObject sec = new JsonObject();
            sec.addProperty("ID", Store.str(s, "ID"));
            sec.addProperty("Cnt", String.valueOf(list.size()));
            sec.add("data", list);
            sections.add(sec);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", t.get("id").getAsInt());
        data.addProperty("title", Store.str(t, "title"));
        data.addProperty("picurl", store.url(Store.str(t, "picurl")));
        data.addProperty("descriptions", Store.str(t, "descriptions"));
        data.addProperty("url", store.url(Store.str(t, "url")));
        data.add("tag", tags);
        data.add("data", sections);
        return Reply.ok(data);
    }

    // ---- detail ----

    private Reply detailReply(Req req, Store store) {
        JsonObject a = article(store, req.param("id"));
        if (a == null) return Reply.fail("新闻不存在");
        a.addProperty("views", a.has("views") ? a.get("views").getAsLong() + 1 : 1);
        JsonObject data = detail(store, a);
        JsonObject o = envelope(data);
        o.add("related", data.get("related"));
        o.add("comment", data.get("comment"));
        JsonArray ads = new JsonArray();
        for (JsonElement e : store.table(AREA, "detailAds")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            ad.addProperty("url", store.url(Store.str(ad, "url")));
            ad.addProperty("img", store.url(Store.str(ad, "img")));
            ads.add(ad);
        }
        o.addProperty("relatad", ads.toString());
        return Reply.json(o);
    }

    private Reply text(Req req, Store store) {
        JsonObject a = article(store, req.param("id"));
        if (a == null) return Reply.fail("新闻不存在");
        JsonObject data = new JsonObject();
        data.addProperty("ID", a.get("ID").getAsInt());
        data.addProperty("ClassID", a.get("ClassID").getAsInt());
        data.addProperty("title", Store.str(a, "title"));
        data.addProperty("Content", Store.str(a, "content").replaceAll("<!--.*?-->", "").replaceAll("<[^>]+>", "").trim());
        return Reply.ok(data);
    }

    // ---- shared helpers (other areas may call them) ----

    /** The seed article with this ID, or null. */
    public static JsonObject article(Store store, String id) {
        return id == null ? null : Store.find(store.table(AREA, "articles"), "ID", id.trim());
    }

    /** Articles listed in a class (its channels or home class), newest first. */
    public static List<JsonObject> classRows(Store store, String classid) {
        List<JsonObject> rows = new ArrayList<>();
        if (classid == null) return rows;
        for (JsonElement e : store.table(AREA, "articles")) {
            JsonObject a = e.getAsJsonObject();
            boolean in = classid.equals(Store.str(a, "ClassID"));
            if (a.has("channels")) {
                for (JsonElement c : a.getAsJsonArray("channels")) in |= classid.equals(c.getAsString());
            }
            if (in) rows.add(a);
        }
        rows.sort((x, y) -> Long.compare(y.get("PublishTime").getAsLong(), x.get("PublishTime").getAsLong()));
        return rows;
    }

    static JsonArray items(Store store, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) out.add(listItem(store, a));
        return out;
    }

    /** An article as the list parsers read it (news lists, banners, pushes, topics, search). */
    public static JsonObject listItem(Store store, JsonObject a) {
        JsonObject o = new JsonObject();
        String id = Store.str(a, "ID");
        o.addProperty("ID", id);
        o.addProperty("DID", id);
        o.addProperty("tid", a.has("tid") ? a.get("tid").getAsInt() : 0);
        o.addProperty("title", Store.str(a, "title"));
        o.addProperty("ClassID", Store.str(a, "ClassID"));
        o.addProperty("ClassCn", Store.str(a, "ClassCn"));
        o.addProperty("absContent", Store.str(a, "absContent"));
        o.addProperty("PublishTime", a.get("PublishTime").getAsLong());
        o.addProperty("IsPic", Store.str(a, "IsPic"));
        o.addProperty("IsAtlas", a.get("IsAtlas").getAsInt());
        o.addProperty("Statusdirect", "0");
        o.addProperty("show", Store.str(a, "views"));
        o.addProperty("IsBigPic", a.get("IsBigPic").getAsInt());
        o.addProperty("BigPic", store.url(Store.str(a, "BigPic")));
        o.addProperty("flag", 0);
        o.addProperty("pic", store.url(Store.str(a, "pic")));
        o.addProperty("ypic", store.url(Store.str(a, "pic")));
        int comments = comments(store, id).size();
        o.addProperty("reply", comments);
        o.addProperty("replynumber", String.valueOf(comments));
        o.addProperty("Url", store.url(Store.str(a, "Url")));
        o.addProperty("biaoqian", Store.str(a, "biaoqian"));
        JsonArray tuji = tuji(store, a);
        o.addProperty("tnum", tuji.size());
        if (tuji.size() > 0) o.add("tuji", tuji);
        o.addProperty("iswpp", 0);
        if (a.has("video")) o.addProperty("video", video(store, a));
        return o;
    }

    /** An article as the detail parsers read it (NewsDetailTask, NewsDetailLoader, NewsDetailFetcher). */
    public static JsonObject detail(Store store, JsonObject a) {
        String id = Store.str(a, "ID");
        JsonObject o = new JsonObject();
        o.addProperty("ID", a.get("ID").getAsInt());
        o.addProperty("ClassID", Store.str(a, "ClassID"));
        o.addProperty("title", Store.str(a, "title"));
        o.addProperty("desc", Store.str(a, "absContent"));
        o.addProperty("Content", Base64.getEncoder().encodeToString(Store.str(a, "content").getBytes(StandardCharsets.UTF_8)));
        o.addProperty("Editor", Store.str(a, "Editor"));
        o.addProperty("Author", Store.str(a, "Author"));
        o.addProperty("Source", Store.str(a, "Source"));
        o.addProperty("PublishTime", a.get("PublishTime").getAsLong());
        o.addProperty("ClassCn", Store.str(a, "ClassCn"));
        if (a.has("ParentID")) {
            o.addProperty("ParentID", Store.str(a, "ParentID"));
            o.addProperty("ParentName", Store.str(a, "ParentName"));
        }
        o.addProperty("flag", 0);
        o.addProperty("ClassStore", 0);
        o.addProperty("absContent", Store.str(a, "absContent"));
        o.addProperty("isStore", 0);
        o.addProperty("IsPic", Store.str(a, "IsPic"));
        o.addProperty("pic", store.url(Store.str(a, "pic")));
        o.addProperty("zt", a.get("IsAtlas").getAsInt() == 2 ? "1" : "0");
        o.addProperty("Url", store.url(Store.str(a, "Url")));
        if (a.has("video")) o.addProperty("video", video(store, a));
        List<JsonObject> comments = comments(store, id);
        o.addProperty("replynumber", String.valueOf(comments.size()));
        o.addProperty("reply", comments.size());
        JsonArray tuji = tuji(store, a);
        o.addProperty("tnum", tuji.size());
        if (tuji.size() > 0) o.add("tuji", tuji);
        JsonArray img = new JsonArray();
        JsonArray images = a.has("images") ? a.getAsJsonArray("images") : new JsonArray();
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i).getAsString();
            JsonObject m = new JsonObject();
            m.addProperty("id", i + 1);
            m.addProperty("width", 160);
            m.addProperty("height", 120);
            m.addProperty("size", imageSize(path));
            m.addProperty("url", store.url(path));
            m.addProperty("type", path.substring(path.lastIndexOf('.') + 1));
            m.addProperty("ref", "<!--IMG#" + i + "-->");
            img.add(m);
        }
        o.add("IMG", img);
        o.addProperty("support", Store.str(a, "support"));
        o.addProperty("isreply", 1);
        o.addProperty("issupport", 0);
        JsonArray related = new JsonArray();
        if (a.has("related")) {
            for (JsonElement r : a.getAsJsonArray("related")) {
                JsonObject ra = article(store, r.getAsString());
                if (ra == null) continue;
                JsonObject ri = new JsonObject();
                ri.addProperty("ID", Store.str(ra, "ID"));
                ri.addProperty("IsAtlas", ra.get("IsAtlas").getAsInt());
                ri.addProperty("title", Store.str(ra, "title"));
                ri.addProperty("Url", store.url(Store.str(ra, "Url")));
                ri.addProperty("pic", store.url(Store.str(ra, "pic")));
                ri.addProperty("ClassID", Store.str(ra, "ClassID"));
                ri.addProperty("ClassCn", Store.str(ra, "ClassCn"));
                ri.addProperty("absContent", Store.str(ra, "absContent"));
                related.add(ri);
            }
        }
        o.add("related", related);
        JsonArray comment = new JsonArray();
        for (JsonObject c : comments) {
            if (comment.size() >= 5) break;
            JsonObject ci = new JsonObject();
            ci.addProperty("id", Store.str(c, "id"));
            ci.addProperty("author", Store.str(c, "author"));
            ci.addProperty("dateline", c.get("dateline").getAsLong());
            ci.addProperty("avatar", store.url(Store.str(c, "avatar")));
            ci.addProperty("content", Store.str(c, "content"));
            comment.add(ci);
        }
        o.add("comment", comment);
        return o;
    }

    /** Comments of an article from table news/comments (rows {id, tid, author, dateline, avatar, content}), newest first. */
    public static List<JsonObject> comments(Store store, String articleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table(AREA, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "tid").equals(articleId)) out.add(c);
        }
        out.sort((x, y) -> Long.compare(y.get("dateline").getAsLong(), x.get("dateline").getAsLong()));
        return out;
    }

    private static JsonArray tuji(Store store, JsonObject a) {
        JsonArray out = new JsonArray();
        if (!a.has("tuji")) return out;
        JsonArray t = a.getAsJsonArray("tuji");
        for (int i = 0; i < t.size(); i++) {
            JsonObject s = t.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("ID", Store.str(a, "ID") + "-" + (i + 1));
            o.addProperty("Title", Store.str(s, "Title"));
            o.addProperty("ImageUrl", store.url(Store.str(s, "ImageUrl")));
            o.addProperty("Content", Store.str(s, "Content"));
            out.add(o);
        }
        return out;
    }

    /** The video string VideoParser reads: {title, cover, data:[{definition, duration, height, width, url}]}. */
    private static String video(Store store, JsonObject a) {
        JsonObject v = new JsonObject();
        v.addProperty("title", Store.str(a, "title"));
        v.addProperty("cover", store.url(Store.str(a, "pic")));
        JsonArray data = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("video")) {
            JsonObject clip = e.getAsJsonObject().deepCopy();
            clip.addProperty("url", store.url(Store.str(clip, "url")));
            data.add(clip);
        }
        v.add("data", data);
        return v.toString();
    }

    private static int imageSize(String path) {
        return BackendServer.placeholder(path.substring(path.lastIndexOf('/') + 1)).length;
    }

    private static String page(Store store, JsonObject a) {
        String body = Store.str(a, "content");
        JsonArray images = a.has("images") ? a.getAsJsonArray("images") : new JsonArray();
        for (int i = 0; i < images.size(); i++) {
            body = body.replace("<!--IMG#" + i + "-->", "<img src=\"" + store.url(images.get(i).getAsString()) + "\">");
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(Store.str(a, "title")).append("</title></head><body><h1>").append(Store.str(a, "title"))
                .append("</h1><p>").append(Store.str(a, "ClassCn")).append(' ')
                .append(XiangwenRoutes.formatTime(a.get("PublishTime").getAsLong()))
                .append("</p>").append(body);
        for (JsonElement t : tuji(store, a)) {
            sb.append("<p><img src=\"").append(Store.str(t.getAsJsonObject(), "ImageUrl")).append("\"><br>")
                    .append(Store.str(t.getAsJsonObject(), "Content")).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    static JsonObject envelope(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 1);
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }
}
