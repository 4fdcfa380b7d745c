// Stand-in for the Baidu map SDK's coordinate converter (keeps its input; conversion is never asked for).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { COMMON }

    private LatLng coord;
    private CoordType from;

    public CoordinateConverter coord(LatLng l) {
        coord = l;
        return this;
    }

    public CoordinateConverter from(CoordType t) {
        from = t;
        return this;
    }
}
