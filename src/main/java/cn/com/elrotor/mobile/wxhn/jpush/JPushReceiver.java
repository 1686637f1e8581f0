/*
 * Receives JPush broadcasts, logs each action with its extras, and acts on two of them. A
 * registration broadcast stores the device registration id in preferences, and an opened
 * notification launches the app. For an opened notification, the JSON in the notification's extra
 * picks a content screen by its "type" field, and that screen is started on top of MainActivity.
 * All other actions are only logged.
 */
package cn.com.elrotor.mobile.wxhn.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.GalleryActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.NewsDetailActivity;
import cn.com.elrotor.mobile.wxhn.news.zhuanti.ZhuantiActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts without extras are dropped without any logging.
		if (bundle != null) {
			LogUtils.logInfoMessage("[MyReceiver] onReceive - "
					+ intent.getAction() + ", extras: " + bundleToString(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				// The stored id is later sent by ShortCodeTask as its "RegistrationID" parameter.
				PreferenceHelper.setRegistrationId(context,regId);
				LogUtils.logInfoMessage("[MyReceiver] 接收Registration Id : " + regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				LogUtils.logInfoMessage("[MyReceiver] 接收到推送下来的自定义消息: "
						+ bundle.getString("cn.jpush.android.MESSAGE"));

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				LogUtils.logInfoMessage("[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				LogUtils.logInfoMessage("[MyRec eiver] 接收到推送下来的通知的ID: "+ notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				LogUtils.logInfoMessage("[MyReceiver] 用户点击打开了通知");
				handleNotificationOpened(context, bundle);
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				LogUtils.logInfoMessage("[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
						+ bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(
						"cn.jpush.android.CONNECTION_CHANGE", false);
				LogUtils.logInfoMessage("[MyReceiver]" + intent.getAction()
						+ " connected state change to " + connected);
			} else {
				LogUtils.logInfoMessage("[MyReceiver] Unhandled intent - "
						+ intent.getAction());
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Each key is read with the getter that matches its known type; all remaining keys are
			// read as strings, and a non-string value there prints as null.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 处理消息的点击事件
	private void handleNotificationOpened(Context context, Bundle bundle) {
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		String extra1 = bundle.getString("cn.jpush.android.EXTRA");
		// With no extra payload, nothing is opened, not even the main screen.
		if (!TextUtils.isEmpty(extra1)) {
			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// MainActivity is started first, so the content screen started below sits above it; if
			// the payload selects nothing, the user lands on the main screen alone.
			mIntent.setClass(context, MainActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);

			int type = -1;
			int id = 0;
			int tid = 0;
			int classid = 0;
			String url ="";
			// Each field is read on its own, and a missing or malformed one keeps its default.
			// For example, a payload without "tid" still sets type, id, url and classid, with
			// tid 0.
			try {
				JSONObject extra = new JSONObject(extra1);
				type = extra.optInt("type", -1);
				id = extra.optInt("id", 0);
				tid = extra.optInt("tid", 0);
				url = extra.optString("url", "");
				classid = extra.optInt("classid", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Intent intent = null;
			// Types 0, 1 and 2 need a non-zero id, and type 6 needs a non-empty url; any other
			// type, including -1 after a parse failure, starts nothing more. For example,
			// {"type":2,"id":15,"tid":3} opens GalleryActivity with ID "15", tid "3", classid "0"
			// and an empty url.
			switch (type) {
			case 0:
				if (id != 0) {
					intent = new Intent(context, NewsDetailActivity.class);
					// The news screen takes tid as "newsID" and id as "id", both passed as
					// strings.
					intent.putExtra("newsID", String.valueOf(tid));
					intent.putExtra("id", String.valueOf(id));
					intent.putExtra("title", title);
					intent.putExtra("zt", 0);
					intent.putExtra("classid", String.valueOf(classid));
					intent.putExtra("dontShowDingyue", true);
				}
				break;
			case 1:
				if (id != 0) {
					intent = new Intent(context, ZhuantiActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("id", String.valueOf(id));
					intent.putExtra("pic", url);
				}
				break;
			case 2:
				if (id != 0) {
					intent = new Intent(context, GalleryActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("ID", String.valueOf(id));
					intent.putExtra("tid", String.valueOf(tid));
					intent.putExtra("classid", String.valueOf(classid));
					intent.putExtra("url", url);
				}
				break;
			case 6:
				if(!"".equals(url)) {
					intent = new Intent(context, WebPageActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
				}
				break;
			}

			if(intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		}
	}
}
