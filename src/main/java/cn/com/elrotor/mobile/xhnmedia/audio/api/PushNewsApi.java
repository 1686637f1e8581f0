/*
 * Posts form fields to the same wxhnpush.php path as PushApi, but types the response as
 * TodayNewsPackage, so the configured converter parses the body into it.
 */
package cn.com.elrotor.mobile.xhnmedia.audio.api;

import cn.com.elrotor.mobile.xhnmedia.audio.bean.TodayNewsPackage;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushNewsApi {
    @FormUrlEncoded
    @POST("wxhnpush.php")
    Observable<TodayNewsPackage> postTodayNews(@FieldMap Map<String, String> options);
}
