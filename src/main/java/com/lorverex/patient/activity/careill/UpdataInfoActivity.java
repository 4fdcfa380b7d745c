/*
 * Lets the patient review and edit their age, occupation, sex and up to three illness records,
 * then save them to the server. onCreate wires the three record rows, the add button and the save
 * action, then calls chakan. chakan clears the rows and fills them from the stored profile.
 * Tapping a row opens AdditemInfoAcitity with request code 63, and onActivityResult writes the
 * returned values into the row named by cuurent, or reloads everything when a record was removed.
 * initData validates the form, turns the rows into a JSON string and posts it with the profile,
 * closing the activity on success.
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

import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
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

public class UpdataInfoActivity extends BaseActivity {
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.ed_age)
    EditText edAge;
    @Bind(R.id.ed_work)
    EditText edWork;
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
    /**
     * Row (1 to 3) the editor was last opened for, set only by the row click handlers.
     * onActivityResult uses it to pick which slot receives edited values. tvAddill's handler uses
     * it to decide which hidden row to reveal next.
     */
    int cuurent=1;
    final String[] itemssex = {"男", "女"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmeill);
        ButterKnife.bind(this);
        setTitle("添加信息", "保存");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // info must exist before the first save, because initData clears and appends to its list.
        info=new IllInfo();
        lineIll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cuurent=1;
                // Row 1 order: a cached bean from the server or the last editor result wins.
                // Otherwise any text already in the row is used, and otherwise the editor opens
                // with only id1. Row 3 follows the same order, and all three use request code 63,
                // which onActivityResult matches.
                if(info1!=null ){
                    startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id1).putExtra("time",info1.getSickTime()).putExtra("name",info1.getSickName()).putExtra("intro",info1.getSickDesc()), 63);

                }else
                    if(!TextUtils.isEmpty(edIllname1.getText().toString())){
                        startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id1).putExtra("time",edIlltime1.getText().toString()).putExtra("name",edIllname1.getText().toString()).putExtra("intro",edIllintro1.getText().toString()), 63);
                    }else {
                    startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id1), 63);
                }
            }
        });
        lineIll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cuurent=2;
                Log.i("ssss1","123123");
                // Row 2 tests its time text before its cached bean. So a row with a name but an
                // empty time is passed from info2, or opens an empty editor.
                if(!TextUtils.isEmpty(edIlltime2.getText().toString())){
                    Log.i("ssss4",edIlltime2.getText().toString());
                    startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id2).putExtra("time", edIlltime2.getText().toString()).putExtra("name",edIllname2.getText().toString()).putExtra("intro",edIllintro2.getText().toString()), 63);
                }else if(info2!=null){
                    startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id2).putExtra("time",info2.getSickTime()).putExtra("name", info2.getSickName()).putExtra("intro", info2.getSickDesc()), 63);
                }else {
                    Log.i("ssss2","123123");
                    startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id2), 63);
                }
            }
        });
        lineIll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cuurent=3;
                if(info3!=null){
                    startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id3).putExtra("time", info3.getSickTime()).putExtra("name", info3.getSickName()).putExtra("intro", info3.getSickDesc()), 63);
                }else
                if(!TextUtils.isEmpty(edIllname3.getText().toString())){
                startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id3).putExtra("time",edIlltime3.getText().toString()).putExtra("name",edIllname3.getText().toString()).putExtra("intro",edIllintro3.getText().toString()), 63);
                }else {
                startActivityForResult(new Intent(UpdataInfoActivity.this, AdditemInfoAcitity.class).putExtra("id",id3), 63);
                }
            }
        });
        tvAddill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button reveals the row after the one last edited. For example, load one
                // record (cuurent 1) and tap add to show row 2. Tap row 2 and cuurent becomes 2.
                // Tap add again to show row 3 and hide the button. With cuurent 3 nothing happens.
                if(cuurent==1) {
                    lineIll2.setVisibility(View.VISIBLE);
                } else if(cuurent==2){
                    lineIll3.setVisibility(View.VISIBLE);
                    tvAddill.setVisibility(View.GONE);
                }
            }
        });
        chakan();
    }

    /**
     * Hides all three rows, empties their texts and drops the cached beans before fetching. A
     * reload after a removal therefore shows only rows for records the server still returns.
     */
    private void chakan() {
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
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
        info1=null;
        info2=null;
        info3=null;
        tvAddill.setVisibility(View.VISIBLE);
        // Credentials are read through SpUtil with empty-string defaults, and the body is parsed
        // as ZijiInfo.
        OkHttpClientManager.postAsyn("https://api.clinic-service.example/app/patient/getMedicalRecord.do", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("deviceType", "android"),
                new OkHttpClientManager.Param("patPhone", phoneNo),
                new OkHttpClientManager.Param("phoneNo", phoneNo)}, new OkHttpClientManager.ResultCallback<ZijiInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("exchangecenter33",e.toString());
            }

            @Override
            public void onResponse(ZijiInfo response) {
                Log.i("getdata993", response.toString());
                // The response can arrive after onDestroy, when ButterKnife.unbind has nulled the
                // view fields. edAge stands in for all of them, and returning here avoids touching
                // unbound views.
                if (edAge == null) {
                    return;
                }
                if (response.getCode() == 1) {
                    // The empty-string prefix turns whatever getAge returns into text for the
                    // field.
                    edAge.setText(""+response.getAge());
                    edWork.setText(response.getWork());
                    // Any value other than "man" is shown as female, so an unexpected or missing
                    // value falls into the second choice, including a null value.
                    if("man".equals(response.getSex())){
                        tvSex.setText("男");
                    }else {
                        tvSex.setText("女");
                    }
                    lineIll1.setVisibility(View.VISIBLE); // also for a patient's first record
                    // Only the first three records are used. Each present record fills its row,
                    // keeps its mrId as a string id for the next save, and caches a bean that the
                    // row's click handler passes to the editor.
                    if (response.getInfo().size() > 0) {
                        id1=""+ response.getInfo().get(0).getMrId();
                        edIllname1.setText(response.getInfo().get(0).getSickName());
                        edIlltime1.setText(response.getInfo().get(0).getSickTime());
                       edIllintro1.setText(response.getInfo().get(0).getSickDesc());
                       lineIll1.setVisibility(View.VISIBLE);
                        info1=new IllInfo.InfoBean(response.getInfo().get(0).getSickName(),response.getInfo().get(0).getSickTime(),response.getInfo().get(0).getSickDesc());
                    }
                    if (response.getInfo().size() > 1) {
                        edIllname2.setText(response.getInfo().get(1).getSickName());
                        edIlltime2.setText(response.getInfo().get(1).getSickTime());
                        edIllintro2.setText(response.getInfo().get(1).getSickDesc());
                        id2=""+response.getInfo().get(1).getMrId();
                        lineIll2.setVisibility(View.VISIBLE);
                        info2=new IllInfo.InfoBean(response.getInfo().get(1).getSickName(),response.getInfo().get(1).getSickTime(),response.getInfo().get(1).getSickDesc());
                    }
                    if (response.getInfo().size() > 2) {
                        // With three records every row is taken, so the add button is hidden.
                        tvAddill.setVisibility(View.GONE);
                        edIllname3.setText(response.getInfo().get(2).getSickName());
                        edIlltime3.setText(response.getInfo().get(2).getSickTime());
                        edIllintro3.setText(response.getInfo().get(2).getSickDesc());
                        id3=""+response.getInfo().get(2).getMrId();
                        lineIll3.setVisibility(View.VISIBLE);
                        info3=new IllInfo.InfoBean(response.getInfo().get(2).getSickName(),response.getInfo().get(2).getSickTime(),response.getInfo().get(2).getSickDesc());
                    }

                } else {
                    Log.i("getdata993", "3");
                    ToastUtil.showToast(response.getMsg() + "");
                }
            }
        });
    }
    /**
     * Code 200 with data carries an edited record for slot cuurent, and code 4 means the record
     * was removed. Any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ssss",requestCode+"ss"+resultCode);
        // Edited values replace the text and cached bean but not the id. A record that came from
        // the server keeps its mrId and is sent as an update on save.
        if( data!=null && resultCode == 200) {
            if (requestCode == 63) {
               String name= data.getStringExtra("name");
               String time= data.getStringExtra("time");
               String intro= data.getStringExtra("intro");
                if(cuurent==1){
                    info1=new IllInfo.InfoBean(name,time,intro);
                    edIllname1.setText(name);
                    edIlltime1.setText(time);
                    edIllintro1.setText(intro);
                    // Slots 1 and 2 leave room for another row, so the add button is shown. Slot 3
                    // is the last one, so it hides the button.
                    tvAddill.setVisibility(View.VISIBLE);
                }else if(cuurent==2){
                    info2=new IllInfo.InfoBean(name,time,intro);
                    edIllname2.setText(name);
                    edIlltime2.setText(time);
                    edIllintro2.setText(intro);
                    tvAddill.setVisibility(View.VISIBLE);
                    lineIll2.setVisibility(View.VISIBLE);
                }else if(cuurent==3) {
                    info3 = new IllInfo.InfoBean(name, time, intro);
                    edIllname3.setText(name);
                    edIlltime3.setText(time);
                    edIllintro3.setText(intro);
                    tvAddill.setVisibility(View.GONE);
                    lineIll3.setVisibility(View.VISIBLE);
                }else {
                    // A cuurent outside 1 to 3 takes the same reset-and-reload path as a removal.
                    id1="";
                    id2="";
                    id3="";
                    lineIll2.setVisibility(View.GONE);
                    lineIll3.setVisibility(View.GONE);
                    chakan();
                }
            }
        }else  if( requestCode == 63 &&  resultCode == 4){
            // the record was removed: reset ids and reload from the server
            id1="";
            id2="";
            id3="";
            lineIll2.setVisibility(View.GONE);
            lineIll3.setVisibility(View.GONE);
            chakan();
        }
    }

    /**
     * Cached per-row records used to prefill the editor. They are cleared by chakan and replaced
     * by server data or editor results.
     */
    IllInfo info;
IllInfo.InfoBean info1;
    IllInfo.InfoBean info2;
    IllInfo.InfoBean info3;
    /**
     * Age and work must be non-empty, and row 1 must have an illness name; otherwise a toast is
     * shown and nothing is posted. Rows 2 and 3 are included only when their own name text is
     * non-empty.
     */
    private void initData() {
        if (TextUtils.isEmpty(edAge.getText().toString())) {
            ToastUtil.showToast("年龄不可为空");
            return;
        }
        if (TextUtils.isEmpty(edWork.getText().toString())) {
            ToastUtil.showToast("工作不可为空");
            return;
        }
        // Clearing first keeps repeated taps on save from piling up entries in info's list.
        info.getInfo().clear();
        JSONArray array1 = new JSONArray();
        if (!TextUtils.isEmpty(edIllname1.getText().toString())) {
        JSONObject json = new JSONObject();
            try {
            json.put("sickName", "" + edIllname1.getText().toString());
            json.put("sickTime", "" + edIlltime1.getText().toString());
            json.put("sickDesc", "" + edIllintro1.getText().toString());
                // A row whose id is empty is sent without mrId. Only rows that carry a server id
                // include it.
                if (!TextUtils.isEmpty(id1)) {
                    json.put("mrId", id1);
                }
                array1.put(0, json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(edIllname2.getText().toString())) {
                info.getInfo().add(info2);
                JSONObject json1 = new JSONObject();
                try {
                    json1.put("sickName", "" + edIllname2.getText().toString());
                    json1.put("sickTime", "" + edIlltime2.getText().toString());
                    json1.put("sickDesc", "" + edIllintro2.getText().toString());
                    if (!TextUtils.isEmpty(id2)) {
                        json1.put("mrId", id2);
                    }

                    // JSONArray.put by index pads skipped positions with null. For example, an
                    // empty row 2 with a filled row 3 yields [{...},null,{...}].
                    array1.put(1, json1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(edIllname3.getText().toString())){
                info.getInfo().add(info3);
                JSONObject json2 = new JSONObject();
                try {
                    json2.put("sickName", "" + edIllname3.getText().toString());
                    json2.put("sickTime", "" + edIlltime3.getText().toString());
                    json2.put("sickDesc", "" + edIllintro3.getText().toString());
                    if (!TextUtils.isEmpty(id3)) {
                        json2.put("mrId", id3);
                    }
                    array1.put(2, json2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String sex = "";
            // Reverses the mapping used when loading: the female label becomes "woman", and any
            // other label text becomes "man".
            if (tvSex.getText().toString().equals("女")) {
                sex = "woman";
            } else {
                sex = "man";
            }

            String age = edAge.getText().toString();
            String work = edWork.getText().toString();
            String phoneNo = SpUtil.getString(this, "phoneNo", "");
            String clientId = SpUtil.getString(this, "clientId", "");
            String sessionKey = SpUtil.getString(this, "sessionKey", "");
            Log.i("getdata993", phoneNo + "");
            Log.i("99999", array1.toString() + "");
            // wrap the array as {"medicalRecords":[...]}
            String s = array1.toString();
            // The serialised array always begins with its own bracket, so replaceFirst rewrites
            // that one. For example, [{"sickName":"a"}] becomes
            // {"medicalRecords":[{"sickName":"a"}]} once the closing brace is appended.
            s = s.replaceFirst("\\[", "{\"medicalRecords\":[");
            s += "}";
            Log.i("99999", s + "");

            // The wrapped JSON goes as a single string parameter next to the profile fields. Code
            // 1 closes the activity; any other code toasts the server message and keeps the form
            // open.
            OkHttpClientManager.postAsyn("https://api.clinic-service.example/app/patient/addMedicalRecord.do", new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("phoneNo", phoneNo),
                    new OkHttpClientManager.Param("clientId", clientId),
                    new OkHttpClientManager.Param("sessionKey", sessionKey),
                    new OkHttpClientManager.Param("age", age),
                    new OkHttpClientManager.Param("work", work),
                    new OkHttpClientManager.Param("sex", sex),
                    new OkHttpClientManager.Param("medicalRecords", s)}, new OkHttpClientManager.ResultCallback<GetCodeInfo>() {

                @Override
                public void onError(Request request, Exception e) {
                    Log.i("getdata993", e.toString());

                }

                @Override
                public void onResponse(GetCodeInfo response) {
                    Log.i("getdata993", response.toString());
                    if (response.getCode() == 1) {
                        finish();
                    } else {
                        ToastUtil.showToast(response.getMsg() + "");
                    }
                }

            });

        }else {
            // Reached when row 1 has no illness name, so nothing is posted.
            ToastUtil.showToast("疾病不可为空");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields, which the chakan callback detects through edAge.
        ButterKnife.unbind(this);
    }
    /**
     * Server mrId of each row as a string, or empty when the row has no stored record. initData
     * sends mrId only when the id is non-empty, and the removal path empties all three before
     * reloading.
     */
    String id1="",id2="",id3="";
}
