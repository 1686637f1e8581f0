/*
 * Stand-in for the Baidu location SDK's point of interest (com.baidu.location.Poi), which no
 * registry serves. Only the element type of BDLocation.getPoiList(), which the app calls but does
 * not read.
 */
package com.baidu.location;

public class Poi {
}
