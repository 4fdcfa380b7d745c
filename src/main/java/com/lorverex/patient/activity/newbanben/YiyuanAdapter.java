/*
 * Shows hospital rows from a list it is handed, each with name, a distance line and an image
 * loaded through GlideUtil. The adapter keeps the caller's list reference, so rows added by the
 * activity appear when it notifies or re-creates the adapter. Tapping a row posts the stored phone
 * number, client id and session key together with the hospital id to a permission endpoint. A code
 * of 1 opens YyDetailActivity, 2 sends the user to LoginActivity, and any other code toasts the
 * server message.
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

import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.activity.YyDetailActivity;
import com.lorverex.patient.van.base.ZhaoyiyuanInfo;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YiyuanAdapter extends MyListBaseAdapter {
    private List<ZhaoyiyuanInfo.InfoBean> list;
    private Context context;


    public YiyuanAdapter(List<ZhaoyiyuanInfo.InfoBean> list, Context context) {
        this.context = context;
        // The list is kept by reference, not copied; getCount and getItem read it live, so it must
        // not be null.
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
        // Ids are positions, so they are not stable across reloads that reorder or replace rows.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {


        ViewHolder holder = null;
        // Recycled rows reuse the ViewHolder stored as the view's tag and skip inflation and
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yy, viewGroup, false);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.juli = (TextView) convertView.findViewById(R.id.juli);
            holder.head = convertView.findViewById(R.id.head);
            holder.main = convertView.findViewById(R.id.main_item_yy);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        ButterKnife.bind(this, convertView);


        final ZhaoyiyuanInfo.InfoBean cont = list.get(i);
        holder.name.setText(cont.getHospital());

        // Values above 1 print the distance followed by 千米. Any length of 1 or less, including 0,
        // shows the fixed within-1-km text.
        if (cont.getLength() > 1) {
            holder.juli.setText(" 距离当前位置" + cont.getLength() + "千米");

        } else {
            holder.juli.setText(" 距离当前位置1千米内");

        }
        GlideUtil.GlideImage(cont.getHospitalImage(), holder.head, R.drawable.yiyuan);

        // The listener is set again on every getView, so a recycled row opens the hospital now at
        // position i rather than the one it showed before.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.getString(context, "hxname1", "");

                showProgress();
                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                // Each missing credential is sent as an empty string, since SpUtil is read with ""
                // as the default.
                String phoneNo = SpUtil.getString(context, "phoneNo", "");
                String clientId = SpUtil.getString(context, "clientId", "");
                String sessionKey = SpUtil.getString(context, "sessionKey", "");
                params.addBodyParameter("phoneNo", phoneNo);               //电话号码
                params.addBodyParameter("clientId", clientId);//客户端ID
                params.addBodyParameter("sessionKey", sessionKey);//登陆生成的会话密钥
                params.addBodyParameter("version", "5.0");
                // serveId is the hospital id and serveType is fixed to hospital. The same id is
                // passed to YyDetailActivity as the id extra.
                params.addBodyParameter("serveId", cont.getHoId() + "");
                params.addBodyParameter("serveType", "hospital");
                http.send(HttpRequest.HttpMethod.POST, "https://hospital-api.example/app/patient/allowViewServer.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The dialog is dismissed before parsing, so a malformed body still closes
                        // it; a JSONException is only printed and nothing opens.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("msg");

                            Log.i("responseInfo", responseInfo.result.toString() + "");
                            if (code == 1) {
                                // type 4 is passed as a string extra along with the id.
                                context.startActivity(new Intent(context, YyDetailActivity.class).putExtra("id", cont.getHoId() + "").putExtra("type", "4"));

                            } else if (code == 2) {
                                ToastUtils.showToast(context, "请先登录");

                                context.startActivity(new Intent(context, LoginActivity.class));
                            } else {

                                Toast.makeText(context, message, 2).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure only closes the dialog; the user gets no message and
                        // nothing opens.
                        progressDialog.dismiss();


                    }
                });


            }
        });

        return convertView;
    }

    String status;
    int tag = 3;

    private String mdoctorTypes;

    private String doctorTypeName = "中医";

    /**
     * Holds the four views of one row so they are looked up once per inflated view.
     */
    static class ViewHolder {
        TextView name;
        ImageView head;
        RelativeLayout main;
        TextView juli;


    }

    /**
     * One dialog field for the whole adapter. Each tap replaces it, and that tap's callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;

    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
