// Stand-in for the app's backend server (test scope): the version check and the update download.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Version check: CloudConstants.APP_API_BASE + "getVersion" (/api/app/getVersion; updatekey,
 * versioncode) → data:{versionName, versionCode, downloadUrl, updateLog}, the row with the highest
 * versionCode among the seed's versions of that updatekey; fail when the key has none.
 * Download: GET /download/NAME.apk of a listed version → the package bytes (made from its row).
 */
public final class UpdateRoutes implements Route {
    static final String AREA = "update";

    @Override
    public Reply handle(Req req, Store store) {
        if (req.pathEnds("/api/app/getVersion")) {
            return newest(req, store);
        }
        if (req.path.startsWith("/download/") && req.path.endsWith(".apk")) {
            JsonObject row = Store.find(store.table(AREA, "versions"), "downloadUrl", req.path);
            if (row == null) return null;
            String body = "xhn-update " + Store.str(row, "appkey") + " " + Store.str(row, "versionName")
                    + " (" + Store.str(row, "versionCode") + ")";
            return Reply.bytes("application/vnd.android.package-archive", body.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private Reply newest(Req req, Store store) {
        String key = req.param("updatekey", "");
        JsonObject best = null;
        for (JsonElement e : Store.where(store.table(AREA, "versions"), "appkey", key)) {
            JsonObject row = e.getAsJsonObject();
            if (best == null || row.get("versionCode").getAsInt() > best.get("versionCode").getAsInt()) best = row;
        }
        if (best == null) return Reply.fail("没有该应用的版本信息");
        JsonObject data = new JsonObject();
        data.addProperty("versionName", Store.str(best, "versionName"));
        data.addProperty("versionCode", Store.str(best, "versionCode"));
        data.addProperty("downloadUrl", store.url(Store.str(best, "downloadUrl")));
        data.addProperty("updateLog", Store.str(best, "updateLog"));
        return Reply.ok(data);
    }
}
