// Stand-in for the app's backend server (test scope): a small HTTP server on a loopback port.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers the app's requests from the seed data: each area's Route in turn, then the generic
 * /img/ and /page/ handlers; anything else is a 404 naming the path and params.
 * Start: BackendServer.start(0) in tests; main(args) from the README (port args[0] or 8765).
 */
public final class BackendServer {

    /** The route list: one line per area. */
    private static List<Route> routes() {
        return Arrays.asList(
                new StartRoutes(),
                new XiangwenRoutes(),
                new MediaRoutes(),
                new ZhengwuRoutes(),
                new AccountRoutes(),
                new UpdateRoutes(),
                new DetailRoutes(),
                new LocalRoutes(),
                new WebRoutes(),
                new SearchRoutes(),
                new NewsRoutes()
        );
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final List<Route> routes = routes();
    private final String baseUrl;

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = new Store(baseUrl);
    }

    /** Starts on a port (0 = free port), bound to 127.0.0.1 only. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            BackendServer s = new BackendServer(http, pool);
            http.createContext("/", s::serve);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend: cannot bind 127.0.0.1:" + port, e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer s = start(port);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    /** Answers one request (also callable without HTTP). */
    public Reply answer(Req req) throws Exception {
        synchronized (store) {
            for (Route r : routes) {
                Reply reply = r.handle(req, store);
                if (reply != null) return reply;
            }
        }
        Reply g = generic(req);
        if (g != null) return g;
        return Reply.status(404, "backend: no route for " + req.method + " " + req.path + " " + req.params);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        Reply reply;
        Req req = null;
        try (InputStream in = ex.getRequestBody()) {
            req = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath() == null ? "/" : decodePath(ex.getRequestURI().getRawPath()),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), Req.readAll(in));
            reply = answer(req);
        } catch (Exception e) {
            reply = Reply.status(500, "backend: " + e);
            e.printStackTrace();   // a fault of a route: always shown
        }
        if (Boolean.getBoolean("backend.log")) {
            System.err.println("backend " + reply.status + " " + (req == null ? ex.getRequestURI() : req) + " -> " + reply.body.length + "b");
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
    }

    private static String decodePath(String raw) {
        try {
            return java.net.URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return raw;
        }
    }

    /** /img/&lt;name&gt; (any image name) and /page/&lt;name&gt;.html. */
    private Reply generic(Req req) throws Exception {
        String p = req.path;
        if (p.startsWith("/img/")) {
            String name = p.substring(5);
            return Reply.bytes("image/png", placeholder(name));
        }
        if (p.startsWith("/media/")) {
            // a short stand-in body for audio/video files the data names (players here are stand-ins)
            String type = p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp4";
            return Reply.bytes(type, ("media " + p.substring(7)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (p.startsWith("/page/") && p.endsWith(".html")) {
            String name = p.substring(6);
            try (InputStream in = BackendServer.class.getResourceAsStream("/pages/" + name)) {
                if (in != null) return Reply.bytes("text/html; charset=utf-8", Req.readAll(in));
            }
        }
        return null;
    }

    /**
     * A small PNG (160x120) of one solid colour chosen from the name's hash, written without AWT.
     * Served for .png and .jpg names alike (image decoders read the PNG signature).
     */
    static byte[] placeholder(String name) {
        int h = name.hashCode();
        int r = 70 + (h & 0x9f), g = 70 + ((h >> 8) & 0x9f), b = 70 + ((h >> 16) & 0x9f);
        int w = 160, ht = 120;
        byte[] raw = new byte[ht * (1 + w * 3)];
        for (int y = 0, i = 0; y < ht; y++) {
            raw[i++] = 0;   // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(ht).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
