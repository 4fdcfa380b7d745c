// Stand-in for the Baidu map SDK's icon handle (a resource id or a bitmap).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
