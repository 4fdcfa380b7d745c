// Stand-in for the Baidu map SDK's map view: an empty frame with four built-in child views, holding one BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private final View zoomControls;

    public MapView(Context c, AttributeSet a) {
        super(c, a);
        if (getBackground() == null) {
            setBackgroundColor(0xFFEAE6DC);
        }
        // children: map surface, logo, zoom controls, scale (the app removes two of them)
        addView(new View(c));
        addView(new View(c));
        addView(zoomControls = new View(c));
        addView(new View(c));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Empty here; the SDK view resumes, pauses and frees its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
