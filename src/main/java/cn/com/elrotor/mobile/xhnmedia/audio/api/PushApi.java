/*
 * Declares a Retrofit call that posts form-encoded fields to wxhnpush.php and returns the raw
 * response body as a String through an RxJava Observable.
 */
package cn.com.elrotor.mobile.xhnmedia.audio.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushApi {
    @FormUrlEncoded
    @POST("wxhnpush.php")
    Observable<String> postPush(@FieldMap Map<String, String> options);
}
