// Stand-in for the app's backend server (test scope): government services (问政, complaints,
// departments, hotline, ranking, areas, the zhengwu tab's news and open columns, photo upload).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints (paths after the app's encoded host; every list pages by the 1-based "page", 10 rows):
 * <pre>
 * /api/area/getAreaId   pid              → data:[{area_id, title, sort}] children of pid
 * /api/area/getArea     pid              → data:[{id, level, title, pid, child:[…]}] subtree below pid
 * /api/wen/getType                       → data:[{type_id, name}]
 * /api/wen/getlist      gov_id type_id area_id page → data:{data:[question]} ("0"/"" = any; an area
 *                       matches its own questions and those of the areas below it), newest first
 * /api/wen/add          form of ComplaintsActivity (type_id nickname mobile area_id title content pics
 *                       to_name oauth_token) → stores a question, data:{wid}
 * /api/wen/getmywen     oauth_token page → data:{data:[question]} the token's own questions
 * /api/wen/getmyreply   oauth_token page → data:{data:[question + content]} questions the token replied to
 * /api/wen/addPost      wid content oauth_token → stores a reply (no token: statecode 0, errorcode 1000)
 * /api/wen/getreplylist gov_id page      → data:{data:[question + content, id]} questions the department answered
 * /api/wen/getView      wid              → data:{question…, progress:[{time, content, name}]}
 * /api/wen/getTelList                    → data:[{name, tel}]
 * /api/wen/getHotTags   limit            → data:[{tag_id, tag_name, create_time}]
 * /api/gov/getGovListById type           → data:{level_1:[dept], level_2, level_3} departments of gov_type
 * /api/gov/getRanking                    → data:[{gov_id, gov_name, nums}] by number of questions, most first
 * /api/news/getzhengwu  gov_id page      → data:{data:[{tid, PublishTime, title}]} ("0" = all departments)
 * /api/livelihood/index                  → data:{news:[lbo], news_top:[lbo]} banner and top news
 * /api/livelihood/getclass               → data:[{type_id, ClassCN, orders}] open columns
 * /api/livelihood/getlist type_id page   → data:{lasttime, totalpages, data:[news item]} a column's news
 * /api/upload/uploadpic&amp;appid=&amp;FileName=&amp;SName=&amp;start= (the app writes the query into the
 *                       path) body = one chunk → appended at start, data:{status:1, imgPath}
 * GET /zhengwu/upload/&lt;FileName&gt;.jpg   the uploaded bytes
 * GET /portal/wen/getContent wid         the question page (question, photos, replies) as HTML
 * </pre>
 * A question is shown with gov_name, type_name, area_name, action ("已回复" once its department
 * replied, else "待回复") and its first photo as pics. The owner's oauth_token is kept, never sent.
 */
public final class ZhengwuRoutes implements Route {
    static final String AREA = "zhengwu";
    private static final int PAGE_SIZE = 10;

    @Override
    public Reply handle(Req req, Store store) {
        String p = req.path;
        if (p.startsWith("/api/upload/uploadpic")) return upload(req, store);
        if (p.startsWith("/zhengwu/upload/")) {
            byte[] b = uploads(store).get(p.substring("/zhengwu/upload/".length()).replace(".jpg", ""));
            return b == null ? Reply.status(404, "no upload " + p) : Reply.bytes("image/jpeg", b);
        }
        if (p.endsWith("/portal/wen/getContent")) return page(req, store);
        if (p.endsWith("/api/area/getAreaId")) return areaIds(req, store);
        if (p.endsWith("/api/area/getArea")) return Reply.ok(subtree(store, req.intParam("pid", 0)));
        if (p.endsWith("/api/wen/getType")) return Reply.ok(store.table(AREA, "types"));
        if (p.endsWith("/api/wen/getlist")) return questionList(req, store);
        if (p.endsWith("/api/wen/add")) return addQuestion(req, store);
        if (p.endsWith("/api/wen/getmywen")) return myQuestions(req, store);
        if (p.endsWith("/api/wen/getmyreply")) return myReplied(req, store);
        if (p.endsWith("/api/wen/addPost")) return addReply(req, store);
        if (p.endsWith("/api/wen/getreplylist")) return departmentReplies(req, store);
        if (p.endsWith("/api/wen/getView")) return view(req, store);
        if (p.endsWith("/api/wen/getTelList")) return Reply.ok(store.table(AREA, "hotlines"));
        if (p.endsWith("/api/wen/getHotTags")) {
            return Reply.ok(Store.page(store.table(AREA, "hotTags"), 1, req.intParam("limit", 0)));
        }
        if (p.endsWith("/api/gov/getGovListById")) return departments(req, store);
        if (p.endsWith("/api/gov/getRanking")) return ranking(store);
        if (p.endsWith("/api/news/getzhengwu")) return posts(req, store);
        if (p.endsWith("/api/livelihood/index")) return mainNews(store);
        if (p.endsWith("/api/livelihood/getclass")) return Reply.ok(store.table(AREA, "openColumns"));
        if (p.endsWith("/api/livelihood/getlist")) return columnNews(req, store);
        return null;
    }

    // ---------------------------------------------------------------- areas

    private Reply areaIds(Req req, Store store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.where(store.table(AREA, "areas"), "pid", req.param("pid", "0"))) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("area_id", Store.str(a, "id"));
            o.addProperty("title", Store.str(a, "title"));
            o.addProperty("sort", a.get("sort").getAsInt());
            out.add(o);
        }
        return Reply.ok(out);
    }

    private JsonArray subtree(Store store, int pid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.where(store.table(AREA, "areas"), "pid", String.valueOf(pid))) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsInt());
            o.addProperty("level", Store.str(a, "level"));
            o.addProperty("title", Store.str(a, "title"));
            o.addProperty("pid", pid);
            o.add("child", subtree(store, a.get("id").getAsInt()));
            out.add(o);
        }
        return out;
    }

    /** The area and every area below it. */
    private Set<String> areaAndBelow(Store store, String id) {
        Set<String> ids = new HashSet<>();
        ids.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonElement e : store.table(AREA, "areas")) {
                JsonObject a = e.getAsJsonObject();
                if (ids.contains(Store.str(a, "pid")) && ids.add(Store.str(a, "id"))) grew = true;
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- questions

    private static boolean any(String v) {
        return v == null || v.isEmpty() || "0".equals(v);
    }

    private Reply questionList(Req req, Store store) {
        String gov = req.param("gov_id"), type = req.param("type_id"), area = req.param("area_id");
        Set<String> areas = any(area) ? null : areaAndBelow(store, area);
        JsonArray rows = new JsonArray();
        for (JsonObject q : newestFirst(store.table(AREA, "questions"))) {
            if (!any(gov) && !gov.equals(Store.str(q, "gov_id"))) continue;
            if (!any(type) && !type.equals(Store.str(q, "type_id"))) continue;
            if (areas != null && !areas.contains(Store.str(q, "area_id"))) continue;
            rows.add(q);
        }
        return pageOf(store, rows, req.intParam("page", 1), false);
    }

    private Reply myQuestions(Req req, Store store) {
        String token = req.param("oauth_token", "");
        if (token.isEmpty()) return Reply.fail("请先登录");
        JsonArray rows = new JsonArray();
        for (JsonObject q : newestFirst(store.table(AREA, "questions"))) {
            if (token.equals(Store.str(q, "token"))) rows.add(q);
        }
        return pageOf(store, rows, req.intParam("page", 1), false);
    }

    private Reply myReplied(Req req, Store store) {
        String token = req.param("oauth_token", "");
        if (token.isEmpty()) return Reply.fail("请先登录");
        Set<String> wids = new HashSet<>();
        for (JsonElement e : store.table(AREA, "replies")) {
            if (token.equals(Store.str(e.getAsJsonObject(), "token"))) wids.add(Store.str(e.getAsJsonObject(), "wid"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject q : newestFirst(store.table(AREA, "questions"))) {
            if (wids.contains(Store.str(q, "wid"))) rows.add(q);
        }
        return pageOf(store, rows, req.intParam("page", 1), true);
    }

    private Reply departmentReplies(Req req, Store store) {
        String gov = req.param("gov_id", "0");
        JsonArray rows = new JsonArray();
        Map<JsonObject, JsonObject> answerOf = new HashMap<>();
        for (JsonObject q : newestFirst(store.table(AREA, "questions"))) {
            if (!any(gov) && !gov.equals(Store.str(q, "gov_id"))) continue;
            JsonObject answer = departmentAnswer(store, q);
            if (answer == null) continue;
            rows.add(q);
            answerOf.put(q, answer);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
            JsonObject o = show(store, e.getAsJsonObject());
            o.addProperty("content", Store.str(e.getAsJsonObject(), "content"));
            o.addProperty("id", Store.str(answerOf.get(e.getAsJsonObject()), "id"));
            out.add(o);
        }
        return listData(out, rows.size());
    }

    private Reply view(Req req, Store store) {
        JsonObject q = Store.find(store.table(AREA, "questions"), "wid", req.param("wid", ""));
        if (q == null) return Reply.fail("问政不存在");
        JsonObject o = show(store, q);
        o.addProperty("content", Store.str(q, "content"));
        JsonArray progress = new JsonArray();
        JsonObject asked = new JsonObject();
        asked.addProperty("time", Store.str(q, "create_time"));
        asked.addProperty("name", Store.str(q, "nickname"));
        asked.addProperty("content", "提交问政");
        progress.add(asked);
        for (JsonObject r : repliesOf(store, Store.str(q, "wid"))) {
            JsonObject step = new JsonObject();
            step.addProperty("time", Store.str(r, "create_time"));
            step.addProperty("name", Store.str(r, "nickname"));
            step.addProperty("content", Store.str(r, "content"));
            progress.add(step);
        }
        o.add("progress", progress);
        return Reply.ok(o);
    }

    private Reply addQuestion(Req req, Store store) {
        String token = req.param("oauth_token", "");
        if (token.isEmpty()) return Reply.fail("请先登录");
        String title = req.param("title", ""), content = req.param("content", "");
        if (title.isEmpty() || content.isEmpty()) return Reply.fail("标题和内容不能为空");
        if (Store.find(store.table(AREA, "types"), "type_id", req.param("type_id", "")) == null) {
            return Reply.fail("请选择投诉类型");
        }
        String now = now();
        JsonObject q = new JsonObject();
        q.addProperty("wid", String.valueOf(store.nextId()));
        q.addProperty("gov_id", req.param("gov_id", "0"));
        q.addProperty("type_id", req.param("type_id"));
        q.addProperty("title", title);
        q.addProperty("content", content);
        q.addProperty("hits", "0");
        q.addProperty("likes", "0");
        q.addProperty("nickname", req.param("nickname", "网友"));
        q.addProperty("anonymity", "0");
        q.addProperty("area_id", req.param("area_id", "0"));
        q.addProperty("create_time", now);
        q.addProperty("update_time", now);
        q.addProperty("status", "0");
        q.addProperty("pics", req.param("pics", ""));
        q.addProperty("tags", "");
        q.addProperty("mobile", req.param("mobile", ""));
        q.addProperty("to_name", req.param("to_name", ""));
        q.addProperty("token", token);
        store.table(AREA, "questions").add(q);
        JsonObject data = new JsonObject();
        data.addProperty("wid", Store.str(q, "wid"));
        return Reply.ok(data);
    }

    private Reply addReply(Req req, Store store) {
        String token = req.param("oauth_token", "");
        if (token.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("statecode", 0);
            o.addProperty("message", "请先登录");
            o.addProperty("errorcode", 1000);
            return Reply.json(o);
        }
        String wid = req.param("wid", ""), content = req.param("content", "").trim();
        JsonObject q = Store.find(store.table(AREA, "questions"), "wid", wid);
        if (q == null) return Reply.fail("问政不存在");
        if (content.isEmpty()) return Reply.fail("评论内容不能为空");
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(store.nextId()));
        r.addProperty("wid", wid);
        r.addProperty("gov_id", "");
        r.addProperty("nickname", req.param("nickname", "网友"));
        r.addProperty("content", content);
        r.addProperty("create_time", now());
        r.addProperty("token", token);
        store.table(AREA, "replies").add(r);
        q.addProperty("update_time", Store.str(r, "create_time"));
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.str(r, "id"));
        return Reply.ok(data);
    }

    private List<JsonObject> repliesOf(Store store, String wid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.where(store.table(AREA, "replies"), "wid", wid)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The reply of the question's own department, or null. */
    private JsonObject departmentAnswer(Store store, JsonObject q) {
        for (JsonObject r : repliesOf(store, Store.str(q, "wid"))) {
            if (!Store.str(r, "gov_id").isEmpty()) return r;
        }
        return null;
    }

    private static List<JsonObject> newestFirst(JsonArray rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) out.add(0, e.getAsJsonObject());
        return out;
    }

    private Reply pageOf(Store store, JsonArray rows, int page, boolean withContent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(rows, page, PAGE_SIZE)) {
            JsonObject o = show(store, e.getAsJsonObject());
            if (withContent) o.addProperty("content", Store.str(e.getAsJsonObject(), "content"));
            out.add(o);
        }
        return listData(out, rows.size());
    }

    private static Reply listData(JsonArray rows, int total) {
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.addProperty("totalpages", (total + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("data", rows);
        return Reply.ok(data);
    }

    /** A question as the lists show it. */
    private JsonObject show(Store store, JsonObject q) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"wid", "gov_id", "type_id", "title", "hits", "likes", "nickname",
                "anonymity", "area_id", "create_time", "update_time", "status", "tags"}) {
            o.addProperty(f, Store.str(q, f));
        }
        String wid = Store.str(q, "wid");
        o.addProperty("replays", String.valueOf(repliesOf(store, wid).size()));
        JsonObject dept = Store.find(store.table(AREA, "departments"), "gov_id", Store.str(q, "gov_id"));
        o.addProperty("gov_name", Store.str(dept, "gov_name"));
        JsonObject type = Store.find(store.table(AREA, "types"), "type_id", Store.str(q, "type_id"));
        o.addProperty("type_name", Store.str(type, "name"));
        JsonObject area = Store.find(store.table(AREA, "areas"), "id", Store.str(q, "area_id"));
        o.addProperty("area_name", Store.str(area, "title"));
        o.addProperty("action", departmentAnswer(store, q) != null ? "已回复" : "待回复");
        String pics = Store.str(q, "pics");
        o.addProperty("pics", pics.isEmpty() ? "" : store.url(pics.split(",")[0]));
        return o;
    }

    // ---------------------------------------------------------------- the question page

    private Reply page(Req req, Store store) {
        JsonObject q = Store.find(store.table(AREA, "questions"), "wid", req.param("wid", ""));
        if (q == null) return Reply.status(404, "问政不存在");
        JsonObject o = show(store, q);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(Store.str(q, "title"))).append("</title></head><body>");
        h.append("<h1>").append(esc(Store.str(q, "title"))).append("</h1>");
        h.append("<p class=\"meta\">").append(esc(Store.str(q, "nickname"))).append(" · ")
                .append(esc(Store.str(o, "type_name"))).append(" · ").append(esc(Store.str(o, "area_name")))
                .append(" · ").append(esc(Store.str(q, "create_time"))).append(" · ")
                .append(esc(Store.str(o, "action"))).append("</p>");
        h.append("<div class=\"content\">").append(esc(Store.str(q, "content"))).append("</div>");
        for (String pic : Store.str(q, "pics").split(",")) {
            if (!pic.isEmpty()) h.append("<img src=\"").append(esc(store.url(pic))).append("\">");
        }
        h.append("<h2>回复</h2><ul class=\"replies\">");
        for (JsonObject r : repliesOf(store, Store.str(q, "wid"))) {
            h.append("<li><b>").append(esc(Store.str(r, "nickname"))).append("</b> ")
                    .append(esc(Store.str(r, "create_time"))).append("<p>")
                    .append(esc(Store.str(r, "content"))).append("</p></li>");
        }
        h.append("</ul></body></html>");
        return Reply.html(h.toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- departments

    private Reply departments(Req req, Store store) {
        String type = req.param("type", "");
        JsonObject data = new JsonObject();
        for (String level : new String[]{"1", "2", "3"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(AREA, "departments")) {
                JsonObject d = e.getAsJsonObject();
                if (!type.isEmpty() && !type.equals(Store.str(d, "gov_type"))) continue;
                if (!level.equals(Store.str(d, "gov_level"))) continue;
                JsonObject o = d.deepCopy();
                o.addProperty("gov_pic", store.url(Store.str(d, "gov_pic")));
                rows.add(o);
            }
            if (rows.size() > 0) data.add("level_" + level, rows);
        }
        return Reply.ok(data);
    }

    private Reply ranking(Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(AREA, "departments")) {
            JsonObject d = e.getAsJsonObject();
            int n = Store.where(store.table(AREA, "questions"), "gov_id", Store.str(d, "gov_id")).size();
            JsonObject o = new JsonObject();
            o.addProperty("gov_id", Store.str(d, "gov_id"));
            o.addProperty("gov_name", Store.str(d, "gov_name"));
            o.addProperty("nums", String.valueOf(n));
            rows.add(o);
        }
        rows.sort((a, b) -> Integer.parseInt(Store.str(b, "nums")) - Integer.parseInt(Store.str(a, "nums")));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o);
        return Reply.ok(out);
    }

    private Reply posts(Req req, Store store) {
        String gov = req.param("gov_id");
        JsonArray rows = new JsonArray();
        for (JsonObject post : newestFirst(store.table(AREA, "posts"))) {
            if (!any(gov) && !gov.equals(Store.str(post, "gov_id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("tid", Store.str(post, "tid"));
            o.addProperty("PublishTime", Store.str(post, "PublishTime"));
            o.addProperty("title", Store.str(post, "title"));
            rows.add(o);
        }
        return listData(Store.page(rows, req.intParam("page", 1), PAGE_SIZE), rows.size());
    }

    // ---------------------------------------------------------------- the zhengwu tab's news

    private Reply mainNews(Store store) {
        JsonArray news = new JsonArray(), top = new JsonArray();
        for (JsonElement e : store.table(AREA, "mainNews")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("pic", store.url(Store.str(n, "pic")));
            n.addProperty("Url", store.url(Store.str(n, "Url")));
            ("1".equals(Store.str(n, "top")) ? top : news).add(n);
        }
        JsonObject data = new JsonObject();
        data.add("news", news);
        data.add("news_top", top);
        return Reply.ok(data);
    }

    private Reply columnNews(Req req, Store store) {
        JsonArray rows = Store.where(store.table(AREA, "columnNews"), "type_id", req.param("type_id", ""));
        JsonArray out = new JsonArray();
        long last = 0;
        for (JsonElement e : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("pic", store.url(Store.str(n, "pic")));
            n.addProperty("ypic", store.url(Store.str(n, "pic")));
            n.addProperty("Url", store.url(Store.str(n, "Url")));
            n.addProperty("DID", Store.str(n, "ID"));
            n.addProperty("Statusdirect", "0");
            n.addProperty("IsBigPic", 0);
            n.addProperty("BigPic", "");
            last = Math.max(last, n.get("PublishTime").getAsLong());
            out.add(n);
        }
        JsonObject data = new JsonObject();
        data.addProperty("lasttime", last);
        data.addProperty("totalpages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("data", out);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- photo upload

    private Map<String, byte[]> uploads(Store store) {
        return store.state("zhengwu.uploads", HashMap::new);
    }

    /**
     * The app appends its query to the path with '&amp;' and no '?': read the parameters from the
     * path when the query has none. A chunk is written at "start"; the stored path comes back as imgPath.
     */
    private Reply upload(Req req, Store store) {
        Map<String, String> params = new HashMap<>(req.params);
        String[] parts = req.path.split("&");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) params.putIfAbsent(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        String name = params.getOrDefault("FileName", "");
        if (name.isEmpty() || !name.matches("[A-Za-z0-9-]+")) return Reply.fail("FileName");
        int start;
        try {
            start = Integer.parseInt(params.getOrDefault("start", "0"));
        } catch (NumberFormatException e) {
            return Reply.fail("start");
        }
        byte[] old = uploads(store).getOrDefault(name, new byte[0]);
        if (start > old.length) return Reply.fail("start " + start + " after " + old.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(old, 0, start);
        out.write(req.body, 0, req.body.length);
        uploads(store).put(name, out.toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.addProperty("imgPath", "/zhengwu/upload/" + name + ".jpg");
        return Reply.ok(data);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
