/*
 * Shows the patient's medicine cart, grouped by pharmacy, and lets the user switch between a
 * checkout mode and an edit (delete) mode. getData posts the stored session values to the server
 * and parses the reply into two shared structures: one KVModel group per store, and a map from
 * store name to that store's drugs. It then posts a message to handler, which builds a new
 * CarListAdapter from those structures and the current action. Reloads come from onCreate,
 * onRestart, the registered broadcast and the edit toggle, and an EventBus close event finishes
 * the screen.
 */
package com.lorverex.patient.activity.medicine;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.CarListAdapter;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.KVModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.EventInfo;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面
 */
public class MedicineCarActivity extends MyActivity implements View.OnClickListener {
    private ExpandableListView carList;
    private CarListAdapter adapter;
    private TextView totalTv;
    private CheckBox checkAll;

    // 结算
    private Button accountBtn;
    /**
     * Header subtitle that acts as the edit/done toggle handled in onClick.
     */
    private TextView mEdit;

    // 是否是管理模式
    private boolean isBatchModel;
    // 状态: 1：修改 ,2:结算
    private int action = 2;

    //数据
    private int pageNo = 1;
    /**
     * Sent with every request. pageNo is never changed in this class, so each request asks for
     * page 1 with 10 entries.
     */
    private int pageSize = 10;
    /**
     * Group rows of the expandable list, one per store, in the order the server returns them; body
     * holds the store name and id holds msId.
     */
    private List<KVModel> firstData;
    // 药店名 -> 该药店的药品列表
    private Map<String, List<DrugModel>> mDataMap = new HashMap<>();

    /**
     * Reassigned to a fresh list for each store while parsing, so each map value is a separate
     * list.
     */
    private List<DrugModel> list;
    /**
     * Created once in onCreate; both request callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    private int isRefresh;
    private int pageCount;
    private ImageView noda;
    LinearLayout mBottonLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_car);
        noda = (ImageView) findViewById(R.id.nodata);
        mEdit = (TextView) findViewById(R.id.subtitle);
        mBottonLayout = (LinearLayout) findViewById(R.id.heji);
        // Any broadcast with this action reloads the cart through myReceiver; the maximum priority
        // puts this receiver ahead of others for ordered broadcasts.
        filter = new IntentFilter();
        filter.addAction("cn.etzmico.broadcastreceiverregister.SENDBROADCASTee");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);
        // Paired with the unregister in onDestroy so close events reach onEventMainThread while
        // the activity exists.
        EventBus.getDefault().register(this);
        setCaption(MedicineCarActivity.this, "购药车");
        list = new ArrayList<>();
        firstData = new ArrayList<>();
        initView();
        // The dialog must exist before the first request, because both getData callbacks call
        // progressDialog.dismiss() with no null check.
        showProgress();
        getData(1);
    }

    private IntentFilter filter;
    /**
     * Reloads the cart with refresh 1 on each matching broadcast, replacing the current groups.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getData(1);
        }

    };

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered while the screen is hidden; onRestart registers it again.
        unregisterReceiver(myReceiver);
    }

    private void initView() {
        carList = (ExpandableListView) findViewById(R.id.car_list);
        totalTv = (TextView) findViewById(R.id.total_price_tv);
        checkAll = (CheckBox) findViewById(R.id.car_check_all);
        mEdit.setOnClickListener(this);
        accountBtn = (Button) findViewById(R.id.account_btn);

    }

    /**
     * Runs on the main thread, so list views are touched only here and not while parsing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getData sends what 1 for a refresh and what 2 otherwise, and only 1 is handled.
            // Every caller in this class passes 1.
            if (msg.what == 1) {
                Log.i("sssslength", firstData.size() + "");
                //所有数据源
                Log.i("smaplength", mDataMap.size() + "");
                // A new adapter is built on every reload, so selections made in the old adapter
                // are not carried over, and the current action value is applied.
                adapter = new CarListAdapter(MedicineCarActivity.this,
                        firstData, mDataMap, totalTv, checkAll, accountBtn,
                        action);
                carList.setAdapter(adapter);
                // Expands every store group so its drugs show without a tap.
                for (int i = 0; i < firstData.size(); i++) {
                    carList.expandGroup(i);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 请求获取数据
     */
    private void getData(int refresh) {

        HttpUtils utils = new HttpUtils();

        RequestParams params = new RequestParams();


        // Session values saved by SpUtil, defaulting to empty strings. clientId is also sent as
        // patientId.
        String phoneNo = SpUtil.getString(MedicineCarActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(MedicineCarActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(MedicineCarActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // 设置当前请求的缓存时间
        utils.configCurrentHttpCacheExpiry(1000 * 10);

        //网络请求
        utils.send(HttpRequest.HttpMethod.POST,
                "https://clinic-service.example/app/patient/getMedicineCar.do",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Dismissed before parsing, so the dialog closes even when the JSON fails
                        // to parse.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonArr = new JSONObject(
                                    responseInfo.result.toString());
                            Log.i("yaodiancar", responseInfo.result.toString() + "");
                            // On a refresh the group list is cleared first, so a reload does not
                            // repeat stores. The map is not cleared; same-name stores overwrite
                            // their old entries.
                            if (refresh == 1) {
                                firstData.clear();
                            }
                            // code 1 means success, 2 means the session needs a login, and any
                            // other value shows a generic failure toast.
                            int code = jsonArr.getInt("code");
                            if (code == 1) {
                                JSONArray jsonArray = jsonArr.getJSONArray("info");
                                // An empty info array shows the no-data image; any store hides it
                                // again.
                                if (jsonArray.length() == 0) {
                                    Log.i("yaodiancar1111", jsonArray.length() + "");
                                    noda.setVisibility(View.VISIBLE);
                                } else {
                                    noda.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray
                                            .getJSONObject(i);
                                    //当前数据
                                    String storeName = jsonObject.getString("medicineStore");
                                    KVModel kvModel = new KVModel();
                                    kvModel.setBody(jsonObject.getString("medicineStore"));
                                    kvModel.setId(jsonObject.getInt("msId"));
                                    firstData.add(kvModel);

                                    list = new ArrayList<DrugModel>();
                                    JSONArray deltil = jsonObject
                                            .getJSONArray("mdetails");
                                    for (int j = 0; j < deltil.length(); j++) {
                                        JSONObject j1 = deltil.getJSONObject(j);
                                        DrugModel drugModel = new DrugModel();
                                        drugModel.setMedicineName(j1
                                                .getString("medicineName"));
                                        drugModel.setPrice(j1.getString("price"));
                                        drugModel.setItemId(j1.getInt("modId"));
                                        drugModel.setMid(j1.getInt("mosId"));
                                        drugModel.setBuyNum(j1.getInt("buyNum"));
                                        drugModel.setImage(j1.getString("image"));
                                        drugModel.setIntroduct(j1.getString("introduct"));
                                        drugModel.setTotalPrice(j1.getDouble("totalPrice"));
                                        // Each drug starts unchecked, so every reload resets the
                                        // selection and the total the adapter shows.
                                        drugModel.setChecked(false);
                                        list.add(drugModel);
                                    }
                                    // Keyed by the same store name that was put in the KVModel
                                    // body, which links a group row to its children.
                                    mDataMap.put(storeName, list);
                                }
                                Message message = new Message();
                                // Example: getData(1) sends what 1, and handler rebuilds the
                                // adapter; any other refresh value sends what 2, which handler
                                // ignores.
                                if (refresh == 1) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;
                                }
                                handler.sendMessage(message);
                            } else if (code == 2) {
                                ToastUtils.showToast(MedicineCarActivity.this, "请先登录");
                                // Opens the login screen but leaves this activity running;
                                // onRestart reloads once the user returns.
                                startActivity(new Intent(MedicineCarActivity.this, LoginActivity.class));
                            } else {
                                ToastUtils.showToast(MedicineCarActivity.this, "请求失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request only dismisses the dialog and toasts; the lists keep
                        // their previous contents.
                        progressDialog.dismiss();
                        ToastUtils.showToast(MedicineCarActivity.this,
                                "请检查网络连接");
                    }
                });
    }

    /**
     * 显示刷新进度框
     */
    private void showProgress() {
        // A touch outside the dialog does not close it, so it stays up until a callback dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-registers the receiver that onStop removed, then reloads because the cart may have
        // changed while hidden.
        registerReceiver(myReceiver, filter);
        getData(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收关闭事件
     */
    @Subscribe
    public void onEventMainThread(EventInfo eventInfo) {
        // Only an event whose two fields are exactly "MedicineCarActivity" and "close" finishes
        // this screen; other events are ignored.
        if (eventInfo.getData1().equals("MedicineCarActivity") && eventInfo.getData2().equals("close")) {
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.subtitle) {
            // Example: from the default checkout mode (action 2), a click sets edit mode, hides
            // the total bar, relabels the button as delete and sets action 1; a second click
            // restores action 2.
            isBatchModel = !isBatchModel;
            if (isBatchModel) {
                mEdit.setText("完成");
                accountBtn.setText("删除");
                mBottonLayout.setVisibility(View.GONE);
                action = 1;
            } else {
                mEdit.setText("编辑");
                mBottonLayout.setVisibility(View.VISIBLE);
                accountBtn.setText("结算");
                action = 2;
            }
            // Reloading is what applies the new action, because handler passes it to a new
            // adapter.
            getData(1);
        }
    }

}
