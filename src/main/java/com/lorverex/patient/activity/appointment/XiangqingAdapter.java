/*
 * Supplies the detail list with three kinds of rows built from lists owned by the activity: one
 * image row per URL in ping, one comment row per PingInfo in list, and a single footer row last.
 * getView picks the row kind from the position, inflates a fresh layout every time instead of
 * reusing convertView, and fills it. The footer shows counts given to the constructor; tapping its
 * praise area posts a praise request for the post and, on success, updates the count and icon,
 * while tapping the reward area opens Dashangrecord for the same post id.
 */
package com.lorverex.patient.activity.appointment;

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
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiangqingAdapter extends MyListBaseAdapter {

    private Context context;
    private List<String> ping;
    private List<PingInfo> list;
    private ImageView xiangqingtu;
    private TextView name, time, lou, content, yuedu, dianzanNum, dashangNum;
    int type;
    private SayInfo sayInfo;
    private LinearLayout dashangLayout, dianzanLayout;
    int dianzand, yuedud, dashangd, biaoshi;
    /**
     * Starts false for each new adapter and is set after a successful praise, so footers built
     * later by this adapter show the filled praise icon; a rebuilt adapter starts unpraised again.
     */
    boolean praised;
    private ImageView dianzan, dashang;
    String status;
    private JieKou listener;
    private int fsids;

    /**
     * Stores the caller's lists by reference, so changes the activity makes to them show up here
     * after notifyDataSetChanged.
     */
    public XiangqingAdapter(List<String> ping, Context context, List<PingInfo> list, int types, int fsid, int biaos, int dianzans, int yuedus, int dashangs) {
        this.context = context;
        this.ping = ping;
        this.list = list;
        type = types;
        dianzand = dianzans;
        yuedud = yuedus;
        dashangd = dashangs;
        biaoshi = biaos;
        fsids = fsid;
    }

    // Rows: images first, then comments, then one footer row
    @Override
    public int getCount() {
        // Example: 2 images and 3 comments give 6 rows, with positions 0 and 1 as images, 2 to 4
        // as comments and 5 as the footer; with both lists empty only the footer row remains.
        return list.size() + ping.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("sssslength", ping.size() + "/" + list.size());
        if (position < ping.size()) {
            Log.i("sssstype2", type + "");
            convertView = LayoutInflater.from(context).inflate(R.layout.baoguangxiangqing, parent, false);
            xiangqingtu = (ImageView) convertView.findViewById(R.id.xiangqingtu);
            if (ping.size() >= 0) {
                GlideUtil.GlideImage(ping.get(position), xiangqingtu, R.mipmap.head_portrait);
            }


        } else if (position >= ping.size() && position < list.size() + ping.size()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.baoguangpinglun, parent, false);
            name = (TextView) convertView.findViewById(R.id.name);
            time = (TextView) convertView.findViewById(R.id.time);
            lou = (TextView) convertView.findViewById(R.id.lou);
            content = (TextView) convertView.findViewById(R.id.intro);
            Log.i("ssslengthsss", position + "//" + ping.size());
            PingInfo info = list.get(position - ping.size());
            // anonym 1 hides the user name behind a fixed anonymous label; any other value shows
            // userName.
            if (info.getAnonym() == 1) {
                name.setText("匿名用户");
            } else {
                name.setText(info.getUserName());
            }
            // createTime is read as epoch milliseconds and shown as a date only, in the device's
            // default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//获取日期格式字符串
            long createTime = info.getCreateTime();//获取时间数值
            String timeStr = format.format(new Date(createTime));
            time.setText(timeStr);
            lou.setText((position - ping.size() + 1) + "楼");
            content.setText(info.getContent());
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibudashang, parent, false);

            // These fields are overwritten each time a footer is built, so the praise callback
            // below updates whichever footer views were built last.
            dianzan = (ImageView) convertView.findViewById(R.id.dianzans);
            dashang = (ImageView) convertView.findViewById(R.id.dashangs);

            dianzanNum = (TextView) convertView.findViewById(R.id.dzs);

            dashangNum = (TextView) convertView.findViewById(R.id.dss);
            // These counts come from the constructor and change only when a new adapter is built,
            // except praise, which the praise response updates here for later footers too.
            dashangNum.setText(dashangd + "");

            yuedu = (TextView) convertView.findViewById(R.id.yuedushu);
            yuedu.setText(yuedud + "");

            dashangLayout = (LinearLayout) convertView.findViewById(R.id.ds);
            dianzanLayout = (LinearLayout) convertView.findViewById(R.id.dz);
            dianzanNum.setText(dianzand + "");
            if (praised) {
                dianzan.setImageResource(R.drawable.dzs);
            }
            Log.i("sssssssqunima", fsids + "");
            // Session values are read from preferences at tap time, and each tap sends a new
            // request for the post id given to the constructor.
            dianzanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    String phone = SpUtil.getString(context, "phoneNo", "");
                    String clientId = SpUtil.getString(context, "clientId", "");
                    String sessionKey = SpUtil.getString(context, "sessionKey", "");
                    params.addBodyParameter("phoneNo", phone);
                    params.addBodyParameter("clientId", clientId);
                    params.addBodyParameter("sessionKey", sessionKey);
                    params.addBodyParameter("version", "5.0");
                    params.addBodyParameter("fsId", fsids + "");
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/praiseSay.do", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                Log.i("responseInfo", responseInfo.result.toString() + "");
                                // On code 1 the server's praiseNum replaces the stored count, so
                                // later footers show the new value too; on any other code only the
                                // server message is shown.
                                if (code == 1) {
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                    dianzan.setImageResource(R.drawable.dzs);
                                    praised = true;
                                    // A missing praiseNum throws JSONException after the icon has
                                    // already changed; the catch only logs it.
                                    dianzand = jsonObject.getInt("praiseNum");
                                    dianzanNum.setText(dianzand + "");
                                } else {
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            dashangLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reward record screen for this post, passing the id under the "id"
                    // key.
                    Intent intent = new Intent(context, Dashangrecord.class);
                    intent.putExtra("id", fsids);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Stores the click callback that Xiangqing registers right after building each adapter.
     */
    public void setOnClick(JieKou listener) {
        this.listener = listener;
    }

    /**
     * Callback that reports an item position to the screen hosting the list; Xiangqing implements
     * it.
     */
    public interface JieKou {
        void OnItemC(int position);
    }
}
