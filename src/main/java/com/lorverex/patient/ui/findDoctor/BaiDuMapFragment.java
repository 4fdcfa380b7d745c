/*
 * Shows a Baidu map of doctors near the user and opens a doctor's detail page when the user taps a
 * marker. The location client reports the device position, and the first fix centres the map and
 * starts a background task. That task fetches nearby doctors from the server and loads their head
 * icons from a local cache or the network. Back on the UI thread, it drops markers for doctors no
 * longer returned and adds or moves the rest. A typed address is geocoded into a new query point
 * that reruns the same task, and the locate button returns the map to the real position. Each
 * marker's title holds the doctor's phone, which ties it to an entry in doctorInfoModelList.
 */
package com.lorverex.patient.ui.findDoctor;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorverex.patient.R;
import com.lorverex.patient.constant.DisplayEnglish;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.DoctorInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.loginRegister.LoginActivity;
import com.lorverex.patient.util.ConvertImg;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MyBitMap;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class BaiDuMapFragment extends Fragment implements OnGetGeoCoderResultListener {

    @Bind(R.id.locationToCurrentView)
    ImageView locationToCurrentView;
    @Bind(R.id.geoViewGroup)
    ViewGroup geoViewGroup;
    @Bind(R.id.inputAddressView)
    EditText inputAddressView;
    @Bind(R.id.information_activity)
    ImageView information_activity;

    ImageLoader imageLoader;

    MapView mapView;
    BaiduMap baiduMap;
    /**
     * Markers now on the map, one per doctor phone from the last shown list.
     */
    List<Marker> makerList;
    LocationClient mLocClient;
    /**
     * The point the doctor query is made around; the first fix, an address search or the locate
     * button sets it.
     */
    LatLng userLocation;// 当前位置
    /**
     * Set only by the first fix; the locate button recentres the map on it.
     */
    LatLng userRealLocation;// 真实位置(区别于geo解析后的位置)
    /**
     * Replaced whole by each successful fetch; marker clicks and showDoctor read it on the UI
     * thread.
     */
    List<DoctorInfoModel> doctorInfoModelList;
    GeoCoder mSearch = null;
    private boolean isFirstLoc = true;// 首次定位
    /**
     * Cleared once the locate button has drawn the circle.
     */
    private boolean showBlueOverlay = true;
    /**
     * Cleared after the first showDoctor so the doctor list view is added only once.
     */
    private boolean isFirstShowDoctor = true;
    private Context context;
    private MainActivity mainActivity;

    /**
     * ButterKnife.bind must run before the listeners below, because they use the bound fields.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);

        imageLoader = ImageLoader.getInstance();
        // The cast assumes the host is MainActivity. The application context is kept for toasts,
        // preferences and starting activities.
        mainActivity = (MainActivity) getActivity();
        context = mainActivity.getApplicationContext();

        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Starts empty; only addDoctorMarkerToMap adds markers and only alterMarkerListByModelList
        // removes them.
        makerList = new ArrayList<>();


        mSearch = GeoCoder.newInstance();
        // Geocode answers come back to this fragment through onGetGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);

        information_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The information screen needs a logged-in user; otherwise the login screen opens
                // instead.
                if (!GetPreference.getAlreadyLogin(context)) {
                    ToastUtils.showToast(context, "请先登录");
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(mainActivity, InformationActivity.class));
                }
            }
        });

        //地图放大4级
        MapStatusUpdate mapStatusUpdate =
                MapStatusUpdateFactory.zoomBy(4f);
        // zoomBy is relative, so the map ends four levels above whatever zoom it starts at.
        baiduMap.animateMapStatus(mapStatusUpdate);

        //移除地图自带的子控件
        mapView.removeViewAt(1);
        // The second call indexes the child list as it stands after the first removal, so the
        // children removed are the ones first at positions 1 and 3.
        mapView.removeViewAt(2);

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The title was set to the doctor's phone in addDoctorMarkerToMap, so it
                // identifies the matching doctor.
                String doctorPhone = marker.getTitle();

                // 未找到时停在最后一个医生
                int postion = 0;
                // Linear search by phone; postion keeps the last index checked, so with doctors A,
                // B, C and a phone that matches none, it ends at 2 and C is used.
                for (int i = 0; i < doctorInfoModelList.size(); i++) {
                    postion = i;
                    if (doctorInfoModelList.get(i).getDoctorPhone().equals(doctorPhone)) {
                        break;
                    }
                }

                if (!GetPreference.getAlreadyLogin(mainActivity)) {
                    ToastUtils.showToast(mainActivity, "请先登录");
                    startActivity(new Intent(mainActivity, LoginActivity.class));
                    // Returning false leaves the click to the map's default marker handling; the
                    // true below marks it as handled.
                    return false;
                } else {
                    DoctorInfoModel currentSelectDoctor = doctorInfoModelList.get(postion);
                    FragmentTransaction fragmentTransaction = mainActivity.getFragmentManager().beginTransaction();
                    Fragment baiDuMapFragment = getFragmentManager().findFragmentByTag("baiduMapTag");
                    fragmentTransaction.hide(baiDuMapFragment);

                    Intent intent = new Intent(context, DoctorDetailActivitay.class);
                    // The activity is started from the application context, which Android allows
                    // only with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A clone with the head icon cleared goes into the intent, so no Bitmap is
                    // carried in the extras while the list entry keeps its icon for the map.
                    DoctorInfoModel toTrans = currentSelectDoctor.clone();
                    toTrans.setHeadIcon(null);
                    intent.putExtra("doctorInfo", toTrans);
                    context.startActivity(intent);
                    return true;
                }
            }
        });

        // Locating starts only once the map and views exist, since the listener writes to baiduMap
        // and location() wires the locate button.
        location();

        /**
         * 搜索按钮点击事件
         */
        geoViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addressToSearch = inputAddressView.getText().toString();
                // An empty city is passed, so the whole typed text serves as the address; the
                // answer arrives in onGetGeoCodeResult.
                mSearch.geocode(new GeoCodeOption().city("").address(addressToSearch));
            }
        });

        return view;
    }

    /**
     * 定位
     */
    public void location() {
        // Turns on the map's location layer so setMyLocationData shows the user dot, then starts
        // the client and wires the locate button.
        baiduMap.setMyLocationEnabled(true);
        //定位初始化
        mLocClient = new LocationClient(mainActivity);
        MyLocationListenner myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's latitude/longitude system, the one the map's LatLng values use.
        option.setCoorType("bd09ll");// 设置坐标类型
        mLocClient.setLocOption(option);
        // Fixes arrive in MyLocationListenner; the client is stopped after the first fix that
        // starts a doctor fetch, and in onPause.
        mLocClient.start();


        locationToCurrentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only once userLocation has been set, which the first fix does together with
                // userRealLocation.
                if (userLocation != null) {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(userRealLocation);
                    baiduMap.animateMapStatus(u);
                    // Copies the real position back into the query point, undoing any move made by
                    // an address search, so the fetch below looks around the device.
                    userLocation = new LatLng(userRealLocation.latitude, userRealLocation.longitude);


                    // 设置位置
                    MyLocationData locData = new MyLocationData.Builder()
                            .latitude(userLocation.latitude)
                            .longitude(userLocation.longitude).build();
                    baiduMap.setMyLocationData(locData);

                    // The circle is added at most once from here, so repeated taps do not stack
                    // circles.
                    if (showBlueOverlay) {
                        blueOverlay(userRealLocation.latitude, userRealLocation.longitude);
                        showBlueOverlay = false;
                    }

                    // This path also needs MainActivity's canConnServer flag; the first-fix path
                    // checks only the network, and the search path checks neither.
                    if (NetWork.isOk(context) && ((MainActivity) getActivity()).canConnServer) {
                        GetAndShowDoctor getAndShowDoctor = new GetAndShowDoctor();
                        getAndShowDoctor.execute();
                    } else {
                        ToastUtils.showToast(context, "网络不稳定,请检查网络.");
                    }
                }
            }
        });


    }


    /**
     * 蓝色遮罩层覆盖物
     */
    private void blueOverlay(double latitude, double longitude) {
        LatLng hmPos = new LatLng(latitude, longitude);
        CircleOptions circleOptions = new CircleOptions();
        // Only the locate button calls this, passing the real device position.
        circleOptions.center(hmPos)
                .radius(50)
                .fillColor(getResources().getColor(R.color.map));
        baiduMap.addOverlay(circleOptions);
    }

    /**
     * makerList的元素与doctorInfoModelList进行比较
     * 如果有元素已经不存在了，就移除
     */
    public void alterMarkerListByModelList() {
        // Matches each marker title against the phones in the freshly fetched list.
        for (int i = 0; i < makerList.size(); i++) {
            boolean alreadyExist = false;
            for (int j = 0; j < doctorInfoModelList.size(); j++) {
                if (doctorInfoModelList.get(j).getDoctorPhone().equals(makerList.get(i).getTitle())) {
                    alreadyExist = true;
                }
            }

            if (!alreadyExist) {
                // remove() takes the marker off the map; the list removal after it drops the
                // reference.
                makerList.get(i).remove();
                makerList.remove(i);
                // The next marker shifts into index i, so i steps back: with markers A, B, C and B
                // gone, i goes from 1 to 0, and the loop then checks C at index 1.
                i--;
            }
        }
    }

    /**
     * 从服务器拿回坐标周围的医生信息
     */
    public void getDoctorInfoModel() {
        // Runs on GetAndShowDoctor's background thread and blocks on the request; it needs
        // userLocation to be set. The URI template takes longitude, latitude and the saved phone
        // number, in that order.
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        ResultModel result = restTemplate.getForObject(UriPath.GET_AROUND_DOCTOR, ResultModel.class, userLocation.longitude, userLocation.latitude, GetPreference.getPhoneNo(context));
        ObjectMapper mapper = new ObjectMapper();
        // Arrays.asList wraps the array as a fixed-size list that replaces doctorInfoModelList. A
        // request that throws leaves the old list in place.
        DoctorInfoModel[] DoctorInfoModels = mapper.convertValue(result.msg, DoctorInfoModel[].class);//注意不是list[],list type erasure.
        //赋值
        doctorInfoModelList = Arrays.asList(DoctorInfoModels);
    }

    /**
     * 下载头像
     */
    public void getDoctorHeadIcon() {
        //确保文件夹存在
        File toFilePath = new File(context.getFilesDir() + "/doctorHeadIcon");
        // Icons are cached under the app's files directory, one file per doctor phone.
        if (!toFilePath.exists()) {//如果文件夹不存在，创建之
            toFilePath.mkdirs();
        }

        for (int i = 0; i < doctorInfoModelList.size(); i++) {
            DoctorInfoModel doctorInfoModel = doctorInfoModelList.get(i);

            String headIconPath = "http://203.0.113.10:8080/app/img/headIcon/" + doctorInfoModel.getDoctorPhone() + ".jpg";
            String headIconLocalPath = context.getFilesDir() + "/doctorHeadIcon/" + doctorInfoModel.getDoctorPhone();

            // The cached file is tried first; only a miss leads to a network download.
            Bitmap doctorHeadBitmap = ConvertImg.getBitMapFromPath(headIconLocalPath);

            if (doctorHeadBitmap == null) {
                // loadImageSync blocks, which is why this runs inside doInBackground; a downloaded
                // icon is written to the cache for later runs.
                doctorHeadBitmap = imageLoader.loadImageSync(headIconPath);
                MyBitMap.toFileWithPath(doctorHeadBitmap, context, headIconLocalPath);
            }

            if (doctorHeadBitmap == null) {//服务器无头像, 用默认图片
                doctorHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_portrait);
                // The default is cached under the doctor's path too, so later runs read it from
                // disk instead of asking the server again.
                MyBitMap.toFileWithPath(doctorHeadBitmap, context, headIconLocalPath);
            }

            // Stored on the shared model, where showDoctor reads it when building a new marker.
            doctorInfoModel.setHeadIcon(doctorHeadBitmap);
        }
    }

    /**
     * 显示医生，如果已经显示，则重定位。
     *
     * @param DoctorInfoModelList
     */
    public void showDoctor(List<DoctorInfoModel> DoctorInfoModelList) {
        // Moves the markers that already exist and adds the rest. A moved marker keeps its old
        // icon and labels, since those are built only in addDoctorMarkerToMap.
        LatLng doctorLocation;
        Bitmap doctorHeadIcon;
        for (int i = 0; i < DoctorInfoModelList.size(); i++) {
            DoctorInfoModel doctorInfoModel = DoctorInfoModelList.get(i);
            doctorHeadIcon = doctorInfoModel.getHeadIcon();
            doctorLocation = new LatLng(doctorInfoModel.getLatitude(), doctorInfoModel.getLongitude());

            if (isDoctorAlreadyInMarkerList(doctorInfoModel)) {
                Marker mMarkerA = getMarkerByTag(doctorInfoModel.getDoctorPhone());
                // getMarkerByTag cannot return null here, because the check above found a marker
                // with this phone.
                mMarkerA.setPosition(doctorLocation);//重标记
            } else {
                addDoctorMarkerToMap(doctorInfoModel, doctorHeadIcon);
            }
        }

        //显示出医生列表
        if (isFirstShowDoctor) {
            // MainActivity's doctor list view is added only on the first successful show.
            mainActivity.addDoctorListView();
            isFirstShowDoctor = false;
        }
    }

    /**
     * 异步获取并显示附近医生
     */
    public class GetAndShowDoctor extends AsyncTask<String, Void, String> {

        /**
         * The return value is a flag: null means the fetch failed and nothing should change, while
         * an empty string means the data is ready.
         */
        @Override
        protected String doInBackground(String... params) {// 后台干活
            try {
                getDoctorInfoModel();
            } catch (RuntimeException e) {
                // 服务器不可达或返回错误: 本次不更新医生
                return null;
            }
            // Icons load only after a successful fetch, for the newly assigned list.
            getDoctorHeadIcon();
            try {
                // Keeps this task running about one second longer after the icons are loaded.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            return "";
        }

        @Override
        public void onPostExecute(String loaded) {
            // Marker and view work happens here on the UI thread, once the doctors have loaded.
            if (loaded != null) {
                // Pruning comes first, so a doctor the server no longer returns loses its marker
                // before the others are added or moved.
                alterMarkerListByModelList();
                showDoctor(doctorInfoModelList);
            }
        }
    }

    /**
     * 实现定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Every fix updates the user dot; only the first sets the query point, centres the map and
         * may start a doctor fetch.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || baiduMap == null) {
                return;
            }
            // 设置位置
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // 设置自定义图标
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.center);

            //制定命定位模式
            baiduMap.setMyLocationConfigeration(
                    new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));

            if (isFirstLoc) {// 如果是首次定位

                // The flag is cleared before the network check, so if the network is down this fix
                // still sets both positions, and later fixes only move the dot.
                isFirstLoc = false;
                userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                userRealLocation = new LatLng(location.getLatitude(), location.getLongitude());//真实位置

                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(userLocation);
                baiduMap.animateMapStatus(u);

                if (NetWork.isOk(getActivity().getApplicationContext())) {
                    GetAndShowDoctor getAndShowDoctor = new GetAndShowDoctor();
                    getAndShowDoctor.execute();
                    // The client is stopped only when a fetch was started; otherwise it keeps
                    // reporting fixes.
                    mLocClient.stop();
                }
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code only shows a toast; the map and the doctors stay as they
        // were.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址没找到
            ToastUtils.showToast(context, "抱歉，未能找到结果");
            return;
        } else {
            // Only userLocation moves; userRealLocation keeps the device fix so the locate button
            // can return to it.
            userLocation = result.getLocation();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(userLocation);
            baiduMap.animateMapStatus(u);

            // 设置位置
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(userLocation.latitude)
                    .longitude(userLocation.longitude).build();
            baiduMap.setMyLocationData(locData);

            // This fetch starts without a network check.
            GetAndShowDoctor getAndShowDoctor = new GetAndShowDoctor();
            getAndShowDoctor.execute();
        }
    }

    /**
     * Only forward geocoding is requested in this fragment, so this callback has nothing to do.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that happens before location() has created the client.
        if (mLocClient != null)
            mLocClient.stop();

        super.onPause();
    }

    /**
     * Matches by phone against marker titles; each call scans the whole list.
     */
    public boolean isDoctorAlreadyInMarkerList(DoctorInfoModel doctorInfoModel) {
        String doctorPhone = doctorInfoModel.getDoctorPhone();

        for (int i = 0; i < makerList.size(); i++) {
            if (makerList.get(i).getTitle().equals(doctorPhone)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first marker whose title equals tag, or null when none does.
     */
    public Marker getMarkerByTag(String tag) {
        for (int i = 0; i < makerList.size(); i++) {
            if (makerList.get(i).getTitle().equals(tag)) {
                return makerList.get(i);
            }
        }

        return null;
    }

    /**
     * Renders a doctor card layout into a bitmap and places it as a marker at the doctor's
     * coordinates. It then appends the marker to makerList, which the lookup and pruning methods
     * search.
     */
    public void addDoctorMarkerToMap(DoctorInfoModel doctorInfoModel, Bitmap doctorHeadIcon) {
        LatLng doctorLocation;Marker mMarkerA;
        doctorLocation =  new LatLng(doctorInfoModel.getLatitude(),doctorInfoModel.getLongitude());
        getActivity().getLayoutInflater();
        // Inflated with no parent, since the view is only drawn into a bitmap and never attached.
        View doctorPopView = LayoutInflater.from(getActivity()).inflate(R.layout.doctor_map, null);
        ImageView doctorHeadIconView = (ImageView) doctorPopView.findViewById(R.id.doctorHeadIcon);
        doctorHeadIconView.setImageBitmap(doctorHeadIcon);

        TextView doctorNameView = (TextView) doctorPopView.findViewById(R.id.doctorNameView);
        doctorNameView.setText(doctorInfoModel.getDoctorName());

        TextView departmentView = (TextView) doctorPopView.findViewById(R.id.departmentView);
        departmentView.setText(doctorInfoModel.getDepartment());

        TextView doctorTypeView = (TextView) doctorPopView.findViewById(R.id.doctorTypeView);
        doctorTypeView.setText(DisplayEnglish.doctorTypeMap.get(doctorInfoModel.getDoctorType()));

        // The cast truncates, so a rating of 3.7 shows three stars: case 3 removes star4 and
        // star5.
        int doctorStarLevel = (int) doctorInfoModel.getStarLevel();
        ViewGroup starViewGoup = (ViewGroup) doctorPopView.findViewById(R.id.starViewGroup);

        // A value outside 0 to 4, such as 5, matches no case and keeps all five stars.
        switch (doctorStarLevel) {
            case 0:
                starViewGoup.removeAllViews();
                break;
            case 1:
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star2));
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star3));
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star4));
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star5));
                break;
            case 2:
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star3));
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star4));
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star5));
                break;
            case 3:
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star4));
                starViewGoup.removeView(starViewGoup.findViewById(R.id.star5));
                break;
            case 4:

                starViewGoup.removeView(starViewGoup.findViewById(R.id.star5));
                break;
        }

        //dp 转 px
        Resources r = getResources();
        // Converts the card size from dp to pixels, so a display with density 2 gets a 200 by 100
        // pixel bitmap; intValue drops any fraction.
        Float widthFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
        Float heightFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());

        int width = widthFloat.intValue();
        int height = heightFloat.intValue();
        Bitmap doctorPopBitmap = MyBitMap.getViewBitmap(doctorPopView, width, height);
        // 构建Marker图标
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(doctorPopBitmap);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions ooA = new MarkerOptions().position(doctorLocation).icon(bdA).zIndex(9);
        // 在地图上添加Marker，并显示
        mMarkerA = (Marker) baiduMap.addOverlay(ooA);
        // The phone title is the key that marker clicks, pruning and lookups use to find the
        // doctor.
        mMarkerA.setTitle(doctorInfoModel.getDoctorPhone());

        makerList.add(mMarkerA);
    }
}
