// Stand-in for the app's backend server (test scope): the web pages the 读报 and 服务 tabs open at
// the paths the app writes (MainActivity's tab arguments), and the newspaper's page photos.
package backend;

import java.io.InputStream;

/**
 * GET /epaper/ and /portal/news/getguiyang (the 读报 tab, by appid) → pages/web_newspaper.html;
 * /epaper/&lt;name&gt;.html (a page's photos, opened through vmobile.openUrl) → web_newspaper_page.html;
 * /portal/Page/service?appid= (the 服务 tab, CloudConstants.CLOUD_SERVICE_URL) → web_service.html.
 * The pages call the app's JS bridge (vmobile) and define the callbacks it answers.
 */
public final class WebRoutes implements Route {

    @Override
    public Reply handle(Req req, Store store) throws Exception {
        String name = null;
        if (req.pathEnds("/epaper/") || req.pathEnds("/portal/news/getguiyang")) name = "web_newspaper.html";
        else if (req.path.matches(".*/epaper/[^/]+\\.html")) name = "web_newspaper_page.html";
        else if (req.pathEnds("/portal/Page/service")) name = "web_service.html";
        if (name == null) return null;
        try (InputStream in = WebRoutes.class.getResourceAsStream("/pages/" + name)) {
            return in == null ? null : Reply.bytes("text/html; charset=utf-8", Req.readAll(in));
        }
    }
}
