/*
 * Shows a detail page as a list: one row per image URL in `ping`, then one footer row with like,
 * reward and read counts. `getCount` adds one to the URL count to make room for that footer.
 * `getView` picks the row kind by comparing the position with the URL count, and it inflates a
 * fresh view on every call instead of reusing `convertView`. The footer's views are stored in
 * fields, and the like request's callback later reads those fields. The like state and count are
 * kept in `biaoshi` and `dianzans` between rebinds.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.Dashangrecord;
import com.lorverex.patient.activity.appointment.PingInfo;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.util.GlideUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HanjianbingsAdapter extends MyListBaseAdapter {
    private List<PingInfo> list;
    private Context context;
    private TextView content, time, name, yuedu, dianzanNum, dashangNum;
    private ImageView xiangqingtu;
    private List<String> ping;
    private ImageView dianzan, dashang;
    private LinearLayout dianzanLayout;
    private LinearLayout dashangLayout;
    /**
     * Whether this adapter has seen a successful like; it starts false and flips on each
     * successful like response.
     */
    boolean biaoshi = false;
    String status;
    private TextView lou;
    String tag = "罕见病详情";
    /**
     * `idt` identifies the item in the like request and in the reward screen's extras; the three
     * counts seed the footer's text.
     */
    int idt, type, readnums, dashangs, dianzans;


    public HanjianbingsAdapter(List<String> ping, Context context, int type, int idt, int readnums, int dashangs, int dianzans) {
        this.context = context;
        this.ping = ping;
        this.idt = idt;
        this.type = type;
        this.readnums = readnums;
        this.dashangs = dashangs;
        this.dianzans = dianzans;
    }

    /**
     * The extra row is the footer, so two URLs give a count of 3: positions 0 and 1 are images and
     * position 2 is the footer.
     */
    public int getCount() {
        return ping.size() + 1;
    }

    public Object getItem(int position) {
        return ping.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs every URL each time any row is bound, so a list of n images logs n lines per bound
        // row.
        for (int i = 0; i < ping.size(); i++) {
            Log.i(tag, "ping  " + ping.get(i));
        }
        if (position < ping.size()) {

            Log.i(tag, "type " + type + " ping.size " + ping.size() + " position " + position);
            // Inflated fresh even when a recycled view is offered, so an image row's old content
            // is never shown.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.baoguangxiangqing, parent, false);
            xiangqingtu = (ImageView) convertView.findViewById(R.id.xiangqingtu);


            if (ping.size() > 0 && position < ping.size()) {
                // The image loads from the URL at this position, and `spzw` is the placeholder
                // drawable.
                GlideUtil.GlideImage(ping.get(position), xiangqingtu, R.drawable.spzw);
            }

        } else if (position == ping.size()) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.weibudashang, parent, false);
            // These fields are overwritten each time a footer is inflated, so the like callback
            // updates whichever footer was bound most recently.
            dianzan = (ImageView) convertView.findViewById(R.id.dianzans);
            dashang = (ImageView) convertView.findViewById(R.id.dashangs);
            dianzanNum = (TextView) convertView.findViewById(R.id.dzs);
            dashangNum = (TextView) convertView.findViewById(R.id.dss);
            yuedu = (TextView) convertView.findViewById(R.id.yuedushu);
            dashangLayout = (LinearLayout) convertView.findViewById(R.id.ds);
            dianzanLayout = (LinearLayout) convertView.findViewById(R.id.dz);

            // The counts are the values passed to the constructor; a successful like stores the
            // new total in the field, so a footer inflated again shows it, and its icon.
            dianzanNum.setText(dianzans + "");
            // The icon is switched only when liked; otherwise the layout's default icon stays.
            if (biaoshi) {
                dianzan.setImageResource(R.drawable.dzs);
            }
            Log.i("sssssssqunima", dianzans + "");
            dashangNum.setText(dashangs + "");
            yuedu.setText(readnums + "");
            dianzanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sends its own POST with the stored phone number, client ID and
                    // session key, plus this item's ID.
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();//这里是参数
                    String phoneNo = GetPreference.getPhoneNo(context);
                    String clientId = GetPreference.getClientID(context);
                    String sessionKey = GetPreference.getSessionKey(context);
                    params.addBodyParameter("phoneNo", phoneNo);
                    params.addBodyParameter("clientId", clientId);
                    params.addBodyParameter("sessionKey", sessionKey);
                    params.addBodyParameter("version", "5.0");
                    params.addBodyParameter("illInfoId", idt + "");
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic-service.example/app/patient/praiseIllInfo.do", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                Log.i("responseInfo", responseInfo.result.toString() + "");


                                // A code of 1 means the like was accepted; any other code only
                                // shows the server's message.
                                if (code == 1) {
                                    Toast.makeText(context, msg, 2).show();
                                    // The icon follows the state before the flip: a liked item
                                    // goes to `dzf` and an unliked one goes to `dzs`, and then the
                                    // flag flips.
                                    if (biaoshi) {
                                        dianzan.setImageResource(R.drawable.dzf);
                                    } else {
                                        dianzan.setImageResource(R.drawable.dzs);
                                    }
                                    biaoshi = !biaoshi;
                                    // The count comes from the server's `praiseNum`, not from a
                                    // local +1. If that key is missing, a JSONException is caught
                                    // after the icon and flag have already changed.
                                    dianzans = jsonObject.getInt("praiseNum");
                                    dianzanNum.setText(dianzans + "");
                                } else {
                                    Toast.makeText(context, msg, 2).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // A network failure changes nothing on screen and shows no message.
                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });
                }
            });
            dashangLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the reward record screen for this item, passing 2 under `biaojis`.
                    Intent intent=new Intent(context, Dashangrecord.class);
                    intent.putExtra("id",idt);
                    intent.putExtra("biaojis",2);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }


}
