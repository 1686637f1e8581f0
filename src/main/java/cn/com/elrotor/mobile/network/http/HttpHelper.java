/*
 * Provides blocking HTTP calls over two client stacks. GET and form POST requests go through a
 * Volley queue created by initRequestQueue; each waits on a RequestFuture for up to seven seconds
 * and returns null if the queue was never created. Raw byte POSTs use a lazily built, shared
 * Apache HttpClient. That client takes its User-Agent from initUserAgent, so initUserAgent must
 * run before the client is first built. Every URL passes through NetConfig.redirect before
 * sending, and formatTime renders millisecond timestamps as a Chinese-labelled date.
 */
package cn.com.elrotor.mobile.network.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.NetConfig;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP facade
 */
public class HttpHelper {

    // 请求响应超时时间
    private static final int TIMEOUT_SECONDS = 7; // 秒
    private static HttpClient httpClient = null;
    /**
     * getHttpClient copies this value into the client's parameters only when first building the
     * client; a value set afterwards never reaches that client.
     */
    private static String userAgent = null;
    /**
     * Stays null until initRequestQueue runs. While it is null, requestString and postForm send
     * nothing and return null.
     */
    private static RequestQueue requestQueue = null;

    /**
     * 初始化User - Agent
     */
    public static void initUserAgent(Context activity) {
        // Only the first call does any work; later calls keep the stored agent. Because it
        // constructs a WebView, this has to run on the main thread.
        if (userAgent == null) {
            userAgent = new WebView(activity).getSettings().getUserAgentString();
            // Falls back to a fixed browser agent string when the WebView reports none.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
            }
        }
    }

    /**
     * Only the first Application passed creates the queue; later calls are ignored.
     */
    public static void initRequestQueue(Application context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * 创建HttpClient
     */
    public synchronized static HttpClient getHttpClient() {
        // The method is synchronized, so even under concurrent first calls only one client is
        // built, and every postBytes call reuses it.
        if (null == httpClient) {
            BasicHttpParams params = new BasicHttpParams();
            // 设置协议版本
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // 设置传输编码为UTF-8
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // 启用 Expect: 100-continue
            HttpProtocolParams.setUseExpectContinue(params, true);
            // 设置UA
            HttpProtocolParams.setUserAgent(params, userAgent);
            // 从连接池获取连接的超时
            ConnManagerParams.setTimeout(params, 10 * 1000);
            // 请求超时
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
            // 读取超时
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);
            // 支持HTTP、HTTPS协议
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Ports 80 and 443 apply when a URL names no port. Any other scheme has no registered
            // socket factory.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The pooled, thread-safe manager lets concurrent postBytes calls share this single
            // client.
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
        }
        return httpClient;
    }

    /**
     * The pattern gives year, month, day, 24-hour hour, minute and second, each followed by its
     * Chinese unit character; formatTime reuses this single instance.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

    /**
     * 使用Get方式获取数据
     */
    public static String getString(String url) throws IOException, InterruptedException, TimeoutException, ExecutionException {
        // Despite IOException in its signature, this only delegates to the Volley GET path.
        return requestString(url);
    }

    public static String requestString(String url) throws InterruptedException, ExecutionException, TimeoutException {
        String result = null;
        if (requestQueue != null) {
            RequestFuture<String> future = RequestFuture.newFuture();

            // The future acts as both the success and the error listener, so network or HTTP
            // errors surface from get as ExecutionException. Volley delivers results on the main
            // thread by default, so call this from a background thread.
            StringRequest request = new StringRequest(Request.Method.GET, NetConfig.redirect(url), future, future);
            requestQueue.add(request);

            long start = System.currentTimeMillis();
            // status records which exception ended the wait. Each catch rethrows, and the finally
            // block reports status and any result for every outcome.
            String status = "success";
            try {
                result = future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS); // this will block
            } catch (InterruptedException e) {
                status = "InterruptedException";
                throw e;
            } catch (ExecutionException e) {
                status = "ExecutionException";
                throw e;
            } catch (TimeoutException e) {
                status = "TimeoutException";
                throw e;
            } finally {
                logRequest(start, url, null, status, result);
            }
        }
        return result;
    }

    public static String postForm(final String url, final Map<String, String> params) throws InterruptedException, ExecutionException, TimeoutException {
        String result = null;
        long elapsed = 0L;
        if (requestQueue != null) {
            RequestFuture<String> future = RequestFuture.newFuture();

            // getParams hands Volley the caller's map, which Volley form-encodes as the request
            // body.
            StringRequest request = new StringRequest(Request.Method.POST, NetConfig.redirect(url), future, future) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            requestQueue.add(request);

            long start = System.currentTimeMillis();
            String status = "success";
            try {
                result = future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS); // this will
                // block
            } catch (InterruptedException e) {
                status = "InterruptedException";
                throw e;
            } catch (ExecutionException e) {
                status = "ExecutionException";
                throw e;
            } catch (TimeoutException e) {
                status = "TimeoutException";
                throw e;
            } finally {
                long end = System.currentTimeMillis();
                // elapsed stays 0 when there is no queue, so the log below then shows 0ms.
                elapsed = end - start;

                logRequest(elapsed, url, params, status, result);
            }

        }
        // These debug lines run after a successful wait or when there is no queue; a rethrown
        // exception skips them.
        LogUtils.logDebugWithTag("request", "-------------------HttpRequest-------------------");
        LogUtils.logDebugWithTag("request", "-------------------" + elapsed + "ms-------------------");
        LogUtils.logDebugWithTag("request", url);
        // 只记录参数名，避免令牌等敏感值进入日志
        LogUtils.logDebugWithTag("request", params.keySet().toString());
        LogUtils.logDebugWithTag("request", result);
        LogUtils.logDebugWithTag("request", "-------------------end-------------------");
        return result;
    }

    public static String postFormText(String url, Map<String, String> params) throws IOException,
            InterruptedException, ExecutionException, TimeoutException {
        return postForm(url, params);
    }

    public static String postBytes(String url, byte[] content) throws ClientProtocolException, IOException {
        // http post
        HttpPost httpPost = null;
        // The URL is redirected before parsing, so the URI is built from the final address.
        url = NetConfig.redirect(url);
        try {
            URI x = new URI(url);
            httpPost = new HttpPost(x);
        } catch (URISyntaxException e) {
            // On a syntax error, spaces become plus signs and the string constructor is tried
            // instead; for example, "a b" becomes "a+b". Other invalid characters still reach that
            // constructor.
            String replace = url.replace(' ', '+');
            httpPost = new HttpPost(replace);
            e.printStackTrace();
        }
        ByteArrayEntity byteArray = new ByteArrayEntity(content);
        // The body is sent raw as application/octet-stream, with no form encoding.
        byteArray.setContentType("application/octet-stream");
        httpPost.setEntity(byteArray);
        // make request
        HttpEntity resEntity = getHttpClient().execute(httpPost).getEntity();
        // The body is read whatever the HTTP status. A missing entity or a failed read returns
        // null, and a failed read also aborts the request.
        if (resEntity != null) {
            try {
                return readStream(resEntity.getContent());
            } catch (Exception ex) {
                // abort this HTTP
                httpPost.abort();
                ex.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 使用post方式提交
     *
     * @param nameValuePair 参数名List
     * @param value         值List
     * @return post后的响应
     */
    public static String postLists(String url, ArrayList<String> nameValuePair, ArrayList<String> value) throws IOException,
            InterruptedException, ExecutionException, TimeoutException {
        Map<String, String> params = new HashMap<>();
        if (nameValuePair != null && value != null) {
            // Names and values are paired by index, and a null value is sent as an empty string.
            // Duplicate names keep the last value: names [a, a] with values [1, 2] send a=2. A
            // value list shorter than the name list throws IndexOutOfBoundsException. If either
            // list is null, an empty form is still posted.
            for (int i = 0; i < nameValuePair.size(); i++) {
                params.put(nameValuePair.get(i), value.get(i) == null ? "" : value.get(i));
            }
        }
        return postForm(url, params);
    }

    /**
     * 读取输入流内容
     */
    private static String readStream(InputStream is) {
        // No charset is given, so the platform default applies. readLine strips line terminators
        // and the loop appends \n to each line, so CRLF text comes back with plain newlines and
        // any non-empty result ends in a newline.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = in.readLine()) != null)
                sb.append(line + "\n");
        } catch (IOException e) {
            // A read error partway through returns the lines read so far.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * log + 统计
     */
    public static void logRequest(final long elapsed, final String url, final Map<String, String> params, final String status,
                                  final String returnValue) {
    }

    /**
     * 将时间戳格式化为日期字符串
     */
    public static String formatTime(final long timeLong) {
        // timeLong is milliseconds since the epoch, rendered in the device's default time zone.
        Date date = new Date(timeLong);
        return DATE_FORMAT.format(date);
    }

}
