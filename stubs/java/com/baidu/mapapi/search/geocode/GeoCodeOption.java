// Stand-in for the Baidu search SDK's geocode query.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String c) {
        city = c;
        return this;
    }

    public GeoCodeOption address(String a) {
        address = a;
        return this;
    }
}
