// Stand-in for the Baidu map SDK's marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private String title;
    private LatLng position;

    Marker(MarkerOptions o) {
        super(o);
        position = o.position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setPosition(LatLng p) {
        position = p;
    }
}
