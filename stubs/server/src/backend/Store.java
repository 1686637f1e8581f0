// Stand-in for the app's backend server (test scope): its data, loaded from the seed files.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's data: one JSON object per area, read once from the class path /seed/&lt;area&gt;.json
 * (stubs/server/data/seed). Tables are the object's arrays; what is posted is added to them, so
 * later reads see it. One Store per server; the server runs each request holding its lock.
 */
public final class Store {
    private final Map<String, JsonObject> seeds = new HashMap<>();
    private final Map<String, Object> state = new HashMap<>();
    private final String baseUrl;
    private int nextId = 1000;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Back to the seeds: what was posted and kept is dropped (each test starts from the seeds). */
    public synchronized void reset() {
        seeds.clear();
        state.clear();
    }

    /** The whole seed object of an area (empty object when it has no seed file). */
    public synchronized JsonObject seed(String area) {
        JsonObject o = seeds.get(area);
        if (o == null) {
            o = load(area);
            seeds.put(area, o);
            bumpIds(o);
        }
        return o;
    }

    /** The mutable array `name` of an area's seed (created empty when absent). */
    public synchronized JsonArray table(String area, String name) {
        JsonObject o = seed(area);
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(name, e);
        }
        return (JsonArray) e;
    }

    /** A fresh id for a posted row, above any id of the seeds loaded so far. */
    public synchronized int nextId() {
        return nextId++;
    }

    /** Free per-server state an area may keep (issued codes, sessions...), by key. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, java.util.function.Supplier<T> init) {
        return (T) state.computeIfAbsent(key, k -> init.get());
    }

    /** Absolute URL of this server for a path ("/img/a1.png"); a value already absolute or empty is kept. */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl + (path.startsWith("/") ? path : "/" + path);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * One page of rows. page counts from 1 (a page below 1 is the first page); an area whose
     * requests count from 0 passes page + 1. size &lt;= 0 means all rows.
     */
    public static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        if (size <= 0) {
            out.addAll(rows);
            return out;
        }
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) out.add(rows.get(i));
        return out;
    }

    /** Rows whose field `field` equals `value` (as strings); null value = all rows. */
    public static JsonArray where(JsonArray rows, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (value == null || (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), field)))) out.add(e);
        }
        return out;
    }

    /** The first row whose field equals value, or null. */
    public static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A field as a string ("" when absent or null). */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject load(String area) {
        InputStream in = Store.class.getResourceAsStream("/seed/" + area + ".json");
        if (in == null) return new JsonObject();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("bad seed file /seed/" + area + ".json: " + e, e);
        }
    }

    /** Keeps nextId above every numeric field named "id" or ending in "id"/"Id" in a seed. */
    private void bumpIds(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) bumpIds(x);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String k = en.getKey().toLowerCase();
                JsonElement v = en.getValue();
                if (k.endsWith("id") && v.isJsonPrimitive()) {
                    try {
                        long n = Long.parseLong(v.getAsString().trim());
                        if (n >= nextId && n < Integer.MAX_VALUE) nextId = (int) n + 1;
                    } catch (NumberFormatException ignored) {
                    }
                } else {
                    bumpIds(v);
                }
            }
        }
    }
}
