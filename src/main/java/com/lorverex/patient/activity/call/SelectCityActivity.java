/*
 * Lets the user pick a province, then a city, then an area from a tree fetched in one POST, and
 * returns the three names to the caller. getData parses the response into mProvinceDatas and the
 * two maps, then posts message 1 so handler binds the province list. Clicks then chain through
 * updateCity and updateArea, which read those maps. The province field set by the first click is
 * reused by updateArea to build the area key, so a city click only finds areas after a province
 * click. The area click ends the screen with result code 1003.
 */
package com.lorverex.patient.activity.call;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends MyActivity {
    private HashMap<String, Object> map;

    /**
     * Hold the text of the row last clicked in each list. They are the values returned in the
     * result Intent.
     */
    private String province;
    private String city;
    private String area;

    private ListView provinceList;
    private ListView cityList;
    private ListView areaList;

    /**
     * mProvinceDatas is indexed like the province list rows. The other two are scratch arrays: a
     * new one is made for each province and each city while parsing, and the finished arrays live
     * on only as values in the maps.
     */
    private String mProvinceDatas[];
    private String mCitiesDatas[];
    private String mAreaDatas[];

    /**
     * Cities are keyed by province name; areas are keyed by province and city name together, so
     * two provinces sharing a city name keep their own areas.
     */
    private Map<String, String[]> mCitiesDataMap = new HashMap<String, String[]>();
    private Map<String, String[]> mAreaDataMap = new HashMap<String, String[]>();
    /**
     * Reassigned to whichever list was filled last, so it is not tied to one ListView.
     */
    private ArrayAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setCaption(this, "城市选择");

        map = new HashMap<String, Object>();
        initView();
        getData();
    }

    private void initView() {
        provinceList = (ListView) findViewById(R.id.province_list);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the areas of the previous city while a new province is chosen. A city
                // click shows the list again.
                areaList.setVisibility(View.INVISIBLE);
                province = "";
                // Uses the row's displayed text, not its position, so the text must match the map
                // keys exactly as parsed.
                TextView textView = (TextView) view.findViewById(R.id.body);
                province = textView.getText().toString();
                updateCity(province);
            }
        });

        cityList = (ListView) findViewById(R.id.city_list);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaList.setVisibility(View.VISIBLE);
                city = "";
                TextView textView = (TextView) view.findViewById(R.id.body);
                city = textView.getText().toString();
                updateArea(city);
            }
        });

        areaList = (ListView) findViewById(R.id.area_list);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaList.setVisibility(View.VISIBLE);
                area = "";
                TextView textView = (TextView) view.findViewById(R.id.body);
                area = textView.getText().toString();
                // The caller receives result code 1003 with the extras "province", "city" and
                // "area".
                Intent intent = new Intent();
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                setResult(1003, intent);
                finish();
            }
        });

    }

    /**
     * Message 1 is posted by getData after parsing and binds the province names to the first list.
     * Other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = new ArrayAdapter<String>(SelectCityActivity.this, R.layout.listitem_city, mProvinceDatas);
                    provinceList.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    // 根据省会更新市
    private void updateCity(String province) {
        // Looks up the city array stored under the clicked province name and binds it to the city
        // list through a fresh ArrayAdapter.
        String[] cities = mCitiesDataMap.get(province);
        for (int city=0; city<cities.length; city++) {
            adapter = new ArrayAdapter<String>(SelectCityActivity.this, R.layout.listitem_city, cities);
            cityList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    // 根据省会/市更新区
    private void updateArea(String area) {
        // Builds the same key as getData. For example, province "A" and clicked city "B" give
        // "A|B". With no entry, the area list keeps its previous adapter.
        String[] areas = mAreaDataMap.get(province + "|" + area);
        if (areas != null) {
            adapter = new ArrayAdapter<String>(SelectCityActivity.this, R.layout.listitem_city, areas);
            areaList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void getData(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // Session values saved earlier through SpUtil. An empty string is sent for any that are
        // absent.
        String phoneNo = SpUtil.getString(SelectCityActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(SelectCityActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(SelectCityActivity.this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");

        // Sets the xUtils cache expiry for this request to 10000 ms.
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/user/getAreaData.do", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created here and dismissed in both onSuccess and onFailure.
                showProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                progressDialog.dismiss();
                try {
                    // Expects {code, msg, info:[{name, citys:[{name, areas:[{name}]}]}]}.
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // The tree is parsed only when code is nonzero. msg is toasted in either case.
                    if (code != 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        mProvinceDatas = new String[jsonArray.length()];
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String province = jsonObject1.getString("name");
                            mProvinceDatas[i] = province;
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("citys");
                            // A new array per province, so each entry put into mCitiesDataMap
                            // keeps its own cities.
                            mCitiesDatas = new String[jsonArray1.length()];
                            for (int j=0; j<jsonArray1.length(); j++) {
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                String city = jsonObject2.getString("name");
                                mCitiesDatas[j] = city;
                                JSONArray jsonArray2 = jsonObject2.getJSONArray("areas");
                                mAreaDatas = new String[jsonArray2.length()];
                                for (int k=0; k<jsonArray2.length(); k++) {
                                    JSONObject jsonObject3 = jsonArray2.getJSONObject(k);
                                    String area = jsonObject3.getString("name");
                                    mAreaDatas[k] = area;
                                }
                                // Keyed by "province|city" to match the lookup in updateArea.
                                mAreaDataMap.put(province + "|" + city, mAreaDatas);
                            }
                            mCitiesDataMap.put(province, mCitiesDatas);
                        }
                        // Binding to the list is handed to handler rather than done inline.
                        Message msg1 = new Message();
                        msg1.what = 1;
                        handler.sendMessage(msg1);
                    }
                    ToastUtils.showToast(SelectCityActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                ToastUtils.showToast(SelectCityActivity.this, "请检查网络连接");
            }
        });

    }


    /**
     * Builds a new dialog on each call. setCanceledOnTouchOutside(false) keeps a touch outside it
     * from dismissing it while loading.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(SelectCityActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

}
