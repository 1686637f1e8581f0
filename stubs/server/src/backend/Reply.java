// Stand-in for the app's backend server (test scope): one reply.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** One reply: status, content type and body bytes. */
public final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"statecode":1,"message":"成功","data":data} */
    public static Reply ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 1);
        o.addProperty("message", "成功");
        o.add("data", tree(data));
        return json(o);
    }

    /** {"statecode":0,"message":message,"data":[]} */
    public static Reply fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 0);
        o.addProperty("message", message);
        o.add("data", new JsonArray());
        return json(o);
    }

    /** Any Gson-serialisable value (or JsonElement) as the body. */
    public static Reply json(Object any) {
        return new Reply(200, "application/json; charset=utf-8",
                GSON.toJson(tree(any)).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String s) {
        return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] b) {
        return new Reply(200, contentType, b);
    }

    /** A reply with another HTTP status (e.g. 404), plain text. */
    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static JsonElement tree(Object data) {
        if (data == null) return new JsonArray();
        if (data instanceof JsonElement) return (JsonElement) data;
        JsonElement e = GSON.toJsonTree(data);
        return e == null ? JsonNull.INSTANCE : e;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
