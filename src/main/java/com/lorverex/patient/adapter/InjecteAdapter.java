/*
 * Lists doctors or other service providers with name, department, specialty, distance and avatar,
 * using a `ViewHolder` cached in each row's tag. A tap first checks the local login flag and a
 * stored chat name. Without both, it opens the login screen. With both, it posts the session
 * credentials and the provider's ID and type to the view-permission endpoint. Only a response code
 * of 1 opens the detail screen, which receives `tag` and the provider ID. The constructor's `tag`
 * also chooses which badge icon each row shows.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.fragment.InjectDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.model.InjecteModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MyTextUtil;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InjecteAdapter extends MyListBaseAdapter {
    /**
     * Stored only for callers through the getter and setter; nothing in this class reads it.
     */
    String ntypename = "";

    public String getNtypename() {
        return ntypename;
    }

    public void setNtypename(String ntypename) {
        this.ntypename = ntypename;
    }

    List<InjecteModel> injecteModelList;
    Context context;
    /**
     * A value of 3 shows the nurse badge instead of the doctor badge. It is also passed to the
     * detail screen as `hstag`.
     */
    int tag;

    public InjecteAdapter(List<InjecteModel> injecteModelList, Context
            context, int tag) {

        this.injecteModelList = injecteModelList;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return injecteModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return injecteModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row; recycled rows get them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.van_item_yishenglist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.doctor_name = (TextView) convertView.findViewById(R
                    .id.name);
            viewHolder.doctor_type = (TextView) convertView.findViewById(R
                    .id.type);
            viewHolder.doctor_goodat = (TextView) convertView.findViewById(R
                    .id.goodat);
            viewHolder.doctor_distance = (TextView) convertView.findViewById
                    (R.id.juli);
            viewHolder.path_doctor_headpic = (ImageView) convertView
                    .findViewById(R.id.head);
            viewHolder.doctor_type_iv = (ImageView) convertView
                    .findViewById(R.id.iv_doctor_type);
            viewHolder.nurse_type_iv = (ImageView) convertView
                    .findViewById(R.id.iv_nurse_type);
            viewHolder.doctor_item = (RelativeLayout) convertView.findViewById
                    (R.id.doctor_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 把数据和view绑定了
        final InjecteModel model = injecteModelList.get(position);

        viewHolder.doctor_name.setText(model.getDoctor_name());
        viewHolder.doctor_type.setText(model.getDoctor_department());
        viewHolder.doctor_goodat.setText("擅长：" + model.getDoctor_goodat());

        // A null or empty distance hides the view but keeps its space (INVISIBLE, not GONE). A
        // value such as "3.2" is shown as "3.2km".
        if (TextUtils.isEmpty(model.getDoctor_distance())){
            viewHolder.doctor_distance.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.doctor_distance.setVisibility(View.VISIBLE);
            viewHolder.doctor_distance.setText(model.getDoctor_distance() +
                    "km");
        }

        // The two badges are always set opposite to each other, so a recycled row never shows
        // both.
        if (tag == 3) {
            viewHolder.doctor_type_iv.setVisibility(View.GONE);
            viewHolder.nurse_type_iv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.doctor_type_iv.setVisibility(View.VISIBLE);
            viewHolder.nurse_type_iv.setVisibility(View.GONE);
        }
        String path = model.getPath_head();

        // Loads the avatar into a rounded image, with `doctor_avatar` as the placeholder.
        GlideUtil.GlideImageForYuan(path,viewHolder.path_doctor_headpic,R
                .mipmap.doctor_avatar,90);

        // A new listener is set on every bind, and it captures this position's `model`, so
        // recycled rows open the right provider.
        viewHolder.doctor_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the login flag and a non-empty value under "hxname1" are required;
                // otherwise the login screen opens instead of the permission check.
                String hxname = SpUtil.getString(context, "hxname1", "");
                if (GetPreference.getAlreadyLogin(context) && !MyTextUtil
                        .isEmpty(hxname)) {
                    // **********判断是否有权限查看 **********//
                    // 接口：/patient/allowViewServer.do
                    // 新建HttpUtils对象
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();

                    // These five type names are sent as "expert"; every other type, including the
                    // plain doctor types, is sent as "doctor".
                    if (model.getDoctorType().equals("护士") || model
                            .getDoctorType().equals("陪诊") || model
                            .getDoctorType().equals("微整形") || model
                            .getDoctorType().equals("月嫂") || model
                            .getDoctorType().equals("老人陪护")) {
                        // Written to a field shared by all rows, just before this click's request
                        // reads it.
                        mdoctorTypes = "expert";
                    } else {
                        mdoctorTypes = "doctor";

                    }
                    String phoneNo = SpUtil.getString(context, "phoneNo", "");
                    String clientID = SpUtil.getString(context, "clientId",
                            "");
                    String sessionKey = SpUtil.getString(context,
                            "sessionKey", "");
                    params.addBodyParameter("phoneNo", phoneNo);
                    params.addBodyParameter("clientId", clientID);
                    params.addBodyParameter("sessionKey", sessionKey);
                    params.addBodyParameter("version", "5.0");
                    params.addBodyParameter("serveId", model.getDoctor_ID()
                            + "");
                    params.addBodyParameter("serveType", mdoctorTypes);

                    httpUtils.send(HttpRequest.HttpMethod.POST,
                                    "https://api.clinic-service.example/app/patient/allowViewServer.do", params,
                            new RequestCallBack<String>() {
                                // Filled by the response parse; each request gets its own
                                // callback, so clicks do not share them.
                                int code;
                                String msg;

                                @Override
                                public void onSuccess(ResponseInfo<String>
                                                              responseInfo) {
                                    try {
                                        JSONObject jsonObject = new
                                                JSONObject(responseInfo
                                                .result.toString());
                                        code = jsonObject.getInt("code");
                                        msg = jsonObject.getString("msg");

                                        Log.i("responseInfo", responseInfo
                                                .result.toString() + "");
                                        // Code 1 grants access and opens the detail screen. Any
                                        // other code shows the server's message, and nothing is
                                        // shown if the body is not valid JSON.
                                        if (code == 1) {
                                            Intent intent = new Intent(context,
                                                    InjectDetailActivity
                                                            .class);
                                            intent.putExtra("hstag", tag);
                                            intent.putExtra("doctorID", model.getDoctor_ID());
                                            context.startActivity(intent);
                                        } else {

                                            Toast.makeText(context, msg,
                                                    2).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // A network failure is ignored: no screen opens and no message
                                // appears.
                                @Override
                                public void onFailure(HttpException e, String
                                        s) {

                                }
                            });

                } else {

                    // Reached when the user is not logged in or no chat name is stored.
                    Intent intent = new Intent(context, LoginActivity
                            .class);
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    /**
     * Used only by the click handler above.
     */
    private String mdoctorTypes;

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class ViewHolder {
        RelativeLayout doctor_item;
        TextView doctor_name, doctor_type, doctor_goodat, doctor_distance;
        ImageView path_doctor_headpic, doctor_type_iv, nurse_type_iv;
    }

}
