/*
 * Screen for adding or editing a patient contact record: name, phone and a detailed address. An
 * intent extra `type` of 1 switches to edit mode, which fills the form from a parcelable
 * `PatientAddressModel` and later sends its `infoId`. The save button validates the fields,
 * disables itself and posts them with session values from shared preferences. A nonzero response
 * `code` closes the screen and a zero code re-enables the button. `onActivityResult` takes results
 * from two picker request codes and updates the shown address and the stored coordinates.
 */
package com.lorverex.patient.activity.personCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatients extends MyActivity {
    private EditText patientName;
    private EditText patientPhone;
    private TextView patientAddress;
    private EditText detailedAddress;
    private Button saveInfo;
    private RelativeLayout chooseAddress;
    private String detAddress;
    private String address;
    private String inputPhone;
    private String name;
    private PatientAddressModel model;
    /**
     * Holds the record id only in edit mode; otherwise it stays 0 and is never sent.
     */
    private int infoId;

    /**
     * 0 when the extra is absent (a new record) and 1 for editing; no other value is treated
     * specially.
     */
    private int type;
    /**
     * Boxed, so both coordinates stay null until a picker result sets them.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Request code whose result carries `latitude`, `longitude` and `address` extras; handled
     * separately from code 101.
     */
    protected static final int REQUEST_CODE_MAP = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patients);
        SDKInitializer.initialize(getApplicationContext());
        setCaption(this, "填写地址");
        initView();
        // Read after `initView`, because `initData` writes into views found there.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            // In edit mode the extras must hold `patientInfo`; `initData` dereferences `model`
            // without a null check.
            model = getIntent().getExtras().getParcelable("patientInfo");
            initData();
        }
    }

    /**
     * 编辑已有就诊人时回填数据
     */
    private void initData() {
        patientName.setText(model.getPatientName());
        patientPhone.setText(model.getContactPhone());
        Log.i("assssad", model.getDetailAddress());

        // The stored detail address is copied into the field only when it is non-empty.
        if (!TextUtils.isEmpty(model.getDetailAddress())) {

            model.getDetailAddress().split("/");
            detailedAddress.setText(model.getDetailAddress());
        }
        infoId = model.getInfoId();
    }

    /**
     * `type` and `model` are read only in `onCreate`, so replacing the intent here does not refill
     * the form.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        patientName = (EditText) findViewById(R.id.patient_name);
        patientPhone = (EditText) findViewById(R.id.patient_phone);
        patientAddress = (TextView) findViewById(R.id.patient_address);
        detailedAddress = (EditText) findViewById(R.id.detailed_address);
        // Caps typed or pasted input at 20 characters, so `detAddress` is never longer than that.
        detailedAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        saveInfo = (Button) findViewById(R.id.save_btn);

        saveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots read by `upData`; they are refreshed on every click.
                name = patientName.getText().toString();
                inputPhone = patientPhone.getText().toString();
                detAddress = detailedAddress.getText().toString();
                // Order: emoji in name, empty name, empty phone, empty address, phone format, then
                // emoji in name or address. Only the first failing check shows a toast.
                if (CheckEmoji.containsEmoji(patientName.getText().toString())) {
                    ToastUtils.showToast(AddPatients.this,"不能输入表情");
                } else if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(AddPatients.this, "请填写就诊人姓名");
                } else if (TextUtils.isEmpty(inputPhone)) {
                    ToastUtils.showToast(AddPatients.this, "请填写就诊人电话");
                } else if (TextUtils.isEmpty(detAddress)) {
                    ToastUtils.showToast(AddPatients.this, "请填写详细地址");
                } else if (!VerifyCheck.isMobilePhoneVerify(inputPhone)) {
                    ToastUtils.showToast(AddPatients.this, "请输入正确的电话号码");
                } else if (CheckEmoji.containsEmoji(name) || CheckEmoji.containsEmoji(detAddress)) {
                    ToastUtils.showToast(AddPatients.this,"不能输入表情，请重新输入");
                } else {
                    upData();
                }

            }
        });
    }

    /**
     * 地址保存
     */
    private void upData() {
        // Blocks repeat submissions while the request is pending; only the failure and rejection
        // paths turn the button back on.
        saveInfo.setClickable(false);
        // Missing preference keys are sent as empty strings.
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        //新建httpUtis对象
        HttpUtils httpUtils = new HttpUtils();
        //创建RequestParams

        RequestParams params = new RequestParams();
        //向请求体中添加参数
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("contactPhone", inputPhone);
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("patientName", name);
        params.addBodyParameter("detailAddress", detAddress);

        // Only edit mode sends `infoId`, which ties the request to the record being changed.
        if (type == 1) {

            params.addBodyParameter("infoId", infoId + "");
        }
        // Sets a 10,000 ms cache expiry on this `HttpUtils` instance before sending.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/addPatientInfo.do", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {

                    Log.i("ssssssqingqu", responseInfo.result.toString());
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    // If `code` or `msg` is missing, the `JSONException` is caught below. In that
                    // case the button stays unclickable and the screen stays open.
                    int code = json.getInt("code");
                    String msg = json.getString("msg");
                    // A nonzero code shows the server message and closes the screen, so the button
                    // is not re-enabled.
                    if (code != 0) {
                        ToastUtils.showToast(AddPatients.this, msg);
                        finish();
                    } else {
                        // A rejection keeps the screen open, so msg is shown once and the
                        // button is re-enabled for a retry.
                        saveInfo.setClickable(true);
                        ToastUtils.showToast(AddPatients.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Re-enabled so the user can retry after a network error.
                saveInfo.setClickable(true);
                ToastUtils.showToast(AddPatients.this, "请检查网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null `data` is ignored whatever the request code, and `resultCode` is never checked.
        if (data != null) {
            // Parts are joined with no separator; for example, "A", "B", "C" and "D" become
            // "ABCD". A missing part appears as "null".
            if (requestCode == 101) {
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String area = data.getStringExtra("area");
                String address1 = data.getStringExtra("address");
                String addres = province + city + area + address1;
                patientAddress.setText(addres);
                // Absent coordinate extras default to 0, which replaces any earlier value.
                latitude = data.getDoubleExtra("mLatitude", 0);
                longitude = data.getDoubleExtra("mLongitude", 0);

            } else if (requestCode == REQUEST_CODE_MAP) {

                // These coordinates are kept only when `address` is non-empty. Otherwise the shown
                // address and stored coordinates stay as they were and a toast reports the
                // failure.
                double l1 = data.getDoubleExtra("latitude", 0);
                double l2 = data.getDoubleExtra("longitude", 0);
                String address = data.getStringExtra("address");
                if (address != null && !address.equals("")) {
                    patientAddress.setText(address);
                    latitude = l1;
                    longitude = l2;
                } else {
                    Toast.makeText(this, R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }

    }
}
