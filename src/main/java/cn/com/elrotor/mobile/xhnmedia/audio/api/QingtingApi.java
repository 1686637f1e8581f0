/*
 * Declares Retrofit calls to the Qingting service, each returning the raw response body as a
 * String through an RxJava Observable.
 */
package cn.com.elrotor.mobile.xhnmedia.audio.api;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QingtingApi {

	/**
	 * Sends grant_type client_credentials with the client id and secret in the query string; the
	 * other two calls need the resulting access_token.
	 */
	@POST("access?&grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET")
	Observable<String> fetchToken();

	/**
	 * All four ints fill the path, so channel 5, order 0, page 1 and size 20 give
	 * channelondemands/5/programs/order/0/curpage/1/pagesize/20.
	 */
	@POST("v6/media/channelondemands/{channel_id}/programs/order/{order}/curpage/{curpage}/pagesize/{pagesize}")
	Observable<String> fetchPrograms(@Path("channel_id") int channelId, @Path("order") int order, @Path("curpage") int curpage, @Path("pagesize") int pagesize, @Query("access_token") String access_token);

	@POST("v6/media/mediacenterlist")
	Observable<String> fetchMediaCenter(@Query("access_token") String access_token);
}
