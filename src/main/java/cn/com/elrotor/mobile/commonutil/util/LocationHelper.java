/*
 * Wraps a Baidu LocationClient to get one location fix and store it. The constructor registers an
 * inner listener and applies the options, and start begins the requests. On the first non-null fix
 * the listener calls stop and release, so later fixes are not handled. It then trims the city and
 * province names, sends a local broadcast when a city is known, and saves coordinates and address
 * parts through PreferenceHelper. After release the client field is null, so start and stop do
 * nothing, and a new helper is needed for another fix.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;

public class LocationHelper {

    private LocationClient locationClient = null;
    /**
     * An inner listener that calls stop and release on this helper, so it shares both fields with
     * the outer object.
     */
    private LocationReceiver listener = new LocationReceiver();

    private Context context;

    public LocationHelper(Context context) {
        this.context = context;

        // The client gets the application context; the given context is kept for the broadcast and
        // the preference save.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(listener);
        initOptions();
    }

    private void initOptions() {
        LocationClientOption _options = new LocationClientOption();
        _options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        _options.setCoorType("bd09ll");
        // Requests repeat every 1000 ms with GPS on and ask for address, description and POI data;
        // the listener stops the client after the first usable result.
        _options.setScanSpan(1000);
        _options.setOpenGps(true);
        _options.setLocationNotify(true);
        _options.setIgnoreKillProcess(false);
        _options.SetIgnoreCacheException(false);
        _options.setWifiCacheTimeOut(5 * 60 * 1000);
        _options.setEnableSimulateGps(false);
        _options.setIsNeedAddress(true);
        _options.setIsNeedLocationDescribe(true);
        _options.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(_options);
    }

    public void start() {
        // Does not restart a client that is already running, and does nothing after release.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public void release() {
        if (locationClient != null) {
            // Unregisters the listener and drops both references without stopping the client, so
            // stop must run first, as the listener does.
            locationClient.unRegisterLocationListener(listener);
            locationClient = null;
            listener = null;
        }
    }

    /**
     * 位置定位监听器。
     */
    private class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is logged and ignored, and the client keeps running for the next attempt.
            if (bdLocation == null) {
                LogUtils.logInfoMessage("定位失败！");
                return;
            }

            // Stop comes before release, so only this first fix is processed.
            stop();
            release();

            LogUtils.logInfoMessage("locationDescribe: " + bdLocation.getLocationDescribe());// 位置语义化信息

            String addrStr = bdLocation.getAddrStr();// 获取详细地址信息
            String country = bdLocation.getCountry();// 国家
            String province = bdLocation.getProvince();// 省份
            String currentCity = bdLocation.getCity();// 城市
            String district = bdLocation.getDistrict();// 区县
            String street = bdLocation.getStreet();// 街道


            LogUtils.logInfoMessage("addr: " + addrStr);
            LogUtils.logInfoMessage("country: " + country);
            LogUtils.logInfoMessage("province: " + province);
            LogUtils.logInfoMessage("city: " + currentCity);
            LogUtils.logInfoMessage("district: " + district);
            LogUtils.logInfoMessage("street: " + street);

            if(!TextUtils.isEmpty(currentCity)){
                // Every "市" is removed from the city name, and "吉首" is then replaced by "湘西".
                currentCity = currentCity.replace("市","");
                if( "吉首".equals(currentCity)){
                    currentCity = "湘西";
                }
            }
            if(!TextUtils.isEmpty(province)){
                // Every "省" is removed from the province name.
                province = province.replace("省","");
            }
            // 定位城市是否成功
            if (TextUtils.isEmpty(currentCity)) {
                LogUtils.logInfoMessage("定位城市失败！");
            } else {
                LogUtils.logInfoMessage("定位城市成功，当前城市：" + currentCity);
                // The broadcast intent carries no extras, only its action.
                android.support.v4.content.LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("cn.com.elrotor.mobile.wxhn.location.success"));
            }

            // Saved even when the city is empty; latitude and longitude are stored as strings, and
            // the trimmed city is passed for two parameters.
            PreferenceHelper.saveCurrentCity(context,
                    String.valueOf(bdLocation.getLatitude()),
                    String.valueOf(bdLocation.getLongitude()),
                    province,
                    currentCity,
                    currentCity,
                    district,
                    addrStr);

            bdLocation.getPoiList();// POI位置信息
        }
    }
}
