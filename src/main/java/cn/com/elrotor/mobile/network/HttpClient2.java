/*
 * Keeps a single OkHttpClient and hands out Retrofit service proxies cached by interface and
 * converter type. init stores the context and ids, then builds the client once with a 10 MiB disk
 * cache and 10-second connect and read timeouts. The client also gets an interceptor that rewrites
 * every URL through NetConfig.redirect and, when logging is on, a body logger. Each service getter
 * only picks a base URL and a converter, then calls createService, which hands Retrofit the
 * okHttpClient as init left it. init therefore has to run before the first service is made.
 * Helpers also do Base64 conversion and classify the active network.
 */
package cn.com.elrotor.mobile.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpClient2 {
    /**
     * Set by init; null until init has run.
     */
    public static Context appContext;

    private static OkHttpClient okHttpClient;

    private static final String BASE_URL = decodeBase64(ApiConstants.ENCODED_CGI_URL) + "/app/mobile/";

    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int READ_TIMEOUT_SECONDS = 10;

    /**
     * Each call overwrites the log flag and the ids, but the client is built only on the first
     * call. Its cache directory and whether it has a logger therefore follow that first call's
     * context and logEnabled.
     */
    public static void init(Context context, boolean logEnabled, String cityId, String appId) {
        appContext = context;
        NetConfig.logEnabled = logEnabled;
        // The city id lands in CloudConstants.EMPTY_STRING, which NetConfig.buildCacheKey adds to
        // keys when it is non-empty.
        CloudConstants.EMPTY_STRING = cityId;
        CloudConstants.APP_ID_VALUE = appId;

        if (okHttpClient == null) {
            //缓存部分
            File cacheDirectory = new File(context.getCacheDir()
                    .toString(), "cache");
            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            Cache cache = new Cache(cacheDirectory,
                    cacheSize);
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

            builder.connectTimeout(CONNECT_TIMEOUT_SECONDS,
                    TimeUnit.SECONDS);
            builder.readTimeout((long) READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.cache(cache);
            // Added before the logger, so the logger sees the already redirected URL. With no
            // backend property set, the URL is unchanged.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(NetConfig.redirect(chain.request().url().toString())).build()));
            if (NetConfig.logEnabled) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                        new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                if (!TextUtils.isEmpty(message)) {
                                    // The message is known to be non-empty here, so taking its
                                    // first character cannot fail. Only lines that start with { or
                                    // [ are logged, so request lines and headers are dropped.
                                    String firstChar = message.substring(0, 1);
                                    if ("{".equals(firstChar) || "[".equals(firstChar)) {
                                        LogUtils.logInfoMessage("收到响应: " + message);
                                    }
                                }
                            }
                        });
                // BODY level is required for the logger to receive body lines at all.
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }

            okHttpClient = builder.build();

        }

    }

    /**
     * Entries are keyed by interface name and converter class name only; see createService.
     */
    static private WeakHashMap<String, Object> serviceCache = new WeakHashMap<>();

    public synchronized static <T> T getGsonService(String baseURL, Class<T> serviceClass) {
        return (T) createService(serviceClass, baseURL, GsonConverterFactory.create());
    }

    public synchronized static <T> T getScalarsService(String baseURL, Class<T> serviceClass) {
        return (T) createService(serviceClass, baseURL, ScalarsConverterFactory.create());
    }

    public synchronized static <T> T getDefaultGsonService(Class<T> serviceClass) {
        return (T) createService(serviceClass, ApiConstants.MOBILE_BASE_URL, GsonConverterFactory.create());
    }

    public synchronized static <T> T getDefaultScalarsService(Class<T> serviceClass) {
        return (T) createService(serviceClass, ApiConstants.MOBILE_BASE_URL, ScalarsConverterFactory.create());
    }

    /**
     * The base URL is decoded from the constant on every call, but it only matters when no service
     * is cached yet.
     */
    public synchronized static <T> T getBaseScalarsService(Class<T> serviceClass) {
        return (T) createService(serviceClass, decodeBase64(ApiConstants.ENCODED_API_URL), ScalarsConverterFactory.create());
    }

    /**
     * 按接口类名和转换工厂缓存创建的服务
     *
     * @param serviceClass  接口类名
     * @param baseUrlString baseUrl
     * @param factory       factory , 数据转化工厂。 GsonConverterFactory ， ScalarsConverterFactory
     */
    private static synchronized Object createService(Class serviceClass, String baseUrlString, Converter.Factory factory) {
        Object object = null;
        // A null interface class yields null.
        if (serviceClass != null) {
            // Example: getGsonService(urlA, Api.class) then getDefaultGsonService(Api.class) build
            // the same key, "…Api|retrofit2.converter.gson.GsonConverterFactory". The second call
            // returns the proxy bound to urlA, because the base URL is not part of the key.
            String key = serviceClass.getName() + "|" + factory.getClass().getName();
            object = serviceCache.get(key);
            if (object == null) {
                String baseUrl = baseUrlString;
                Retrofit retrofit = new Retrofit.Builder()
                        .client(okHttpClient)
                        .baseUrl(baseUrl)
                        .addConverterFactory(factory)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                object = retrofit.create(serviceClass);
                serviceCache.put(key, object);

            }
        }
        return object;
    }

    public static String encodeBase64(String s) {
        // Uses the platform default charset, and the DEFAULT flag wraps the output with line
        // breaks, so the result ends in a newline.
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    /**
     * Decodes with the DEFAULT flag and builds the string in the platform default charset,
     * mirroring encodeBase64.
     */
    public static String decodeBase64(String s) {
        return new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
    }

    /**
     * Gives -2 when there is no connected network. It gives 0 when the active type is 0
     * (TYPE_MOBILE) and offlineMode is off, and 1 otherwise. Example: Wi-Fi (type 1) gives 1, and
     * mobile with offlineMode on also gives 1.
     */
    public static int getNetworkType(Context context) {
        int networkType = -2;
        int activeNetType = getActiveNetworkType(context);
        if ((activeNetType == 0) && (!NetConfig.offlineMode)) {
            networkType = 0;
        } else if (activeNetType != -2) {
            networkType = 1;
        }
        return networkType;
    }

    /**
     * Returns -2 when the ConnectivityManager is missing or no network is connected, and -1 for a
     * null context. Otherwise it returns the ConnectivityManager TYPE_* value, such as 0 for
     * mobile and 1 for Wi-Fi.
     */
    public static int getActiveNetworkType(Context ctx) {
        int networkType = -1;
        if (ctx != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return -2;
            }
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if ((networkInfo == null) || (!networkInfo.isConnected())) {
                return -2;
            }
            if (networkInfo != null) {
                networkType = networkInfo.getType();
            }
        }
        return networkType;
    }

}
