/*
 * Stand-in for the JPush SDK entry point (cn.jpush.android.api.JPushInterface), which no registry
 * serves. Written from the app's callers (XApplication, WelcomeActivity, JPushReceiver): it hands
 * out a registration id the way the push service does, by broadcasting
 * "cn.jpush.android.intent.REGISTRATION" to the app's receiver; no messages are pushed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    private static final String PREFS = "cn.jpush.android.registration";

    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers the device: the id (kept across starts, like the service's) reaches the app's
     * receiver on the main looper, in a broadcast filtered by the app's package as category.
     */
    public static void init(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String regId = registrationId(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_REGISTRATION_ID);
                intent.addCategory(app.getPackageName());
                intent.setPackage(app.getPackageName());
                intent.putExtra(EXTRA_REGISTRATION_ID, regId);
                if (debugMode) {
                    Log.d(TAG, "registration id: " + regId);
                }
                app.sendBroadcast(intent);
            }
        });
    }

    /** Stops delivering pushes to this device until the app starts push again. */
    public static void stopPush(Context context) {
        if (debugMode) {
            Log.d(TAG, "push stopped");
        }
    }

    private static String registrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            Random random = new Random();
            id = String.format("%03x%016x", random.nextInt(0x1000), random.nextLong());
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
