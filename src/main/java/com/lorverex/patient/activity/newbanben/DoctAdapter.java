/*
 * Backs a list of doctors with one row per DoctorListBean, showing name, department, specialties,
 * distance and a round head image, and reuses rows through a ViewHolder kept as the view tag.
 * Tapping a row shows a progress dialog and posts the stored phone number, client id and session
 * key with the doctor id to a permission endpoint. The response code then opens the doctor detail
 * screen, sends the user to login, or shows the server's message. The constructor stores the
 * caller's list itself, not a copy.
 */
package com.lorverex.patient.activity.newbanben;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.NewDInfo;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctAdapter extends MyListBaseAdapter {
    private Context context;
    /**
     * Backing rows. getCount, getItem and getView all index into this list, so it must be
     * non-null.
     */
    private List<NewDInfo.InfoBean.DoctorListBean> list;
    int tag = 3;
    /**
     * Fixed service category. The click handler checks it against a set of names to choose the
     * serveType sent with the request.
     */
    private String doctorTypeName = "中医";
    /**
     * Written on every click just before it is sent as serveType.
     */
    private String mdoctorTypes;
    /**
     * Holds the most recently shown dialog. The HTTP callbacks dismiss whatever this field
     * references when they run.
     */
    private ProgressDialog progressDialog;

    public DoctAdapter(List<NewDInfo.InfoBean.DoctorListBean> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once and cached in a new ViewHolder. Otherwise the cached holder
        // is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.van_item_yishenglist, parent, false);

            holder.doctor_name = (TextView) convertView
                    .findViewById(R.id.name);
            holder.doctor_type = (TextView) convertView
                    .findViewById(R.id.type);
            holder.doctor_goodat = (TextView) convertView
                    .findViewById(R.id.goodat);
            holder.doctor_distance = (TextView) convertView
                    .findViewById(R.id.juli);
            holder.path_doctor_headpic = (ImageView) convertView
                    .findViewById(R.id.head);
            holder.doctor_type_iv = (ImageView) convertView.findViewById(R.id.iv_doctor_type);
            holder.nurse_type_iv = (ImageView) convertView.findViewById(R.id.iv_nurse_type);

            holder.doctor_item = (RelativeLayout) convertView.findViewById(R
                    .id.doctor_item);
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // calls on recycled rows.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewDInfo.InfoBean.DoctorListBean model = list.get(position);
        holder.doctor_name.setText(model.getDoctorName());

        holder.doctor_type.setText(model.getDepartment());
        holder.doctor_goodat.setText("擅长：" + model.getSpecials());
        // Distances above 1 get a km suffix, so 2.5 becomes "2.5km". A distance of 1 or less, such
        // as 0.4, shows the within-one-kilometre text instead.
        if (model.getLength() > 1) {
            holder.doctor_distance.setText(model.getLength() + "km");
        } else {
            holder.doctor_distance.setText("1千米内");
        }

        // Both icons are set on every bind, so a recycled row never keeps the visibility of an
        // earlier item.
        holder.doctor_type_iv.setVisibility(View.VISIBLE);
        holder.nurse_type_iv.setVisibility(View.GONE);


        // Loads the head image with yyzw as the placeholder and passes 90 through to the helper
        // unchanged.
        GlideUtil.GlideImageForYuan(model.getHeadImage(), holder.path_doctor_headpic, R.drawable.yyzw, 90);

        // The listener is replaced on every bind and captures this position's model, so a recycled
        // row always acts on the doctor it currently shows.
        holder.doctor_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.getString(context, "hxname1", "");
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();

                // With doctorTypeName at its initial 中医, none of these names match and serveType
                // is sent as doctor. The value expert is chosen only for the listed service
                // categories.
                if (doctorTypeName.equals("护士") || doctorTypeName.equals("陪诊") || doctorTypeName.equals("微整形") || doctorTypeName.equals("月嫂") || doctorTypeName.equals("老人陪护")
                        ) {
                    mdoctorTypes = "expert";
                } else {
                    mdoctorTypes = "doctor";
                }
                // The dialog is shown before the request is sent, and every callback path below
                // dismisses it.
                showProgress();
                // Values missing from shared preferences are sent as empty strings.
                String phoneNo = SpUtil.getString(context, "phoneNo", "");
                String clientId = SpUtil.getString(context, "clientId", "");
                String sessionKey = SpUtil.getString(context, "sessionKey", "");
                params.addBodyParameter("phoneNo", phoneNo);
                params.addBodyParameter("clientId", clientId);
                params.addBodyParameter("sessionKey", sessionKey);
                params.addBodyParameter("version", "5.0");
                params.addBodyParameter("serveId", "" + model.getDoctorId());
                params.addBodyParameter("serveType", mdoctorTypes);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/bjylss/patient/allowViewServer.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is closed before parsing, so it also closes when the body is
                        // not valid JSON. The catch block dismisses it a second time.
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(responseInfo.result.toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            Log.i("responseInfo", "" + responseInfo.result.toString());
                            // Code 1 opens the detail screen with this doctor's id and type "1".
                            // Code 2 shows a login prompt and opens the login screen. Any other
                            // code shows the server's msg text.
                            if (code == 1) {
                                Intent intent = new Intent(context, InjectDetailActivity.class);
                                intent.putExtra("doctorID", model.getDoctorId());
                                intent.putExtra("type", "1");
                                context.startActivity(intent);
                            } else if (code == 2) {
                                ToastUtils.showToast(context, "请先登录");
                                context.startActivity(new Intent(context, LoginActivity.class));
                            } else {
                                Toast.makeText(context, msg, 2).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure only closes the dialog and shows the user nothing.
                        progressDialog.dismiss();
                    }
                });

            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so that binding a recycled row needs no further lookups.
     */
    static class ViewHolder {
        ImageView path_doctor_headpic;
        TextView doctor_goodat;
        TextView doctor_name;
        TextView doctor_distance;
        TextView doctor_type;
        ImageView doctor_type_iv;
        ImageView nurse_type_iv;
        RelativeLayout doctor_item;
    }


    /**
     * Creates a new dialog on each call that a touch outside cannot cancel, and stores it in
     * progressDialog in place of the previous reference.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }


}
