// Stand-in for the Baidu search SDK's place detail query.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String u) {
        uid = u;
        return this;
    }
}
