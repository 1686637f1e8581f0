/*
 * Retrofit interface for the video menu: a form-encoded POST to getVideoMenu whose map entries
 * become form fields, emitted as an Observable.
 */
package cn.com.elrotor.mobile.xhnmedia.video.api;

import cn.com.elrotor.mobile.xhnmedia.video.bean.VideoChannelPackage;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 媒体视听 Api
 */

public interface VideoApi {

    @FormUrlEncoded
    @POST("getVideoMenu")
    Observable<VideoChannelPackage> fetchVideoMenu(@FieldMap Map<String,String> params);

}
