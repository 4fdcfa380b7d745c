/*
 * Runs a map screen where the user picks a place and sees nearby doctors and nurses. A location
 * fix or the end of a map gesture leads to a reverse geocode of the point. The nearby POIs it
 * returns, at most ten, become both map markers and rows of the list under the map. A gesture also
 * asks the server for surrounding doctors and draws them as custom markers keyed by phone number.
 * Keyword search and a region chosen in another screen feed the same list and map through the POI
 * and geocode listeners. Shared fields such as province, city, area, address and the chosen
 * coordinates hold whatever the last callback wrote, and the confirm button returns them to the
 * caller as result 101.
 */
package com.lorverex.patient.activity.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.MapPoiAdapter;
import com.lorverex.patient.model.BaiduMapModel;
import com.lorverex.patient.model.MapPoi;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.MyBitMap;
import com.lorverex.patient.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuMapActivity extends MyActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * 定位相关
     */
    public LocationClient mLocationClient = null;
    /**
     * Registered on the client built in onCreate; location() later creates a separate client with
     * its own listener instance of the same class.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * 定位城市
     */
    private String province;
    private String city;
    /**
     * Holds the district from the latest fix or reverse geocode, or the area returned by the city
     * picker; search() uses it as the city scope.
     */
    private String area = "";
    /**
     * Search keyword; set when a query is submitted and also overwritten with the street name on
     * each location fix.
     */
    private String keyWord = "";
    private String address;

    /**
     * Coordinates returned by the confirm button and sent with the doctor request; written at the
     * end of each map gesture and by list-row taps.
     */
    private double mLatitude;
    private double mLongitude;

    private int radius = 5000;

    /**
     * 地图相关
     */
    private MapView mMapView;
    public BaiduMap baiduMap;
    /**
     * One geocoder serves both reverse lookups from getAddress and forward lookups from the city
     * picker, and both report to mOnGetGeoCoderResultListener; it is released in onDestory.
     */
    private GeoCoder mGeoCoder = GeoCoder.newInstance();
    private MapPoi mapPoi;
    /**
     * Last device fix in map coordinates; null until MyLocationListener first runs, which showMap
     * checks before using it.
     */
    private LatLng userLocation;


    private BDLocation location;

    /**
     * 搜索功能相关
     */
    private PoiSearch mPoiSearch;

    private List<Poi> list;
    private Button searchBtn;
    /**
     * Backing list for the list view; cleared and refilled by the reverse-geocode and search
     * callbacks, and read by the handler and by row taps.
     */
    private ArrayList<MapPoi> poiData;
    private ListView poiList;
    private MapPoiAdapter adapter;
    private MapPoi model;
    private ListView poiListView;
    private Button poiBtn;
    /**
     * Caps how many POIs reach poiData and the list, in both the reverse-geocode path and the
     * keyword-search path.
     */
    private static final int MAX_POI_SIZE = 10;

    //医生相关
    List<BaiduMapModel> doctorInfoModelList;
    //所有已签约医生和护士的标志
    List<Marker> makerList;

    public ACache mCache;


    /**
     * Created on the main thread, so messages posted from the search and geocode callbacks rebuild
     * the list there. Code 1 is the only message handled, and it builds a new adapter over the
     * current poiData instead of reusing the old one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.e("data", poiData.toString());
                adapter = new MapPoiAdapter(poiData, BaiDuMapActivity.this);
                poiList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    };




    /**
     * Wires the title-bar region picker, the search view, the map, positioning, POI search and the
     * map-gesture listener, then the list and confirm button in initView.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_bai_du_map);

        showBackButton(true);
        //有选择城市选项
        setRightText(BaiDuMapActivity.this, "地区");
        // Request code 101 is matched in onActivityResult to read back the chosen province, city
        // and area.
        rightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BaiDuMapActivity.this, SelectCityActivity.class);
                BaiDuMapActivity.this.startActivityForResult(intent, 101);
            }
        });

        showSearchView();
        svSearch.setIconifiedByDefault(false);
        svSearch.setOnQueryTextListener(this);

        svSearch.setSubmitButtonEnabled(true);
        svSearch.setQueryHint("搜索");

        // 获取地图控件引用
        mMapView = findViewById(R.id.bmapView);
        poiList = findViewById(R.id.map_poi_list);
        baiduMap = mMapView.getMap();
        // zoomBy raises the current zoom level by 6 steps rather than setting an absolute level.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomBy(6);
        baiduMap.animateMapStatus(u);

        // Created before location() starts, so poiData exists before any location or geocode
        // callback writes into it.
        poiData = new ArrayList<MapPoi>();
        doctorInfoModelList = new ArrayList<>();
        makerList = new ArrayList<>();


        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        // Starts positioning; the first fix recentres the map and triggers a reverse geocode that
        // fills the POI list.
        location();

        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();

        // Keyword results from search() arrive in poiListener.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        searchBtn = findViewById(R.id.search);
        searchBtn.setOnClickListener(this);

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {

            }

            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                // Runs when each pan or zoom ends. The new centre is reverse geocoded to refresh
                // the POI list and markers, and nearby doctors are fetched for it.
                LatLng target = baiduMap.getMapStatus().target;
                Log.e("target", "" + target);
                // The float cast keeps about seven significant digits before the value widens back
                // to double. For example, 39.91512345 is stored as roughly 39.915123, a shift of
                // well under a metre.
                mLatitude = (float) target.latitude;
                mLongitude = (float) target.longitude;
                getAddress(mLatitude, mLongitude);
                // The argument passes through the AsyncTask as doctorType into getDoctorInfoModel,
                // which does not put it in the request.
                new GetAndShowDoctor().execute("1");
            }
        });

        initView();
    }

    private void initView() {
        poiListView = (ListView) findViewById(R.id.map_poi_list);
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap only records the POI as the pending choice for the confirm button; the map
                // is not moved.
                model = poiData.get(position);
                address = model.getName();
                mLatitude = model.getLatitude();
                mLongitude = model.getLongitude();
            }
        });
        poiBtn = (Button) findViewById(R.id.poi_btn);
        poiBtn.setOnClickListener(this);
    }

    /***
     * 定位
     */
    private void location() {
        // Replaces the client created in onCreate with a fresh LocationClient and starts it. It
        // asks for high-accuracy fixes in bd09ll coordinates, with address, location description
        // and nearby-POI data included.
        baiduMap.setMyLocationEnabled(true);
        LocationClientOption option = new LocationClientOption();
        // The client assigned here is the one onDestroy later stops.
        mLocationClient = new LocationClient(BaiDuMapActivity.this);
        //声明LocationClient类
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        //注册监听函数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//可选，默认gcj02
        option.setIsNeedAddress(true);//可选，默认false
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);//可选，默认false
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Starts an asynchronous reverse geocode of the point; province, city, area and the POI list
     * are filled later in onGetReverseGeoCodeResult, not when this returns.
     */
    public void getAddress(double latitude, double longitude) {
        LatLng ptCenter = new LatLng(latitude, longitude);
        // 反Geo搜索
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
    }

    /***
     * 坐标转换，地图标记
     *
     * @param areaLat
     * @param areaLon
     */
    private void showMap(double areaLat, double areaLon) {

        // Drops a draggable marker at the given point with zIndex 4, below the doctor markers at
        // 9. It shows the user's last fix as the location dot when one exists and pans the map to
        // the point.
        LatLng sourceLatLng = new LatLng(areaLat, areaLon);
        CoordinateConverter converter = new CoordinateConverter();
        converter.coord(sourceLatLng);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatLng = new LatLng(areaLat, areaLon);

        // 构建Marker图标

        OverlayOptions option = new MarkerOptions()
                .position(desLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
                .zIndex(4).draggable(true);

        // 在地图上添加Marker，并显示

        //设置marker
        Marker mMarker = (Marker) baiduMap.addOverlay(option);

        // userLocation is set only by MyLocationListener; before the first location fix the
        // location data is not set.
        MyLocationData locData = userLocation == null ? null : new MyLocationData.Builder().accuracy(0)
                .latitude(userLocation.latitude)
                .longitude(userLocation.longitude).build();

        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(desLatLng);
        baiduMap.animateMapStatus(msu);
        if (locData != null) {
            baiduMap.setMyLocationData(locData);
        }
        MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLng(desLatLng);
        baiduMap.animateMapStatus(msu2);

    }

    /**
     * Releases the geocoder; onDestroy calls it before destroying the POI search and the map view.
     */
    public void onDestory() {
        mGeoCoder.destroy();
    }

    /***
     * 搜索
     */
    public void search() {
        // Issues a city-scoped keyword search using the current area and keyWord; results reach
        // poiListener.onGetPoiResult, which redraws markers and the list.
        final PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        poiCitySearchOption.city(area);
        poiCitySearchOption.keyword(keyWord);
        // Requests the first result page of the city search for the area and keyword.
        poiCitySearchOption.pageNum(0);//分页编号
        mPoiSearch.searchInCity(poiCitySearchOption);
    }

    @Override
    public void onClick(View v) {
        // Returns the current selection to the caller under result code 101; the coordinates are
        // the ones last written by a map gesture or a list-row tap.
        if (v.getId() == R.id.poi_btn) {

            Intent intent = new Intent();
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("area", area);
            intent.putExtra("address", address);
            intent.putExtra("mLatitude", mLatitude);
            intent.putExtra("mLongitude", mLongitude);
            setResult(101, intent);
            finish();
        }
    }

    //医生相关
    public void alterMarkerListByModelList() {
        // Iterates from the end so that removing index i never shifts an element not yet visited;
        // each marker is taken off the map and out of makerList, leaving the list empty.
        for (int i = makerList.size() - 1; i >= 0; i--) {
            makerList.get(i).remove();
            makerList.remove(i);
        }
    }

    /**
     * Posts the current map centre to the server and returns at once, before the response arrives.
     * On success it appends one model per entry of the doctorInfo and expertInfo arrays to
     * doctorInfoModelList, then draws the whole list.
     */
    public void getDoctorInfoModel(String doctorType) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Uses the last map centre, so the request follows the most recent gesture rather than the
        // device fix.
        params.addBodyParameter("longitude", mLongitude + "");
        params.addBodyParameter("latitude", mLatitude + "");
        params.addBodyParameter("phoneNo", "");
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("clientId", "");
        params.addBodyParameter("sessionKey", "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/patient/getAroundDoctor.do", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> response) {
                try {
                    // A missing key or wrong type throws JSONException and stops the parse.
                    // Entries already read stay in doctorInfoModelList, but showDoctor is not
                    // called for this response.
                    JSONObject jsonObjectOutOut = new JSONObject(response.result.toString());
                    JSONArray jsonArrayDoctor = jsonObjectOutOut.getJSONArray("doctorInfo");
                    for (int i = 0; i < jsonArrayDoctor.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayDoctor.get(i);
                        BaiduMapModel doctorInfoModel = new BaiduMapModel();
                        doctorInfoModel.setDoctorId(jsonObject.getInt("doctorId"));
                        doctorInfoModel.setDoctorType(jsonObject.get("doctorType").toString());
                        doctorInfoModel.setDepartment(jsonObject.getString("department"));
                        doctorInfoModel.setDoctorName(jsonObject.getString("doctorName"));
                        doctorInfoModel.setDoctorPhone(jsonObject.get("doctorPhone").toString());
                        doctorInfoModel.setStarLevel(jsonObject.getInt("starLevel"));
                        doctorInfoModel.setWorkAge(jsonObject.get("workAge").toString());
                        doctorInfoModel.setHospital(jsonObject.get("hospital").toString());
                        doctorInfoModel.setDepartment(jsonObject.get("department").toString());
                        doctorInfoModel.setHeadIImage(jsonObject.get("headImage").toString());
                        doctorInfoModel.setSpeciallist(jsonObject.get("specials").toString());
                        doctorInfoModel.setLatitude(jsonObject.getDouble("latitude"));
                        doctorInfoModel.setLongitude(jsonObject.getDouble("longitude"));
                        doctorInfoModelList.add(doctorInfoModel);

                    }

                    JSONArray jsonArrayExpert = jsonObjectOutOut.getJSONArray("expertInfo");
                    for (int i = 0; i < jsonArrayExpert.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayExpert.get(i);
                        BaiduMapModel doctorInfoModel = new BaiduMapModel();
                        doctorInfoModel.setDoctorId(jsonObject.getInt("doctorId"));
                        doctorInfoModel.setDoctorType(jsonObject.get("doctorType").toString());
                        doctorInfoModel.setDoctorName(jsonObject.getString("doctorName"));
                        doctorInfoModel.setDoctorPhone(jsonObject.get("doctorPhone").toString());
                        doctorInfoModel.setStarLevel(jsonObject.getInt("starLevel"));
                        doctorInfoModel.setWorkAge(jsonObject.get("workAge").toString());
                        doctorInfoModel.setHospital(jsonObject.get("hospital").toString());
                        doctorInfoModel.setDepartment(jsonObject.get("department").toString());
                        doctorInfoModel.setHeadIImage(jsonObject.get("headImage").toString());
                        doctorInfoModel.setSpeciallist(jsonObject.get("specials").toString());
                        doctorInfoModel.setLatitude(jsonObject.getDouble("latitude"));
                        doctorInfoModel.setLongitude(jsonObject.getDouble("longitude"));
                        doctorInfoModelList.add(doctorInfoModel);

                    }
                    showDoctor(doctorInfoModelList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a toast; markers are not touched here.
                ToastUtils.showToast(BaiDuMapActivity.this, "请检查网络连接");
            }
        });
    }

    /**
     * Matches markers by phone number. A model whose phone already titles a marker moves that
     * marker, and any other model gets a new marker, so two models sharing a phone share one
     * marker.
     */
    public void showDoctor(List<BaiduMapModel> baiduMapModelList) {

        for (int i = 0; i < baiduMapModelList.size(); i++) {
            BaiduMapModel baiduMapModel = baiduMapModelList.get(i);
            //假如他不存在，添加，假如存在，更新位置
            LatLng point = new LatLng(baiduMapModel.getLatitude(), baiduMapModel.getLongitude());
            if (isDoctorAlreadyInMarkerList(baiduMapModel)) {
                getMarkerByTag(baiduMapModel.getDoctorPhone()).setPosition(point);
            } else {
                addDoctorMarkerToMap(baiduMapModel);
            }
        }
    }

    /**
     * Renders the doctor_map layout off-screen into a 100 by 50 dp bitmap, e.g. 300 by 150 px on a
     * density-3 screen, and uses it as the marker icon. Type "doctor" gets the doctor icon,
     * "expert" the nurse icon, and any other type keeps whatever image the layout sets.
     */
    public void addDoctorMarkerToMap(BaiduMapModel baiduMapModel) {
        LatLng point = new LatLng(baiduMapModel.getLatitude(), baiduMapModel.getLongitude());

        LayoutInflater layoutInflater = getLayoutInflater();
        //使用LayoutInflater来加载上面的布局定义文件
        View view = LayoutInflater.from(this).inflate(R.layout.doctor_map, null);
        ImageView doctorHeadIcon = (ImageView) view.findViewById(R.id.doctorHeadIcon);

        if (baiduMapModel.getDoctorType().equals("doctor")) {
            doctorHeadIcon.setImageResource(R.mipmap.icon_doctor);

        } else if (baiduMapModel.getDoctorType().equals("expert")) {
            doctorHeadIcon.setImageResource(R.mipmap.icon_nurse);
        }

        Resources r = getResources();
        Float pxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                100, r.getDisplayMetrics());
        Float pxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, r.getDisplayMetrics());
        BitmapDescriptor markerIcon = BitmapDescriptorFactory
                .fromBitmap(MyBitMap.getViewBitmap(view, pxWidth.intValue(), pxHeight.intValue()));
        OverlayOptions doctorOptions = new MarkerOptions().position(point).icon(markerIcon)
                .zIndex(9);

        //设置marker
        Marker mDoctorMarker = (Marker) baiduMap.addOverlay(doctorOptions);
        // The title doubles as the lookup key for getMarkerByTag and isDoctorAlreadyInMarkerList.
        mDoctorMarker.setTitle(baiduMapModel.getDoctorPhone());
        makerList.add(mDoctorMarker);
    }

    /**
     * Linear scan returning the first marker whose title equals the tag, or null if none does;
     * showDoctor only calls it after isDoctorAlreadyInMarkerList has found a match.
     */
    public Marker getMarkerByTag(String markerTag) {
        for (int i = 0; i < makerList.size(); i++) {
            if (makerList.get(i).getTitle().equals(markerTag)) {
                return makerList.get(i);
            }
        }
        return null;
    }

    /**
     * Same title comparison as getMarkerByTag, reduced to a yes or no.
     */
    public boolean isDoctorAlreadyInMarkerList(BaiduMapModel baiduMapModel) {
        String doctorPhone = baiduMapModel.getDoctorPhone();
        for (int i = 0; i < makerList.size(); i++) {
            if (makerList.get(i).getTitle().equals(doctorPhone)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 线程获取网络请求信息
     */
    private class GetAndShowDoctor extends AsyncTask<String, Void, String> {
        // 后台处理部分
        @Override
        protected String doInBackground(String... params) {
            // Does no background work; it passes the type straight through so that onPostExecute
            // runs on the UI thread.
            String doctorType = params[0];
            return doctorType;
        }

        // 后台处理部分完成后，返回到UI线程使用返回的数据
        @Override
        public void onPostExecute(String Temp) {
            // The request is only sent here. alterMarkerListByModelList then runs at once and
            // clears the existing doctor markers before the response arrives, and showDoctor adds
            // fresh ones once it does.
            getDoctorInfoModel(Temp);
            alterMarkerListByModelList();
        }
    }


    /**
     * 地址位置信息监听器类
     */
    @SuppressLint("ClickableViewAccessibility")
    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        // A missing or failed result shows a toast and leaves earlier state unchanged. On success
        // it stores province, city and district. If POIs came back, it wipes every overlay on the
        // map, including doctor and search markers, and rebuilds poiData with one marker per POI.
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(BaiDuMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            Log.e("dasdadad", result.getAddress());
            province = result.getAddressDetail().province;
            city = result.getAddressDetail().city;
            area = result.getAddressDetail().district;
            final String street = result.getAddressDetail().street;
            List<PoiInfo> poiList = result.getPoiList();

            if (poiList != null) {
                poiData.clear();
                //移动到 传过来的坐标
                baiduMap.clear();
                MapStatusUpdate status = MapStatusUpdateFactory.zoomBy(6);

                // i and j advance together, so each id equals the POI's index. For example, the
                // first ten of fifteen POIs get ids 0 to 9 and the rest are dropped.
                for (int i = 0, j = 0; i < poiList.size() && j < MAX_POI_SIZE; j++, i++) {
                    mapPoi = new MapPoi();
                    mapPoi.setId(String.valueOf(j));
                    mapPoi.setName(poiList.get(i).name);
                    mapPoi.setLatitude(poiList.get(i).location.latitude);
                    mapPoi.setLongitude(poiList.get(i).location.longitude);
                    poiData.add(mapPoi);

                    LatLng point = new LatLng(poiList.get(i).location.latitude, poiList.get(i).location.longitude);
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_marka);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(point)
                            .icon(bitmap);
                    //在地图上添加Marker，并显示
                    baiduMap.addOverlay(option);

                }

                // The list refresh goes through the handler so the adapter is rebuilt on the main
                // thread.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }

        // Receives the city picker's forward geocode; a valid location is marked and centred
        // through showMap.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.getLocation() == null) {
                Toast.makeText(BaiDuMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            showMap(result.getLocation().latitude, result.getLocation().longitude);
        }
    };

    /***
     * 搜索信息监听器
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Only a null result or RESULT_NOT_FOUND shows the toast; other error codes skip both
            // branches and change nothing.
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(BaiDuMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                int curPage = result.getTotalPageNum();
                // Clears all overlays, then hands the result to MyPoiOverlay, which is also
                // registered as the marker-tap listener.
                baiduMap.clear();
                MyPoiOverlay overlay = new MyPoiOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result);
                overlay.addToMap();
                overlay.zoomToSpan();

                if (result == null || result.getAllPoi() == null) {
                    poiData.clear();
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    return;
                }
                ArrayList<BDLocation> locationPoiList = new ArrayList<BDLocation>();

                poiData.clear();
                // j counts only POIs that have a location, so ids stay consecutive when some are
                // skipped. For example, if index 2 has none, indices 0, 1 and 3 to 10 fill ids 0
                // to 9. The row name is the POI's address, not its name.
                for (int i = 0, j = 0; i < result.getAllPoi().size() && j < MAX_POI_SIZE; i++) {
                    if (result.getAllPoi().get(i).location == null) {
                        continue;
                    }
                    String name = result.getAllPoi().get(i).address;
                    LatLng latLng = result.getAllPoi().get(i).location;
                    mapPoi = new MapPoi();
                    mapPoi.setId(String.valueOf(j));
                    mapPoi.setName(result.getAllPoi().get(i).address);
                    mapPoi.setLatitude(result.getAllPoi().get(i).location.latitude);
                    mapPoi.setLongitude(result.getAllPoi().get(i).location.longitude);
                    poiData.add(mapPoi);
                    j++;
                }


                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

            }

        }

        // Detail results requested by MyPoiOverlay taps arrive here and are ignored.
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * 搜索信息图层
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Looks up the tapped POI in the current result by index and requests its details by uid;
         * returning true reports the tap as handled.
         */
        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mLocationClient.stop();
        onDestory();
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * 监听地址改变信息
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101, from the region button, is handled; a null intent leaves everything
        // unchanged.
        switch (requestCode) {
            case 101:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    province = bundle.getString("province");
                    city = bundle.getString("city");
                    area = bundle.getString("area");

                    // The forward geocode uses the province as the city scope and the city name as
                    // the address, so the lookup targets the city rather than the district; the
                    // result arrives in onGetGeoCodeResult.
                    mGeoCoder.geocode(new GeoCodeOption()
                            .city(province).address(city));
                    mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);

                }
                break;
        }
    }


    @Override
    public boolean onQueryTextSubmit(String keyword) {
        // Stores the keyword and searches at once; returning false lets the SearchView also run
        // its default submit handling.
        keyWord = keyword;
        search();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone never starts a search.
        return false;
    }


    /**
     * Each fix updates the location dot with a fixed heading of 100 degrees and overwrites
     * province, city, area, address and keyWord from the fix. It then stores userLocation for
     * showMap, recentres the map and reverse geocodes the point, whose result later refills the
     * list.
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation mbdLocation) {

            // Fixes that arrive with no location or before the map exists are dropped.
            if (mbdLocation == null || baiduMap == null) {
                return;
            }
            //获得 定位数据
            final MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(mbdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(mbdLocation.getLatitude())
                    .longitude(mbdLocation.getLongitude()).build();

            baiduMap.setMyLocationData(locData);

            province = mbdLocation.getProvince();
            city = mbdLocation.getCity();
            area = mbdLocation.getDistrict();
            address = mbdLocation.getStreet();
            keyWord = mbdLocation.getStreet();

            userLocation = new LatLng(mbdLocation.getLatitude(), mbdLocation.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(userLocation);
            baiduMap.animateMapStatus(u);      //地图中心坐标
            getAddress(mbdLocation.getLatitude(), mbdLocation.getLongitude());
        }
    }
}
