/*
 * Stand-in for the Baidu location SDK's listener base class
 * (com.baidu.location.BDAbstractLocationListener), which no registry serves. LocationHelper
 * extends it and overrides onReceiveLocation; the client delivers to it like to any listener.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
