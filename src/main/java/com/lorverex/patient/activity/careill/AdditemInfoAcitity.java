/*
 * A form for one disease record: name, onset date and description. It is pre-filled from Intent
 * extras and validated before it is returned to the caller. Saving returns result 200 with the
 * three fields and also posts the stored location. When an "id" extra is present, the right title
 * button posts a delete request for that record and returns result 4 on success.
 */
package com.lorverex.patient.activity.careill;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.base.BaseActivity;
import com.lorverex.patient.van.bean.ZijiInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AdditemInfoAcitity extends BaseActivity {
    @Bind(R.id.ed_illname1)
    EditText edIllname1;
    @Bind(R.id.ed_illtime1)
    TextView edIlltime1;
    /**
     * Taken from the "id" extra. Null or empty means a new entry, and the right button is then
     * hidden. Otherwise it is sent as mrId by sc.
     */
    String id = "";

    @Bind(R.id.ed_illintro1)
    EditText edIllintro1;
    @Bind(R.id.tv_basetitle)
    TextView tvBasetitle;
    @Bind(R.id.btn_save)
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additemill);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        setTitle("添加疾病","删除");
        // TextUtils.isEmpty treats null as empty, so a missing "id" extra takes this branch.
        // Fields are pre-filled only when a name extra is present.
        if (TextUtils.isEmpty(id)){
            if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))){
                edIllname1.setText(getIntent().getStringExtra("name"));
                edIlltime1.setText(getIntent().getStringExtra("time"));
                edIllintro1.setText(getIntent().getStringExtra("intro"));
            }
            tv_right.setVisibility(View.INVISIBLE);
        }else {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            Log.i("sssname",getIntent().getStringExtra("name"));
            edIllname1.setText(getIntent().getStringExtra("name"));
            edIlltime1.setText(getIntent().getStringExtra("time"));
            edIllintro1.setText(getIntent().getStringExtra("intro"));
        }

        // Set for both branches, and replaces the listener set above, since a View keeps only its
        // last click listener. A tap on the visible right button calls sc.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sc();
            }
        });
        edIlltime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once when the picker opens. It supplies both the initial date and the upper
                // bound checked in onDateSet.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(AdditemInfoAcitity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Rejects today and any later date. With today as year Y, month M, day D:
                        // (Y, M, D) fails the third test, (Y, M, D-1) passes all three, and (Y-1,
                        // any month) is accepted because every test needs year >= Y.
                        if (year > calendar.get(Calendar.YEAR)) {
                            ToastUtil.showToast("选择时间年限不可大于或等于本天");

                        } else if (year >= calendar.get(Calendar.YEAR) && monthOfYear > calendar.get(Calendar.MONTH)) {
                            ToastUtil.showToast("选择时间年限不可大于或等于本天");
                        } else if (year >= calendar.get(Calendar.YEAR) && monthOfYear >= calendar.get(Calendar.MONTH) && dayOfMonth >= calendar.get(Calendar.DAY_OF_MONTH)) {
                            ToastUtil.showToast("选择时间年限不可大于或等于本天");
                        } else {
                            // monthOfYear is 0-based, hence the +1. Parts are not zero-padded, so
                            // monthOfYear 0 and day 9 end in "-1-9".
                            edIlltime1.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setLocation is called even when saveData fails validation and returns early.
                saveData();
                setLocation();
            }
        });
    }


    /**
     * 上报当前位置数据
     */
    private void setLocation() {
        // Stored coordinates, defaulting to 0 when none were saved. They are sent as decimal
        // strings.
        float latitude = GetPreference.getLatitude(this, "latitude", 0);
        float longitude = GetPreference.getLongitude(this, "longitude", 0);
        String peopleCode = SpUtil.getString(this, "clientId", "");
        String password = SpUtil.getString(this, "sessionKey", "");
        getSharedPreferences("tokenSharedPref", MODE_PRIVATE);
        String phoneNum = SpUtil.getString(this, "phoneNo", "");
        String deviceToken = SpUtil.getString(this, "token", "");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("clientId", peopleCode);
        params.addBodyParameter("sessionKey", password);
        params.addBodyParameter("phoneNo", phoneNum);
        params.addBodyParameter("longitude", "" + longitude);
        params.addBodyParameter("latitude", "" + latitude);
        params.addBodyParameter("deviceToken", deviceToken);
        // Sets the xUtils cache expiry for this request to 10000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/user/setLocation.do", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The result is cast to String and parsed. Failure only logs and toasts, and does
                // not affect the record result that saveData sets.
                String result = (String) responseInfo.result;
                Log.i("sssssss", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("msg", e + "------" + s);
                ToastUtils.showToast(getApplicationContext(), "登录失败");
            }
        });
    }



    private void saveData(){
        // Checks run in order: empty name, empty time, empty description, emoji in name, emoji in
        // description. The first failure toasts and returns with no result set.
        if (TextUtils.isEmpty(edIllname1.getText().toString())){
            ToastUtil.showToast("疾病名称不可为空");
            return;
        }
        if (TextUtils.isEmpty(edIlltime1.getText().toString())){
            ToastUtil.showToast("发病时间不可为空");
            return;
        }
        if (TextUtils.isEmpty(edIllintro1.getText().toString())){
            ToastUtil.showToast("病情描述不可为空");
            return;
        }
        if (CheckEmoji.containsEmoji(edIllname1.getText().toString())){
            ToastUtils.showToast(this,"不能输入表情");
            return;
        }
        if (CheckEmoji.containsEmoji(edIllintro1.getText().toString())){
            Toast.makeText(this,"不能输入表情",3).show();
            return;
        }
        // Prefixing "" keeps each extra a non-null String. Result code 200 marks a saved entry.
        Intent intent = new Intent();
        intent.putExtra("name",  "" + edIllname1.getText().toString());
        intent.putExtra("time",  "" + edIlltime1.getText().toString());
        intent.putExtra("intro",  "" + edIllintro1.getText().toString());
        setResult(200, intent);
        finish();
    }

    /**
     * Posts the stored session values with mrId = id and deviceType "android", and parses the
     * reply into ZijiInfo. Code 1 means deleted. Other codes toast the server message, and request
     * errors are only logged.
     */
    private void sc(){
        String phoneNo  = SpUtil.getString(this, "phoneNo", "");
        String clientId   = SpUtil.getString(this, "clientId", "");
        String sessionKey   = SpUtil.getString(this, "sessionKey", "");
        OkHttpClientManager.postAsyn("https://api.example/app/patient/delMedicalRecord.do", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("clientId", clientId), new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("deviceType", "android"), new OkHttpClientManager.Param("mrId", id),
                new OkHttpClientManager.Param("phoneNo", phoneNo)}, new OkHttpClientManager.ResultCallback<ZijiInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("exchangecenter33", e.toString());
            }

            @Override
            public void onResponse(final ZijiInfo zijiInfo) {
                Log.i("exchangecenter33", zijiInfo.toString());
                if (zijiInfo.getCode() == 1) {
                    ToastUtil.showToast("删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("name",  "");
                    intent.putExtra("time",  "");
                    intent.putExtra("intro",  "");
                    intent.putExtra("id",  "");
                    // Result code 4 lets the caller tell a deletion apart from the 200 sent by
                    // saveData.
                    setResult(4, new Intent());
                    finish();

                } else {
                    Log.i("getdata993", "3");
                    ToastUtil.showToast("" + zijiInfo.getMsg());
                }
            }
        });
    }
}
