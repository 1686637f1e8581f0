/*
 * OkHttp interceptor that logs, under tag "http", the request URL, headers and connection. It then
 * proceeds down the chain and logs the response URL, headers, connection, elapsed time and body
 * object, and returns the response unchanged.
 */
package cn.com.elrotor.mobile.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印okhttp log 日志用
 */
public class LoggingInterceptor implements Interceptor {

    private final String tag = "http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        Log.d(tag, String.format("Sending request to %s", request.url()));
        Log.d(tag, String.format("request headers %s", request.headers()));
        // For an application interceptor, OkHttp gives a null connection here, which prints as
        // "null".
        Log.d(tag, String.format("request connection %s", chain.connection()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // Uses the response's own request, whose URL can differ from the sent one after redirects.
        Log.d(tag, String.format("Received response for %s", response.request().url()));

        Log.d(tag, String.format("response headers %s", response.headers()));
        Log.d(tag, String.format("response connection %s", chain.connection()));

        // The nanosecond difference divided by 1e6 gives milliseconds as a double; for example,
        // 2,500,000 ns logs 2.5.
        Log.d(tag, "spend time " + (t2 - t1) / 1e6d);
        // Formats the ResponseBody object itself without reading its content, so the body is still
        // unread for the caller.
        Log.d(tag, String.format("body %s", response.body()));

        return response;
    }
}
