/*
 * Binds a list of store entries to reusable list rows and checks with the server before letting a
 * tap open an entry's detail screen. getView inflates a row or reuses one, caches its child views
 * in a ViewHolder, fills them from the item at that position, and attaches a click listener tied
 * to that item. A tap from a logged-in user posts the stored session values and the item's ID, and
 * the response code decides whether the detail screen, the login screen or a message is shown. The
 * progress dialog is kept in a field: showProgress creates it and the request callbacks dismiss
 * it.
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

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.fragment.NewMedcineDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MyTextUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.NewyiyuanInfo;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedcineAdapter extends MyListBaseAdapter {
    private Context context;
    /**
     * The list is held by reference, not copied, and must be non-null because getCount calls size
     * on it.
     */
    private List<NewyiyuanInfo.InfoBean> list;
    private String mdoctorTypes;
    int tag = 3;
    String status;
    private String doctorTypeName = "中医";
    private ProgressDialog progressDialog;

    public MedcineAdapter(List<NewyiyuanInfo.InfoBean> list, Context context) {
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
        // The row position doubles as the item ID, so IDs are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view3;
        // A null convertView means the list has no row to recycle, so a new row is inflated and
        // its child lookups are cached in a holder stored as the view tag. Recycled rows skip
        // findViewById by reading that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view3 = LayoutInflater.from(context).inflate(R.layout.listitem_mine, parent, false);
            holder.medicine_rl = view3.findViewById(R.id.medicine_rl);
            holder.hospital_name = view3.findViewById(R.id.hospital_name);
            holder.hospital_tel = view3.findViewById(R.id.hospital_tel);
            holder.hospital_address = view3.findViewById(R.id.hospital_address);
            holder.evaluate_star = view3.findViewById(R.id.medicine_list_star);
            holder.hospital_distance = view3.findViewById(R.id.hospital_distance);
            holder.head = view3.findViewById(R.id.head);
            view3.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view3 = convertView;
        }
        // The item is final so the click listener below can capture it. Because the listener is
        // rebuilt on every bind, a recycled row always acts on its current item.
        final NewyiyuanInfo.InfoBean model = list.get(position);
        holder.hospital_name.setText(model.getMedStoreName());
        holder.hospital_tel.setText("电话： " + model.getPhoneNo());
        holder.hospital_address.setText("地址： " + model.getAddress());
        // Only lengths strictly above 1 are printed with a km suffix. For example, 2.5 shows
        // "2.5km", while 1 or 0.4 shows the within-1km label.
        if (model.getLength() > 1) {
            holder.hospital_distance.setText(model.getLength()+"km");
        } else {
            holder.hospital_distance.setText("1km内");
        }
        GlideUtil.GlideImageForYuan(model.getStoreImage(), holder.head, R.drawable.yyzw, 90);
        double stars = model.getStars();
        // DecimalFormat with pattern "0" rounds to a whole number using half-even rounding by
        // default. For example, 2.5 becomes "2" and 3.5 becomes "4", and that digit string is
        // parsed into the star count.
        DecimalFormat df = new DecimalFormat("0");
        String format = df.format(stars);
        int i = Integer.parseInt(format);
        // Each count from 0 to 5 selects one animated star drawable. Any other count loads no
        // image.
        if (i == 0) {
            Glide.with(context).load(R.drawable.gifstar1).asGif().into(holder.evaluate_star);
        } else if (i == 1) {
            Glide.with(context).load(R.drawable.gifstar2).asGif().into(holder.evaluate_star);//2连星
        } else if (i == 2) {
            Glide.with(context).load(R.drawable.gifstar4).asGif().into(holder.evaluate_star);//4连星
        } else if (i == 3) {
            Glide.with(context).load(R.drawable.gifstar6).asGif().into(holder.evaluate_star);//6连星
        } else if (i == 4) {
            Glide.with(context).load(R.drawable.gifstar8).asGif().into(holder.evaluate_star);//8连星
        } else if (i == 5) {
            Glide.with(context).load(R.drawable.gifstar10).asGif().into(holder.evaluate_star);//10连星
        }
        holder.medicine_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hxName = SpUtil.getString(context, "hxname1", "");
                boolean loginStatus = GetPreference.getAlreadyLogin(context);
                // Both the stored login flag and a non-empty stored name are required; if either
                // check fails, the request is skipped and the login screen opens directly.
                if(loginStatus && !MyTextUtil.isEmpty(hxName)){
                    // The dialog is shown before the request is sent, and every callback path
                    // dismisses it.
                    showProgress();
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    String phoneNo = SpUtil.getString(context, "phoneNo", "");
                    String clientId = SpUtil.getString(context, "clientId", "");
                    String sessionKey = SpUtil.getString(context, "sessionKey", "");
                    params.addBodyParameter("phoneNo", phoneNo);
                    params.addBodyParameter("clientId", clientId);
                    params.addBodyParameter("sessionKey", sessionKey);
                    params.addBodyParameter("version","5.0");
                    // The server decides per item whether it may be viewed, using the session
                    // values read from preferences together with this item's ID and the fixed
                    // service type.
                    params.addBodyParameter("serveId",""+model.getMsId());
                    params.addBodyParameter("serveType","medicine");
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/allowViewServer.do", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                Log.i("responseInfo",""+responseInfo.result.toString());
                                // Code 1 grants access and opens the detail screen with the item's
                                // ID under the "msID" key. Code 2 sends the user to log in. Any
                                // other code shows the server's message text.
                                if(code == 1){
                                    Intent it = new Intent();
                                    it.setClass(context, NewMedcineDetailActivity.class);
                                    it.putExtra("msID", model.getMsId());
                                    context.startActivity(it);
                                }else if(code == 2){
                                    ToastUtils.showToast(context,"请先登录");
                                    Intent login =new Intent(context, LoginActivity.class);
                                    context.startActivity(login);

                                }else{
                                    Toast.makeText(context, msg, 2).show();
                                }

                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            // When the network request fails, the dialog is dismissed and nothing
                            // else is shown to the user.
                            progressDialog.dismiss();
                        }
                    });

                }else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

            }
        });
        return view3;
    }
    /**
     * Each call creates a new dialog and overwrites the field, so later dismiss calls act on the
     * newest dialog. Touches outside the dialog do not close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
    /**
     * Static, so it holds no reference to the adapter. It only caches the row's child views
     * between binds.
     */
    static class ViewHolder {
        ImageView evaluate_star, head;
        RelativeLayout medicine_rl;
        TextView hospital_name;
        TextView hospital_distance;
        TextView hospital_tel;
        TextView hospital_address;
    }
}
