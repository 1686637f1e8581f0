// Stand-in for the app's backend server (test scope): the app's start — welcome ads and the channel menu.
package backend;

import cn.com.elrotor.mobile.commonutil.util.DesUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Welcome ads: CloudConstants.APP_START_URL (/api/app/getStart; phone, udid, city) →
 * data:{pics:[{ImageUrl, url, type, direct, banner, width, height}]}, ads of every city plus the
 * request's city.
 * Channel menu: CloudConstants.APP_ALL_MENU_URL (/api/app/getAllMenu; udid) and
 * wxhnpush.php action=get_dingyue_all → {version, data:[{name, data:[{classid, title, lbo, Image,
 * orders, flag, defult}]}]}, grouped by the seed's columnTypes order.
 * Short codes: qrsys/index.php s=/home/api/shortcode (code = DesUtils.encrypt(code + "xhn")) →
 * data:{type, title, content, url}; the seed's codes are encrypted the app's way and compared.
 */
public final class StartRoutes implements Route {
    static final String AREA = "start";

    @Override
    public Reply handle(Req req, Store store) {
        if (req.pathEnds("/api/app/getStart")) {
            return welcomeAds(req, store);
        }
        if (req.pathEnds("/api/app/getAllMenu")
                || (req.pathEnds("/app/mobile/wxhnpush.php") && "get_dingyue_all".equals(req.param("action")))) {
            return menu(store);
        }
        if (req.pathEnds("/qrsys/index.php") && "/home/api/shortcode".equals(req.param("s"))) {
            return shortCode(req, store);
        }
        return null;
    }

    private Reply welcomeAds(Req req, Store store) {
        String city = req.param("city", "");
        JsonArray pics = new JsonArray();
        for (JsonElement e : store.table(AREA, "welcomeAds")) {
            JsonObject ad = e.getAsJsonObject();
            String adCity = Store.str(ad, "city");
            if (!adCity.isEmpty() && !city.contains(adCity)) continue;
            JsonObject pic = new JsonObject();
            pic.addProperty("ImageUrl", store.url(Store.str(ad, "ImageUrl")));
            pic.addProperty("url", store.url(Store.str(ad, "url")));
            pic.addProperty("type", ad.get("type").getAsInt());
            pic.addProperty("direct", ad.get("direct").getAsInt());
            pic.addProperty("banner", ad.get("banner").getAsInt());
            pic.addProperty("width", ad.get("width").getAsInt());
            pic.addProperty("height", ad.get("height").getAsInt());
            pics.add(pic);
        }
        JsonObject data = new JsonObject();
        data.add("pics", pics);
        return Reply.ok(data);
    }

    private Reply menu(Store store) {
        JsonObject seed = store.seed(AREA);
        JsonArray groups = new JsonArray();
        for (JsonElement t : store.table(AREA, "columnTypes")) {
            String type = t.getAsString();
            JsonArray children = new JsonArray();
            for (JsonElement e : store.table(AREA, "columns")) {
                JsonObject col = e.getAsJsonObject();
                if (!type.equals(Store.str(col, "type"))) continue;
                JsonObject c = new JsonObject();
                c.addProperty("classid", col.get("classid").getAsInt());
                c.addProperty("title", Store.str(col, "title"));
                c.addProperty("lbo", Store.str(col, "lbo"));
                c.addProperty("Image", store.url(Store.str(col, "Image")));
                c.addProperty("orders", col.get("orders").getAsInt());
                c.addProperty("flag", col.get("flag").getAsInt());
                c.addProperty("defult", col.get("defult").getAsInt());
                children.add(c);
            }
            JsonObject g = new JsonObject();
            g.addProperty("name", type);
            g.add("data", children);
            groups.add(g);
        }
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 1);
        o.addProperty("message", "成功");
        o.addProperty("version", seed.has("columnVersion") ? seed.get("columnVersion").getAsInt() : 1);
        o.add("data", groups);
        return Reply.json(o);
    }

    private Reply shortCode(Req req, Store store) {
        for (JsonElement e : store.table(AREA, "shortCodes")) {
            JsonObject code = e.getAsJsonObject();
            try {
                if (!DesUtils.encrypt(Store.str(code, "code") + "xhn").equals(req.param("code"))) continue;
            } catch (Exception ex) {
                return Reply.fail(ex.toString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", code.get("type").getAsInt());
            data.addProperty("title", Store.str(code, "title"));
            data.addProperty("content", Store.str(code, "content"));
            data.addProperty("url", store.url(Store.str(code, "url")));
            return Reply.ok(data);
        }
        return Reply.fail("短码不存在");
    }
}
