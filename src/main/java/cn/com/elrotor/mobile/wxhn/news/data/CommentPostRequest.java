/*
 * Submits a new comment for a news item by starting HttpService with an intent that carries the
 * form parameters and the COMMENT_POST_PARSER key; the call returns without waiting for the reply.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.Map;

public class CommentPostRequest {

	public static void postComment(Context context, String newsId, String isNews, String content,
			Messenger messenger) {

		// 启动 HttpService
		final Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_37);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(
				CloudConstants.KEY_PARSER,
				ApiParams.COMMENT_POST_PARSER);

		// The form combines the common act parameters with the author's stored uid and username,
		// the device id, the stored city and the comment text.
		Map<String, String> paras = ApiConstants.buildActParams();
		paras.put("op", "addcmt");
		paras.put(
				"id",
				newsId);
		paras.put("isNews", isNews);
		paras.put("uid",
				PreferenceHelper.getUserInfoValue(
						context,
						"uid"));
		paras.put("device_id", CommonUtils.getDeviceImei(context));
		paras.put(
				"name",
				PreferenceHelper.getUserInfoValue(
						context,
						"username"));
		paras.put("location", PreferenceHelper.getRCity(context));
		paras.put("content",
				content);

		// The stored pair is read as latitude first and longitude second; latitude is sent as
		// yindex and longitude as xindex. The array must hold at least two entries, or this throws
		// ArrayIndexOutOfBoundsException.
		String[] coordinate = PreferenceHelper.getLocationLatLng(context);
		String sLatitude = coordinate[0];
		String sLongitude = coordinate[1];
		paras.put("yindex", sLatitude);
		paras.put("xindex", sLongitude);

		RequestParams params = new RequestParams();
		params.setParams(paras);
		intent.putExtra("map", params);
		context.startService(intent);

	}

}
