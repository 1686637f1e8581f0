/*
 * Stand-in for the Baidu location SDK's position fix (com.baidu.location.BDLocation), which no
 * registry serves. Only the getters and result types the app reads; LocationClient fills it.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeNetWorkLocation;
    String time = "";
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String addrStr = "";
    String locationDescribe = "";

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** Only GPS fixes carry speed, satellites and direction. */
    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getDirection() {
        return 0f;
    }

    /** Operator of a network fix; 0 = unknown. */
    public int getOperators() {
        return 0;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }
}
