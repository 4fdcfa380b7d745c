// Stand-in for the Baidu search SDK's place entry.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String uid;
    public LatLng location;

    /** A place a little north-east of (lat, lng); i moves it further. */
    public PoiInfo(String name, String address, double lat, double lng, int i) {
        this.name = name;
        this.address = address;
        uid = "standin-poi-" + i;
        location = new LatLng(lat + 0.002 * i, lng + 0.002 * i);
    }
}
