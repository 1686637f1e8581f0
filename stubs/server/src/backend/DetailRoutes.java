// Stand-in for the app's backend server (test scope): article comments (list and post) and the
// full list of a topic section.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments live in table news/comments ({id, tid = article ID, author, dateline (s), avatar, content}),
 * so the article detail (data.comment, replynumber) and the lists count them as well:
 * <pre>
 * wxhnpush.php action=get_news_reply  aid, page 0-based, limit
 *             → data:{total, posts:[{tid, content, dateline, author, authorid, avatar}]} (newest first)
 * bbsapi/wxhn_commit.php  tid, content [oauth_token → author = that user, else an anonymous reader]
 *             → {statecode, message}; an empty content or an unknown article fails
 * /api/topicnews/getlist  classid = the ID of a topic section (news/topics sections[].ID), page 1-based,
 *             limit → data:{lasttime, total, totalpages, data:[item]} that section's articles (else NewsRoutes)
 * </pre>
 */
public final class DetailRoutes implements Route {
    private static final String AREA = NewsRoutes.AREA;

    @Override
    public Reply handle(Req req, Store store) {
        if (req.pathEnds("/app/mobile/bbsapi/wxhn_commit.php")) {
            return post(req, store);
        }
        if (req.pathEnds("/app/mobile/wxhnpush.php") && "get_news_reply".equals(req.param("action", ""))) {
            return replies(req, store);
        }
        if (req.pathEnds("/api/topicnews/getlist")) return section(req, store);
        return null;
    }

    private Reply replies(Req req, Store store) {
        String aid = req.anyParam("aid", "tid", "id");
        List<JsonObject> rows = NewsRoutes.comments(store, aid == null ? "" : aid);
        int limit = Math.max(1, req.intParam("limit", 10));
        JsonArray posts = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject p = new JsonObject();
            p.addProperty("tid", Store.str(c, "tid"));
            p.addProperty("content", Store.str(c, "content"));
            p.addProperty("dateline", c.get("dateline").getAsLong());
            p.addProperty("author", Store.str(c, "author"));
            p.addProperty("authorid", Store.str(c, "authorid"));
            p.addProperty("avatar", store.url(Store.str(c, "avatar")));
            posts.add(p);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("posts", Store.page(posts, req.intParam("page", 0) + 1, limit));
        return Reply.ok(data);
    }

    private Reply post(Req req, Store store) {
        JsonObject article = NewsRoutes.article(store, req.param("tid"));
        if (article == null) return Reply.fail("新闻不存在");
        String content = req.param("content", "").trim();
        if (content.isEmpty()) return Reply.fail("评论内容不能为空");
        String token = req.param("oauth_token", "");
        JsonObject user = token.isEmpty() ? null : Store.find(store.table(AccountRoutes.AREA, "users"), "auth", token);
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId());
        row.addProperty("tid", article.get("ID").getAsInt());
        row.addProperty("author", user == null ? "新湖南网友" : Store.str(user, "username"));
        row.addProperty("authorid", user == null ? "" : Store.str(user, "uid"));
        row.addProperty("dateline", System.currentTimeMillis() / 1000);
        row.addProperty("avatar", user == null ? "" : Store.str(user, "photo"));
        row.addProperty("content", content);
        store.table(AREA, "comments").add(row);
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 1);
        o.addProperty("message", "评论成功");
        return Reply.json(o);
    }

    /** /api/topicnews/getlist for a topic section's ID; null (NewsRoutes answers) for any other. */
    private Reply section(Req req, Store store) {
        String classid = req.param("classid");
        if (classid == null) return null;
        List<JsonObject> rows = null;
        for (JsonElement t : store.table(AREA, "topics")) {
            for (JsonElement s : t.getAsJsonObject().getAsJsonArray("sections")) {
                if (!classid.equals(Store.str(s.getAsJsonObject(), "ID"))) continue;
                rows = new ArrayList<>();
                for (JsonElement aid : s.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject a = NewsRoutes.article(store, aid.getAsString());
                    if (a != null) rows.add(a);
                }
            }
        }
        if (rows == null) return null;
        int limit = Math.max(1, req.intParam("limit", 10));
        JsonArray value = NewsRoutes.items(store, rows);
        int total = value.size();
        JsonObject data = new JsonObject();
        data.addProperty("lasttime", rows.isEmpty() ? 0 : rows.get(0).get("PublishTime").getAsLong());
        data.addProperty("total", String.valueOf(total));
        data.addProperty("totalpages", (total + limit - 1) / limit);
        data.add("data", Store.page(value, req.intParam("page", 1), limit));
        return Reply.ok(data);
    }
}
