// Stand-in for the app's backend server (test scope): the search screen's news and 问政 searches.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches of xhnsearch/search2, over the seed data of the areas that own it (10 rows a page; an
 * empty keyword finds nothing). The 湘问 search (act=xhn op=search) is XiangwenRoutes'.
 * <pre>
 * wxhnpush.php action=get_news_search  word, page 0-based → data:{totalpages, value:[news item]}
 * /api/news/search                     keyword, page 1-based → data:{totalpages, data:[news item]}
 * /api/wen/search                      keyword, page 0-based → data:{totalpages, data:[question]}
 * </pre>
 * A news item is NewsRoutes.listItem of an article whose title or summary holds the keyword, newest
 * first; its picture set also carries ImagePic, the name the search parsers read. A question holds
 * the keyword in its title or content (seed "zhengwu" questions, newest first).
 */
public final class SearchRoutes implements Route {
    private static final int PAGE_SIZE = 10;

    @Override
    public Reply handle(Req req, Store store) {
        if (req.pathEnds("/app/mobile/wxhnpush.php") && "get_news_search".equals(req.param("action"))) {
            return news(store, req.param("word", ""), req.intParam("page", 0) + 1, "value");
        }
        if (req.pathEnds("/api/news/search")) {
            return news(store, req.param("keyword", ""), req.intParam("page", 1), "data");
        }
        if (req.pathEnds("/api/wen/search")) {
            return questions(store, req.param("keyword", ""), req.intParam("page", 0) + 1);
        }
        return null;
    }

    private Reply news(Store store, String keyword, int page, String listName) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(NewsRoutes.AREA, "articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!keyword.isEmpty() && (Store.str(a, "title").contains(keyword) || Store.str(a, "absContent").contains(keyword))) {
                rows.add(a);
            }
        }
        rows.sort((x, y) -> Long.compare(y.get("PublishTime").getAsLong(), x.get("PublishTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.page(NewsRoutes.items(store, rows), page, PAGE_SIZE)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("tuji")) {
                for (JsonElement t : item.getAsJsonArray("tuji")) {
                    t.getAsJsonObject().addProperty("ImagePic", Store.str(t.getAsJsonObject(), "ImageUrl"));
                }
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalpages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add(listName, list);
        return Reply.ok(data);
    }

    private Reply questions(Store store, String keyword, int page) {
        JsonArray rows = new JsonArray();
        JsonArray all = store.table(ZhengwuRoutes.AREA, "questions");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject q = all.get(i).getAsJsonObject();
            if (!keyword.isEmpty() && (Store.str(q, "title").contains(keyword) || Store.str(q, "content").contains(keyword))) {
                rows.add(q);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.page(rows, page, PAGE_SIZE)) {
            list.add(question(store, e.getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalpages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("data", list);
        return Reply.ok(data);
    }

    /** A question as WenzhengSearchRequest reads it. */
    private static JsonObject question(Store store, JsonObject q) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"wid", "gov_id", "type_id", "title", "hits", "likes", "nickname",
                "anonymity", "area_id", "create_time", "update_time", "status"}) {
            o.addProperty(f, Store.str(q, f));
        }
        o.addProperty("replays", String.valueOf(Store.where(store.table(ZhengwuRoutes.AREA, "replies"), "wid",
                Store.str(q, "wid")).size()));
        JsonObject dept = Store.find(store.table(ZhengwuRoutes.AREA, "departments"), "gov_id", Store.str(q, "gov_id"));
        o.addProperty("gov_name", Store.str(dept, "gov_name"));
        String pics = Store.str(q, "pics");
        o.addProperty("pics", pics.isEmpty() ? "" : store.url(pics.split(",")[0]));
        return o;
    }
}
