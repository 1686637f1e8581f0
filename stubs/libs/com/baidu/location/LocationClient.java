/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no
 * registry serves. start() reports, on the main looper, the position named by system property
 * "baidu.location" as "city,province,district,latitude,longitude,address" (a fixed position in
 * Changsha, Hunan when unset) to every registered listener, and again every scan span (>= 1000 ms)
 * until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String DEFAULT_POSITION = "长沙市,湖南省,岳麓区,28.235193,112.931383,中国湖南省长沙市岳麓区";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                if (started && listeners.contains(listener)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is not used in this stub; the Baidu client needs it to bind to the SDK's
     * location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation currentLocation() {
        String[] parts = System.getProperty("baidu.location", DEFAULT_POSITION).split(",", -1);
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        location.radius = 40f;
        location.latitude = number(part(parts, 3));
        location.longitude = number(part(parts, 4));
        // Address parts come only when the options ask for the address.
        if (option.needAddress) {
            location.country = "中国";
            location.province = part(parts, 1);
            location.city = part(parts, 0);
            location.district = part(parts, 2);
            location.addrStr = part(parts, 5);
        }
        if (option.needLocationDescribe && !location.addrStr.isEmpty()) {
            location.locationDescribe = "在" + location.addrStr + "附近";
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.MIN_VALUE;
        }
    }
}
