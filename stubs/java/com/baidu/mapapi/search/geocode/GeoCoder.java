// Stand-in for the Baidu search SDK's geocoder: answers from the query, on the main thread, to the listener set at that time.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    /** Any non-empty address is found at the stand-in point (system properties standin.latitude/longitude). */
    public boolean geocode(GeoCodeOption o) {
        final GeoCodeResult r = new GeoCodeResult();
        if (o.address == null || o.address.trim().isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            BDLocation l = new BDLocation();
            r.location = new LatLng(l.getLatitude(), l.getLongitude());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(r);
            }
        });
        return true;
    }

    /** The area names come from the stand-in location; the address and three nearby places name the point. */
    public boolean reverseGeoCode(ReverseGeoCodeOption o) {
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        LatLng p = o.location;
        if (p == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            BDLocation l = new BDLocation();
            r.detail.province = l.getProvince();
            r.detail.city = l.getCity();
            r.detail.district = l.getDistrict();
            r.detail.street = l.getStreet();
            r.address = l.getCity() + l.getDistrict() + l.getStreet()
                    + String.format(Locale.US, "(%.5f,%.5f)", p.latitude, p.longitude);
            r.poiList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                String name = l.getDistrict() + l.getStreet() + "附近地点" + (i + 1);
                r.poiList.add(new PoiInfo(name, r.address, p.latitude, p.longitude, i));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
