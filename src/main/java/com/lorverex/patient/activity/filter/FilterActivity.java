/*
 * Runs a three-level doctor filter, city then hospital then department, and ends with a result for
 * the activity that started it. Each level is loaded by getFilter, which posts filterKey and
 * filterValue to the server. The callback uses filterKey to choose which JSON array to parse and
 * which list to fill, then sends message 3 so the handler binds that list to its ListView. Taps on
 * a row move filterKey down one level and call getFilter again. Three sort toggles keep 0/1 flags,
 * and the finish button returns the chosen names and flags through setResult.
 */
package com.lorverex.patient.activity.filter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.FilterAdapter;
import com.lorverex.patient.adapter.InjecteAdapter;
import com.lorverex.patient.model.FilterModel;
import com.lorverex.patient.model.InjecteModel;
import com.lorverex.patient.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends MyActivity implements View.OnClickListener {
    private String tag="";

    private InjecteAdapter injecteAdapter;
    private List<InjecteModel> list;
    private int pageCount;
    private PullToRefreshListView filterList;
    private int pageNo=1;
    private int pageSize=10;
    private int isRefresh;
    private ProgressDialog progressDialog;

    private List<FilterModel> proList;
    private List<FilterModel> hosList;
    private List<FilterModel> depList;

    private ListView proLv;
    private ListView hosLv;
    private ListView depLv;

    /**
     * Names the level being loaded: city, hospital or depart. It is sent with the request and read
     * again when the response arrives and when message 3 is handled, so it must not change while a
     * request is pending.
     */
    private String filterKey;
    /**
     * Parent value sent with filterKey. It is empty for the first city load, the tapped city name
     * for the hospital load, and reset to empty for the department load.
     */
    private String filterValue="";
    /**
     * Sort toggles, each 0 or 1. onClick flips them and the finish button returns them as int
     * extras.
     */
    private int isAge=0;
    private int isStar=0;
    private int isCount=0;
    private Button finishBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this,"筛选");
        proList=new ArrayList<FilterModel>();
        depList=new ArrayList<FilterModel>();
        hosList=new ArrayList<FilterModel>();
        list=new ArrayList<InjecteModel>();
        filterKey="city";
        tag="city";
        initView();
        getFilter();
    }


    private void initView() {

        proLv= (ListView) findViewById(R.id.prolist);
        proLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city tap clears any hospital and department already chosen, so names from
                // another city are not returned. It also hides the department list and asks for
                // that city's hospitals.
                filterCity=proList.get(position).getName();
                filterHospital=null;
                filterDepart=null;
                filterValue = proList.get(position).getName();      
                filterKey="hospital";
                depLv.setVisibility(View.GONE);
                getFilter();

            }
        });
        hosLv= (ListView) findViewById(R.id.hoslist);
        hosLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hospital tap keeps the hospital name as the selection and sends the department
                // request with an empty filterValue.
                filterHospital=hosList.get(position).getName();
                filterValue="";
                filterKey="depart";
                // The department list is shown before the response arrives. Until message 3
                // rebinds it, it still shows its previous entries.
                depLv.setVisibility(View.VISIBLE);
                getFilter();
            }
        });
        depLv= (ListView) findViewById(R.id.deplist);
        depLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A department tap only records the name; it sends no request. The name is read
                // when the finish button is pressed.
                filterDepart= depList.get(position).getName();
            }
        });

        ageLL= (LinearLayout) findViewById(R.id.by_age_ll);
        ageLL.setOnClickListener(this);
        starLL= (LinearLayout) findViewById(R.id.by_star_ll);
        starLL.setOnClickListener(this);
        countLL= (LinearLayout) findViewById(R.id.by_count_ll);
        countLL.setOnClickListener(this);

        ageTv= (TextView) findViewById(R.id.by_age_tv);
        starTv= (TextView) findViewById(R.id.by_star_tv);
        countTv= (TextView) findViewById(R.id.by_count_tv);
        finishBtn= (Button) findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);


    }

    /**
     * Selected names stay null until their row is tapped, and a city tap resets the lower two to
     * null. They are put into the result exactly as they stand, so any of them may be null.
     */
    private String filterCity;
    private String filterHospital;
    private String filterDepart;

    /**
     * The Handler is built with no Looper argument while the activity is being constructed on the
     * main thread, so its messages run there and may touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 3:
                    // The list is chosen from filterKey as it stands when the message is handled.
                    // Each time a new FilterAdapter is built and set, which replaces the one shown
                    // before.
                    if(filterKey.equals("city")) {
                        FilterAdapter proAdapter = new FilterAdapter(proList, FilterActivity.this);
                        proLv.setAdapter(proAdapter);
                        proAdapter.notifyDataSetChanged();
                    }else if (filterKey.equals("hospital")){
                        hosLv.setVisibility(View.VISIBLE);
                        FilterAdapter injectAdapter=new FilterAdapter(hosList,FilterActivity.this);
                        hosLv.setAdapter(injectAdapter);
                        injectAdapter.notifyDataSetChanged();
                    }else if (filterKey.equals("depart")){
                        depLv.setVisibility(View.VISIBLE);
                        FilterAdapter depAdapter=new FilterAdapter(depList,FilterActivity.this);
                        depLv.setAdapter(depAdapter);
                        depAdapter.notifyDataSetChanged();
                    }

                    break;
                case 2:
                    injecteAdapter.notifyDataSetChanged();
                    filterList.onRefreshComplete();
                    break;
            }
        }
    };
    private LinearLayout ageLL;
    private TextView ageTv;
    private LinearLayout starLL;
    private TextView starTv;
    private LinearLayout countLL;
    private TextView countTv;
    /**
     * Posts the fixed client fields plus filterKey and filterValue. The result arrives later in
     * the callback, which fills one list according to filterKey.
     */
    private void getFilter(){
        HttpUtils httpget = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", "");
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("clientId","");
        params.addBodyParameter("sessionKey", "");
        params.addBodyParameter("filterKey", filterKey);
        params.addBodyParameter("filterValue", filterValue);

        // Sets the response cache expiry to 10 seconds (10*1000 ms).
        httpget.configCurrentHttpCacheExpiry(10*1000);
        httpget.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/patient/doctorFiltrate.do", params, new RequestCallBack<Object>() {
            public void onStart() {
                super.onStart();
                // Each request creates a new dialog and overwrites the field. The success and
                // failure callbacks dismiss the latest one.
                showProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> stringResponseInfo) {
                progressDialog.dismiss();
                try {
                    JSONObject json=new JSONObject(stringResponseInfo.result.toString());
                    // Only a nonzero code is parsed. A zero code leaves all three lists untouched
                    // and sends no message, so the views keep their old contents.
                    if(json.getInt("code")!=0){
                        if(filterKey.equals("city")){
                            // Each list is cleared before it is filled, so a reply replaces the
                            // level instead of appending to it. If parsing throws partway, the
                            // list keeps only the entries read so far.
                            proList.clear();
                            JSONArray jsonArray = json.getJSONArray("citys");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_object = (JSONObject) jsonArray.get(i);
                                FilterModel inMode = new FilterModel();
                                inMode.setName(json_object.getString("cityName"));
                                proList.add(inMode);
                            }
                        }else if (filterKey.equals("hospital")){
                            hosList.clear();
                            JSONArray jsonArray = json.getJSONArray("hospitals");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_object = (JSONObject) jsonArray.get(i);
                                FilterModel inMode = new FilterModel();
                                // Hospital and department entries store an id as well as a name.
                                // Only the name is read in this class.
                                inMode.setId(json_object.getInt("hoId"));
                                inMode.setName(json_object.getString("hospital"));
                                hosList.add(inMode);
                            }
                        }else if(filterKey.equals("depart")){
                            depList.clear();
                            JSONArray jsonArray = json.getJSONArray("departs");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_object = (JSONObject) jsonArray.get(i);
                                FilterModel inMode = new FilterModel();
                                inMode.setId(json_object.getInt("departId"));
                                inMode.setName(json_object.getString("depart"));
                                depList.add(inMode);
                            }
                        }

                        // Message 3 hands the binding of the filled list to the handler.
                        Message msg=new Message();
                        msg.what=3;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the dialog is dismissed and a toast is shown. filterKey and the lists
                // stay as they were, so tapping the same row again resends the same request.
                progressDialog.dismiss();
                ToastUtils.showToast(FilterActivity.this,"请检查网络连接");

            }
        });
    }

    /**
     * Touches outside the dialog do not close it while a request is running.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.by_age_ll:
                if(isAge==0){
                    isAge=1;
                    ageLL.setBackground(getResources().getDrawable(R.drawable.round_blue_bg));
                    ageTv.setTextColor(getResources().getColor(R.color.white));
                }else{
                    isAge=0;
                    ageLL.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
                    ageTv.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case R.id.by_star_ll:
                if(isStar==0){
                    isStar=1;
                    starLL.setBackground(getResources().getDrawable(R.drawable.round_blue_bg));
                    starTv.setTextColor(getResources().getColor(R.color.white));
                }else{
                    isStar=0;
                    starLL.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
                    starTv.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case R.id.by_count_ll:
                if(isCount==0){
                    isCount=1;
                    countLL.setBackground(getResources().getDrawable(R.drawable.round_blue_bg));
                    countTv.setTextColor(getResources().getColor(R.color.white));
                }else{
                    isCount=0;
                    countLL.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
                    countTv.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            // Returns result code 1 with the three names and the three flags under these extra
            // keys, then closes the screen.
            case R.id.finish_btn:
                Intent intent=new Intent();
                intent.putExtra("seeCity",filterCity);
                intent.putExtra("seeHospital",filterHospital);
                intent.putExtra("seeDepart",filterDepart);
                intent.putExtra("sortWorkage",isAge);
                intent.putExtra("sortStar",isStar);
                intent.putExtra("sortCount",isCount);
                setResult(1,intent);
                finish();
                break;
        }
    }
}
