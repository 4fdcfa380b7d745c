/*
 * Lets the user pick a point on a Baidu map and returns its coordinates and address to the calling
 * screen. onCreate builds the map and calls location(), which starts a location client with two
 * listeners: MyLocationListenner draws the user's dot and centres the map once, and an anonymous
 * listener stores the fix's coordinates and address text. Each time the map stops moving, the
 * screen centre overwrites mLatitude and mLongitude, and a background geocoder lookup stores the
 * first address line in addressd. Location fixes and map pans write the same coordinate fields, so
 * whichever arrives last is what the confirm button returns with RESULT_OK.
 */
package com.lorverex.patient.activity.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.model.BaiduMapModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.view.CircularImage;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Dizhixuanze extends MyActivity {
    LocationClient mLocClient;
    private ImageView jinru;
    private TextView serviceCountTv, tv_basetitle, queding;
    private ImageView unreadImageView, iv_baseleft;
    private CircularImage head;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LinearLayout popLl;
    private RelativeLayout line1;
    private boolean islogin;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;
    private RelativeLayout line_right;
    private TextView sumnum;
    private ImageView btnback;
    private ImageView chatIv;
    private TextView redpoint;
    private ImageView yincang;
    private int tag;
    View view;
    MapView mapView;
    BaiduMap baiduMap;
    private BaiduMapModel currentSelectModel, currentSelectDoctor;
    ImageView locationToCurrentView;
    public LatLng userLocation;
    public LatLng userRealLocation;
    private AnimationDrawable animationDrawable;
    LinearLayout line_call;
    List<BaiduMapModel> doctorInfoModelList;
    List<Marker> makerList;
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Longitude returned to the caller, written by each location fix and by each finished map pan.
     */
    private double mLongitude;
    private double mLatitude;
    /**
     * Rebuilt for every fix by the second location listener.
     */
    StringBuffer sb = null;
    ViewGroup geoViewGroup;
    /**
     * Address text of the latest fix, null until one arrives.
     */
    private String locationAddress;
    /**
     * First geocoded address line for the last panned centre; stays empty until a lookup succeeds
     * and is only written on the UI thread.
     */
    private String addressd = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组建之前初始化context信息，传入ApplicationContext
//注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_dizhixuanze);
        ButterKnife.bind(this, view);
        btnback = (ImageView) findViewById(R.id.btnBack);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without setResult hands the caller RESULT_CANCELED and no extras.
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.mapView);
        locationToCurrentView = (ImageView) findViewById(R.id.locationToCurrentView);
        mapView.showZoomControls(false);//缩放按钮是否显示
        baiduMap = mapView.getMap();
        queding = (TextView) findViewById(R.id.queding);
        location();
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result data, so the caller also sees any
                // extras it sent.
                Intent intent = getIntent();
                intent.putExtra("latitude", mLatitude);
                intent.putExtra("longitude", mLongitude);
                // The geocoded line is preferred; the text from the location SDK in locationAddress
                // is used only while no geocoder result has been stored.
                if (addressd.equals("") | addressd == null){
                    Log.i("sssss", "" + locationAddress);
                    intent.putExtra("address", locationAddress);
                }else {
                    Log.i("sssss2","123");
                    intent.putExtra("address", addressd);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Raises the zoom level by 4 steps from the map's starting level.
        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomBy(4);
        baiduMap.animateMapStatus(mapstatusupdate);

        // Removing index 1 shifts later children down, so the next call removes the child that was
        // originally at index 3; the map view needs at least four children here.
        mapView.removeViewAt(1);
        mapView.removeViewAt(2);

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             *
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker title is compared with each doctor id turned into a string.
                String id = marker.getTitle();
                Log.i("window11",""+id);
                for (int i = 0; i < doctorInfoModelList.size(); i++) {
                    String doctorId = doctorInfoModelList.get(i).getDoctorId() + "";
                    if (doctorId.equals(id)) {
                        break;
                    }
                }
                return false;
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
            }
            public void onMapStatusChangeFinish(MapStatus status) {
                // The status target is the point under the screen centre, so a pan finishing at
                // the pin location selects that point.
                LatLng ll = baiduMap.getMapStatus().target;
                Log.e("target", ll + "");
                // Narrowing to float keeps about seven significant digits; near longitude 116 the
                // spacing is about 0.0000076 degrees.
                float latitude = (float) ll.latitude;
                float lont = (float) ll.longitude;

                mLatitude = latitude;
                mLongitude = lont;


                // The lookup runs on a background thread because it can block while the geocoder
                // answers.
                final double geoLat = mLatitude;
                final double geoLng = mLongitude;
                new Thread() {
                    @Override
                    public void run() {
                        Geocoder geo = new Geocoder(Dizhixuanze.this, Locale.getDefault());
                        try {
                            // Asks for at most one result; an empty list leaves addressd
                            // unchanged.
                            List<Address> list = geo.getFromLocation(geoLat, geoLng, 1);
                            StringBuilder sb = new StringBuilder();
                            if (list.size() > 0) {
                                Address address = list.get(0);
                                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                                    sb.append(address.getAddressLine(i)).append("\n");
                                }
                                // Locality, postal code and country parts only go to the log, not
                                // to the result.
                                sb.append(address.getLocality()).append("_"); //city
                                sb.append(address.getPostalCode()).append("_");//post code
                                sb.append(address.getCountryCode()).append("_");//country code
                                sb.append(address.getCountryName()).append("_");//country name
                                Log.i("dizhi",sb.toString());
                                Log.i("dizhi23", "" + address.getAddressLine(0));
                                // Only the first address line is kept as the address returned to
                                // the caller.
                                final String line = address.getAddressLine(0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Assigned on the UI thread, the same thread where the
                                        // confirm click reads it.
                                        addressd = line;
                                    }
                                });
                                System.out.println(sb.toString());
                            }

                        } catch (IOException e) {
                            // When the geocoder throws IOException a toast is shown and the
                            // previous address is kept.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Dizhixuanze.this, "报错", Toast.LENGTH_LONG).show();
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }.start();
                Log.d("ooooooo", mLatitude + "//" + mLongitude);
            }

            public void onMapStatusChange(MapStatus status) {
            }
        });
    }

    /**
     * Needs baiduMap and locationToCurrentView already set, so onCreate calls it only after
     * finding those views.
     */
    public void location() {
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);


        // 定位初始化
        mLocClient = new LocationClient(this);
        MyLocationListenner myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Requests Baidu latitude and longitude coordinates, the system the map draws in.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a new fix every 5000 ms until the client is stopped.
        option.setScanSpan(5000);
        // Address data is needed for getAddrStr to return text on network fixes.
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Registered after start; both listeners receive each fix while the client runs.
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                // A new buffer per fix means locationAddress always holds only the most recent
                // address.
                sb = new StringBuffer(256);
                // GPS fixes add no address text, so locationAddress becomes empty for them while
                // network fixes fill it.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append(location.getAddrStr()); //获取详细地址信息
                }
                // Stored as floats under the keys "latitude" and "longitude", the same keys
                // MyLocationListenner writes.
                GetPreference.setLatitude(getApplicationContext(), "latitude", (float) location.getLatitude());
                GetPreference.setLongitude(getApplicationContext(), "longitude", (float) location.getLongitude());

                // A fix overwrites any point chosen by panning.
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();

                Log.i("ssssdizhi",sb.toString());
                Log.i("ssssdizhi23",mLatitude+"/"+mLongitude);
                locationAddress = sb.toString();

                // The address text is also saved under "append", empty after a GPS fix.
                GetPreference.setAppend(getApplicationContext(), "append", sb.toString());

            }
        });


        locationToCurrentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click zooms in another 4 levels before recentring.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(4));
                // The cast below works only if this resource is an animation drawable.
                locationToCurrentView.setImageResource(R.drawable.custom_prog);
                animationDrawable = (AnimationDrawable) locationToCurrentView.getDrawable();

                animationDrawable.start();
                // userLocation is set only on the first fix, so before that no recentring happens.
                if (userLocation != null) {
                    // Resets to the first-fix position, the point the button returns to.
                    userLocation = new LatLng(userRealLocation.latitude, userRealLocation.longitude);
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(0).latitude(userLocation.latitude).longitude(userLocation.longitude).build();
                        // Panning here ends with onMapStatusChangeFinish, so the returned
                        // coordinates and geocoded address become those of this point.
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(userRealLocation);
                        baiduMap.animateMapStatus(u);
                    baiduMap.setMyLocationData(locData);
                    // 一秒后停止加载动画并恢复定位图标
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Waits one second off the UI thread, then restores the normal
                                // icon on the UI thread.
                                sleep(1000);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        animationDrawable.stop();
                                        locationToCurrentView.setImageResource(R.mipmap.location);
                                    }
                                });

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The client is stopped before the map is destroyed, so no later fix reaches a destroyed
        // map.
        mLocClient.stop();
        baiduMap.setMyLocationEnabled(false);
        // MapView must get this lifecycle call to release its map resources.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving before the map exists are ignored.
            if (location == null || baiduMap == null) {
                return;
            }

            MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
            locationBuilder.latitude(location.getLatitude());
            locationBuilder.longitude(location.getLongitude());
            MyLocationData locationData = locationBuilder.build();
            // Moves the user's dot on each fix; enabling the layer again has no extra effect after
            // location() did it.
            baiduMap.setMyLocationData(locationData);
            baiduMap.setMyLocationEnabled(true);
            BitmapDescriptorFactory.fromResource(R.mipmap.orientationicon);

            // isFirstLoc limits centring and the stop below to the first fix.
            if (isFirstLoc) {
                isFirstLoc = false;
                userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                userRealLocation = new LatLng(location.getLatitude(), location.getLongitude());

                // Writes the same preference keys as the other listener.
                GetPreference.setLatitude(getApplicationContext(), "latitude", (float) userLocation.latitude);
                GetPreference.setLongitude(getApplicationContext(), "longitude", (float) userLocation.longitude);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(userLocation);
                baiduMap.animateMapStatus(u);
                // Stopping here also ends the periodic fixes for the second listener, so
                // locationAddress and the saved preferences stop updating after the first fix.
                mLocClient.stop();
            }
        }
    }
}
