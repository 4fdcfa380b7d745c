/*
 * Lets a patient edit age, work, sex and up to three illness records, then save them. On creation
 * it loads the stored profile and records into three fixed slots, and posts the device location as
 * a separate request. Tapping a slot opens AdditemInfoAcitity with request code 63, passing the
 * slot's server id and current values; cuurent remembers the slot, so onActivityResult can write
 * the returned values back or reload everything. The title bar's right button runs initData, which
 * validates, builds a JSON array of the filled slots and posts it; the screen closes when the
 * server answers with code 1.
 */
package com.lorverex.patient.activity.careill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.base.BaseActivity;
import com.lorverex.patient.van.bean.GetCodeInfo;
import com.lorverex.patient.van.bean.IllInfo;
import com.lorverex.patient.van.bean.ZijiInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInfoActivity extends BaseActivity {
    @Bind(R.id.ed_illname1)
    TextView edIllname1;
    @Bind(R.id.ed_illtime1)
    TextView edIlltime1;
    @Bind(R.id.ed_illintro1)
    TextView edIllintro1;
    @Bind(R.id.line_ill1)
    LinearLayout lineIll1;
    @Bind(R.id.ed_illname2)
    TextView edIllname2;
    @Bind(R.id.ed_illtime2)
    TextView edIlltime2;
    @Bind(R.id.ed_illintro2)
    TextView edIllintro2;
    @Bind(R.id.line_ill2)
    LinearLayout lineIll2;
    @Bind(R.id.ed_illname3)
    TextView edIllname3;
    @Bind(R.id.ed_illtime3)
    TextView edIlltime3;
    @Bind(R.id.ed_illintro3)
    TextView edIllintro3;
    @Bind(R.id.line_ill3)
    LinearLayout lineIll3;
    @Bind(R.id.tv_addill)
    TextView tvAddill;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.ed_age)
    EditText edAge;
    @Bind(R.id.ed_work)
    EditText edWork;
    /**
     * Only its list is used, cleared and appended to during a save; nothing read here comes from
     * it.
     */
    IllInfo info;
    private String time;
    private String name;
    private String intro;
    /**
     * Server record ids for slots 1 to 3, filled by the record load. An empty id means the slot is
     * sent without mrId when saving.
     */
    String id1 = "";
    String id2 = "";
    String id3 = "";
    /**
     * Last known name, time and description of each slot, from the load or from the edit screen.
     * Null means neither source has filled that slot, so the click handlers fall back to the text
     * shown in the slot.
     */
    IllInfo.InfoBean info1,info2,info3;
    /**
     * Slot (1 to 3) the user last opened. The edit screen's result carries no slot number, so
     * onActivityResult relies on this value; the add link also reads it to decide which slot to
     * reveal next.
     */
    int cuurent = 1;
    final String[] itemssex = {"男", "女"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmeill);
        ButterKnife.bind(this);
        // tv_right is the title bar view from BaseActivity; its click runs the validation and save
        // in initData.
        setTitle("添加信息","保存");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        info = new IllInfo();
        // Slot 1 prefers info1 over the displayed text. For example, after a load that set info1,
        // the bean's values are sent even if the text views differ. With no bean and an empty
        // name, only the id is passed, so the edit screen opens blank.
        lineIll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cuurent = 1;
                if (info1!=null){
                    startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id1).putExtra("time",info1.getSickTime()).putExtra("name",info1.getSickName()).putExtra("intro",info1.getSickDesc()),63);
                }else {
                    if (TextUtils.isEmpty(edIllname1.getText().toString())){
                        startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id1),63);
                    }else {
                        startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id1).putExtra("time",edIlltime1.getText().toString()).putExtra("name",edIllname1.getText().toString()).putExtra("intro",edIllintro1.getText().toString()),63);
                    }

                }


            }
        });
        // Slot 2 checks in a different order from slots 1 and 3. Non-empty time text wins first,
        // then info2, and otherwise only id2 is sent.
        lineIll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cuurent = 2;
                Log.i("ssss1","123123");
                if (!TextUtils.isEmpty(edIlltime2.getText().toString())){
                    Log.i("ssss4",edIlltime2.getText().toString());
                    startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id2).putExtra("time",edIlltime2.getText().toString()).putExtra("name",edIllname2.getText().toString()).putExtra("intro",edIllintro2.getText().toString()),63);
                }else if (info2!=null){
                    startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id2).putExtra("time",info2.getSickTime()).putExtra("name",info2.getSickName()).putExtra("intro",info2.getSickDesc()),63);
                }else {
                    Log.i("ssss2","123123");

                        startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id2),63);


                }
            }
        });
        // Same order as slot 1: info3 first, then the displayed text when the name is non-empty,
        // else only id3.
        lineIll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cuurent = 3;
                if (info3!=null){
                    startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id3).putExtra("time",info3.getSickTime()).putExtra("name",info3.getSickName()).putExtra("intro",info3.getSickDesc()),63);
                }else {
                    if (TextUtils.isEmpty(edIllname3.getText().toString())){
                        startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id3),63);
                    }else {
                        startActivityForResult(new Intent(AddInfoActivity.this,AdditemInfoAcitity.class).putExtra("id",id3).putExtra("time",edIlltime3.getText().toString()).putExtra("name",edIllname3.getText().toString()).putExtra("intro",edIllintro3.getText().toString()),63);
                    }
                }
            }
        });
        // Reveals the next slot based on cuurent, which only the slot taps change. With cuurent 1
        // it shows slot 2. With cuurent 2 it shows slot 3 and hides itself, since there is no
        // fourth slot. With cuurent 3 nothing happens. Tapping it twice without opening slot 2
        // therefore still reveals only slot 2.
        tvAddill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuurent == 1) {
                    lineIll2.setVisibility(View.VISIBLE);
                } else  if (cuurent == 2) {
                    lineIll3.setVisibility(View.VISIBLE);
                    tvAddill.setVisibility(View.GONE);

                }
            }
        });
        // Both requests are asynchronous and independent of each other; the record load resets and
        // refills the slots when its response arrives.
        chakan();
        setLocation();
    }
    private void setLocation() {
        // Reads the stored coordinates, falling back to the given float defaults when none are
        // saved; the floats widen to double here.
        double latitude = GetPreference.getLatitude(this, "latitude", 40.08028f);
        double longitude = GetPreference.getLongitude(this, "longitude", 116.44288f);

        String phoneNo = SpUtil.getString(AddInfoActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(AddInfoActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(AddInfoActivity.this, "sessionKey", "");
        String token = SpUtil.getString(AddInfoActivity.this, "token", "");
        Log.i("jingweidu1",longitude+"/"+latitude);
        HttpUtils httputils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("clientId",clientId);
        params.addBodyParameter("sessionKey",sessionKey);
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("longitude", longitude+"");
        params.addBodyParameter("latitude", latitude+"");
        params.addBodyParameter("deviceToken", token);
        // Cached responses for this HttpUtils instance expire after ten seconds.
        httputils.configCurrentHttpCacheExpiry(10 * 1000);
        httputils.send(HttpRequest.HttpMethod.POST,
                "https://records.example/app/user/setLocation.do",
                params, new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

                        // The result is treated as a String body. code and msg are read from the
                        // JSON but not acted on, and a parse failure is only printed.
                        String s = (String) objectResponseInfo.result;
                        Log.i("sssssss",""+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            jsonObject.getInt("code");
                            jsonObject.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed location post is logged and reported with a toast; the rest of
                        // the screen keeps working.
                        Log.e("msg", e + "------" + s);
                        ToastUtils
                                .showToast(getApplicationContext(), "登录失败");
                    }
                });
    }
    /**
     * Clears all three slots and hides them before loading, so a reload never shows stale rows;
     * beans are cleared too, while ids are overwritten only for the slots the response fills.
     */
    private void chakan() {
        String phoneNo = SpUtil.getString(AddInfoActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(AddInfoActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(AddInfoActivity.this, "sessionKey", "");
        lineIll1.setVisibility(View.GONE);
        lineIll2.setVisibility(View.GONE);
        lineIll3.setVisibility(View.GONE);
        edIllintro1.setText("");
        edIlltime1.setText("");
        edIllname1.setText("");
        edIllintro2.setText("");
        edIlltime2.setText("");
        edIllname2.setText("");
        edIllintro3.setText("");
        edIlltime3.setText("");
        edIllname3.setText("");
        info1 = null;
        info2 = null;
        info3 = null;
        // Shown again because an earlier load with three records may have hidden it.
        tvAddill.setVisibility(View.VISIBLE);
        // The stored phone number is sent twice, as both patPhone and phoneNo.
        OkHttpClientManager.postAsyn("https://records.example/app/patient/getMedicalRecord.do",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("clientId", clientId),
                        new OkHttpClientManager.Param("sessionKey", sessionKey),
                        new OkHttpClientManager.Param("deviceType", "android"),
                        new OkHttpClientManager.Param("patPhone", phoneNo),
                        new OkHttpClientManager.Param("phoneNo", phoneNo),
                },
                new OkHttpClientManager.ResultCallback<ZijiInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("exchangecenter33", e.toString());
                    }

                    @Override
                    public void onResponse(ZijiInfo response) {
                        // Only edAge is tested; unbind clears every bound field together, so one
                        // null field means all views are gone.
                        if (edAge == null) {
                            return;
                        }
                        Log.i("getdata993", response.toString());
                        // Code 1 is success; any other code shows the server's msg and leaves the
                        // slots empty and hidden.
                        if (response.getCode() == 1) {
                            edAge.setText(""+response.getAge());
                            edWork.setText(response.getWork());
                            // A sex of "man" selects the first label; any other value, including
                            // null, selects the second.
                            if (response.getSex()!=null) {
                                if (response.getSex().equals("man")) {
                                    tvSex.setText("男");
                                } else {
                                    tvSex.setText("女");
                                }
                            }else {
                                tvSex.setText("女");
                            }
                            // Slot 1 is shown on every successful load, even when the list is
                            // empty, so there is always a slot for the first record.
                            lineIll1.setVisibility(View.VISIBLE);
                            // Slot i is filled only when the list has more than i - 1 items. For
                            // example, two records fill slots 1 and 2, set id1 and id2, and leave
                            // slot 3 hidden with the add link visible.
                            if (response.getInfo().size()>0) {
                                id1 = response.getInfo().get(0).getMrId()+"";
                                Log.i("ssssid1",id1);

                                edIllname1.setText(response.getInfo().get(0).getSickName());
                                edIlltime1.setText(response.getInfo().get(0).getSickTime());
                                edIllintro1.setText(response.getInfo().get(0).getSickDesc());
                                info1 = new IllInfo.InfoBean(response.getInfo().get(0).getSickName(),response.getInfo().get(0).getSickTime(),response.getInfo().get(0).getSickDesc());

                            }
                            if (response.getInfo().size()>1) {
                                edIllname2.setText(response.getInfo().get(1).getSickName());
                                edIlltime2.setText(response.getInfo().get(1).getSickTime());
                                edIllintro2.setText(response.getInfo().get(1).getSickDesc());
                                id2 = response.getInfo().get(1).getMrId()+"";
                                lineIll2.setVisibility(View.VISIBLE);
                                info2 = new IllInfo.InfoBean(response.getInfo().get(1).getSickName(),response.getInfo().get(1).getSickTime(),response.getInfo().get(1).getSickDesc());

                            }
                            // A third record uses the last slot, so the add link is hidden.
                            if (response.getInfo().size()>2) {
                                tvAddill.setVisibility(View.GONE);
                                edIllname3.setText(response.getInfo().get(2).getSickName());
                                edIlltime3.setText(response.getInfo().get(2).getSickTime());
                                edIllintro3.setText(response.getInfo().get(2).getSickDesc());
                                id3 = response.getInfo().get(2).getMrId()+"";
                                lineIll3.setVisibility(View.VISIBLE);
                                info3 = new IllInfo.InfoBean(response.getInfo().get(2).getSickName(),response.getInfo().get(2).getSickTime(),response.getInfo().get(2).getSickDesc());

                            }



                        } else {
                            Log.i("getdata993", "3");

                            ToastUtil.showToast("" + response.getMsg());

                        }

                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ssss",requestCode+"ss"+resultCode);
        // Result code 200 with data carries the edited name, time and description. Result code 4
        // is handled below as a full reload.
        if (data!=null && resultCode == 200) {
                if (requestCode
                        == 63 ) {
                    String name = data.getStringExtra("name");
                    String time = data.getStringExtra("time");
                    String intro = data.getStringExtra("intro");
                    Log.i("ssssintro",""+cuurent);

                    // cuurent picks the slot that receives the values and a fresh bean. Filling
                    // slot 3 hides the add link because all slots are then in use.
                    if (cuurent == 1){
                        info1 = new IllInfo.InfoBean(name,time,intro);
                        edIllname1.setText(name);
                        edIlltime1.setText(time);
                        edIllintro1.setText(intro);
                        tvAddill.setVisibility(View.VISIBLE);

                    }else if (cuurent == 2){
                        info2 = new IllInfo.InfoBean(name,time,intro);
                        edIllname2.setText(name);
                        edIlltime2.setText(time);
                        edIllintro2.setText(intro);
                        tvAddill.setVisibility(View.VISIBLE);
                        lineIll2.setVisibility(View.VISIBLE);
                    }else if (cuurent == 3){
                        info3 = new IllInfo.InfoBean(name,time,intro);
                        edIllname3.setText(name);
                        edIlltime3.setText(time);
                        edIllintro3.setText(intro);
                        tvAddill.setVisibility(View.GONE);
                        lineIll3.setVisibility(View.VISIBLE);
                    }else {
                        id1 = "";
                        id2 = "";
                        id3= "";

                        lineIll2.setVisibility(View.GONE);
                        lineIll3.setVisibility(View.GONE);
                        chakan();
                    }

                }
        }else if (requestCode == 63 &&resultCode == 4 ){
            {
                id1 = "";
                id2 = "";
                id3= "";

                lineIll2.setVisibility(View.GONE);
                lineIll3.setVisibility(View.GONE);
                chakan();
            }
        }
    }

    private void initData() {

        // Age is checked first, then work; the first empty one shows a toast and nothing is sent.
        if(TextUtils.isEmpty(edAge.getText().toString())) {
            ToastUtil.showToast("年龄不可为空");
            return;
        } if(TextUtils.isEmpty(edWork.getText().toString())) {
            ToastUtil.showToast("工作不可为空");
            return;
        }   info.getInfo().clear();
        // Each slot writes to its fixed index 0, 1 or 2 with JSONArray.put(index, value). A slot
        // is included only when its name text is non-empty; time and description may be empty
        // strings.
        JSONArray jsonArray = new JSONArray();
        if(!TextUtils.isEmpty(edIllname1.getText().toString())) {
              JSONObject medicalRecord = new JSONObject();



                try {

                    medicalRecord.put("sickName", "" + edIllname1.getText().toString());
                    medicalRecord.put("sickTime", "" + edIlltime1.getText().toString());
                    medicalRecord.put("sickDesc", "" + edIllintro1.getText().toString());
                    // A slot with an empty id is sent without an mrId key; a known id travels as
                    // the string built from the loaded mrId.
                    if (!TextUtils.isEmpty(id1)) {
                        medicalRecord.put("mrId", id1);
                    }
                    jsonArray.put(0,medicalRecord);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


        } if(!TextUtils.isEmpty(edIllname2.getText().toString())) {
            info.getInfo().add(info2);
            JSONObject medicalRecord = new JSONObject();
            try {

                medicalRecord.put("sickName", "" + edIllname2.getText().toString());
                medicalRecord.put("sickTime", "" + edIlltime2.getText().toString());
                medicalRecord.put("sickDesc", "" + edIllintro2.getText().toString());
                if (!TextUtils.isEmpty(id2)) {
                    medicalRecord.put("mrId", id2);
                }
                jsonArray.put(1, medicalRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } if(!TextUtils.isEmpty(edIllname3.getText().toString())) {
            info.getInfo().add(info3);
            JSONObject medicalRecord = new JSONObject();

            try {

                medicalRecord.put("sickName", "" + edIllname3.getText().toString());
                medicalRecord.put("sickTime", "" + edIlltime3.getText().toString());
                medicalRecord.put("sickDesc", "" + edIllintro3.getText().toString());
                if (!TextUtils.isEmpty(id3)) {
                    medicalRecord.put("mrId", id3);
                }

                jsonArray.put(2,medicalRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The array is empty only when all three names are empty; then a toast is shown and no
        // request is made.
        if (jsonArray.length() == 0) {
            ToastUtil.showToast("疾病不可为空");
            return;
        }
        String sex;
        // Only the second sex label maps to "woman"; any other text, including an unset label,
        // maps to "man".
        if(tvSex.getText().toString().equals("女")){
            sex = "woman";
        }else{
            sex = "man";
        }

        String phoneNo = SpUtil.getString(AddInfoActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(AddInfoActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(AddInfoActivity.this, "sessionKey", "");
        Log.i("getdata993",""+phoneNo);
        Log.i("99999",""+jsonArray.toString());
        Log.i("sex",sex+"2");
        Log.i("work",edWork.getText().toString()+"2");
        Log.i("age222222",edAge.getText().toString()+"2");
        // Wrap the array as {"medicalRecords":[...]}
        String urjl = "{\"medicalRecords\":[";
        // JSONArray.toString always starts with the array's own opening bracket, so replaceFirst
        // changes only that bracket. Brackets inside sick names come later in the string and stay
        // as they are.
        String s = jsonArray.toString().replaceFirst("\\[", urjl)+"}";
        Log.i("99999",""+s);
        // Age and work go as the raw text of their fields; medicalRecords carries the wrapped JSON
        // built above.
        OkHttpClientManager.postAsyn("https://records.example/app/patient/addMedicalRecord.do",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("phoneNo", phoneNo),
                        new OkHttpClientManager.Param("clientId", clientId),
                        new OkHttpClientManager.Param("sessionKey", sessionKey),
                        new OkHttpClientManager.Param("age", edAge.getText().toString()),
                        new OkHttpClientManager.Param("work", edWork.getText().toString()),
                        new OkHttpClientManager.Param("sex", sex),
                        new OkHttpClientManager.Param("medicalRecords", s),
                },
                new OkHttpClientManager.ResultCallback<GetCodeInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("getdata993", e.toString());
                    }

                    @Override
                    public void onResponse(GetCodeInfo response) {
                        Log.i("getdata993", response.toString());
                        // Code 1 closes the screen. Another code shows the server msg and keeps
                        // the edits on screen, while a network error is only logged.
                        if (response.getCode() == 1) {
                            finish();
                        } else {

                            ToastUtil.showToast("" + response.getMsg());

                        }

                    }
                }

    );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields after the activity is destroyed; the record load callback checks
        // for cleared views and returns without touching them.
        ButterKnife.unbind(this);
    }
}
