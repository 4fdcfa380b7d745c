// Stand-in for the Baidu map SDK's map controller: keeps what it is given and calls the app's listeners on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** Overlays now on the map; the app adds markers from background threads too. */
    final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());
    private volatile MapStatus status;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap() {
        BDLocation l = new BDLocation();
        status = new MapStatus(new LatLng(l.getLatitude(), l.getLongitude()), 12);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves at once; the listener set at delivery time hears start, change and finish. */
    public void animateMapStatus(MapStatusUpdate u) {
        MapStatus s = status;
        final MapStatus n = new MapStatus(u.target != null ? u.target : s.target, s.zoom + u.zoomBy);
        status = n;
        new Handler(Looper.getMainLooper()).post(() -> {
            OnMapStatusChangeListener l = statusChangeListener;
            if (l != null) {
                l.onMapStatusChangeStart(n);
                l.onMapStatusChange(n);
                l.onMapStatusChangeFinish(n);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusChangeListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    /**
     * Only records the overlay; the SDK map also draws it.
     */
    public Overlay addOverlay(OverlayOptions o) {
        Overlay v = o instanceof MarkerOptions ? new Marker((MarkerOptions) o) : new Overlay(o);
        v.map = this;
        overlays.add(v);
        return v;
    }

    public void clear() {
        synchronized (overlays) {
            for (Overlay v : overlays) {
                v.map = null;
            }
            overlays.clear();
        }
    }

    public void setMyLocationEnabled(boolean b) {
        myLocationEnabled = b;
    }

    public void setMyLocationData(MyLocationData d) {
        myLocationData = d;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration c) {
        myLocationConfiguration = c;
    }

    /** For tests: a tap on the index-th marker now on the map; returns the listener's answer. */
    public boolean clickMarkerForTest(int index) {
        List<Marker> ms = new ArrayList<>();
        synchronized (overlays) {
            for (Overlay v : overlays) {
                if (v instanceof Marker) {
                    ms.add((Marker) v);
                }
            }
        }
        return markerClickListener != null && markerClickListener.onMarkerClick(ms.get(index));
    }
}
