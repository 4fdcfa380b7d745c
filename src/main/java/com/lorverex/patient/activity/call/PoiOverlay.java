/*
 * Turns a Baidu POI search result into map markers and maps a tapped marker back to its position
 * in the result, then calls onPoiClick with that index. setData must come before addToMap, which
 * reads the stored result. zoomToSpan then pans to the average position of the markers that were
 * placed.
 */
package com.lorverex.patient.activity.call;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.lorverex.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 把POI检索结果画成地图上的标记；点击标记时以它在结果中的序号调用onPoiClick
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private BaiduMap baiduMap;
    private PoiResult poiResult;
    // 与结果中的POI一一对应，没有坐标的POI为null
    private List<Overlay> markers = new ArrayList<Overlay>();
    private LatLng center;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void addToMap() {
        // A null POI list adds no markers and leaves center unset, so zoomToSpan then does
        // nothing.
        List<PoiInfo> pois = poiResult.getAllPoi();
        if (pois == null) {
            return;
        }
        double lat = 0, lng = 0;
        int n = 0;
        for (PoiInfo poi : pois) {
            Overlay marker = null;
            if (poi.location != null) {
                marker = baiduMap.addOverlay(new MarkerOptions().position(poi.location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
                lat += poi.location.latitude;
                lng += poi.location.longitude;
                n++;
            }
            // Added even when null so that list positions match POI positions in the result.
            markers.add(marker);
        }
        if (n > 0) {
            // Plain mean of the placed markers: (30,120) and (32,122) give (31,121).
            center = new LatLng(lat / n, lng / n);
        }
    }

    /**
     * 把地图移到所有标记的中心
     */
    public void zoomToSpan() {
        if (center != null) {
            // newLatLng only recenters the map and leaves the zoom level as it is.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(center));
        }
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        // Unknown markers are not consumed; known ones are consumed only when onPoiClick returns
        // true, which the default here never does.
        return index >= 0 && onPoiClick(index);
    }
}
