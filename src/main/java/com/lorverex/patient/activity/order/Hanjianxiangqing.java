/*
 * Shows a detail page loaded from the server for the "illid" id, and offers a phone call or an
 * in-app chat with the contact passed in. onStart calls getdata each time the page becomes
 * visible. getdata posts the session fields with the id and, on code 1, fills the title and
 * content and hands the image list and the read, reward and praise counts to HanjianbingsAdapter.
 * Every reload builds a new adapter rather than updating the old one.
 */
package com.lorverex.patient.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.adapter.HanjianbingsAdapter;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 罕见病详情：标题、内容、图片和点赞/打赏/阅读数，可电话（"tel"）或在线（"username"）咨询客服
 */
public class Hanjianxiangqing extends MyActivity implements View.OnClickListener {
    /**
     * Number put into the dialer; ACTION_DIAL only opens the dialer with it filled in, and the
     * user still has to place the call.
     */
    private String tel;
    private String username;
    /**
     * Record id sent as illInfoId and also passed to the adapter; 0 when the extra is missing.
     */
    private int illid;
    private TextView title;
    private TextView content;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanjianxiangqing);
        setCaption(this, "罕见病详情");
        tel = getIntent().getStringExtra("tel");
        username = getIntent().getStringExtra("username");
        illid = getIntent().getIntExtra("illid", 0);
        title = (TextView) findViewById(R.id.hjx_title);
        content = (TextView) findViewById(R.id.hjx_content);
        listView = (ListView) findViewById(R.id.hjx_list);
        findViewById(R.id.hjx_call).setOnClickListener(this);
        findViewById(R.id.hjx_chat).setOnClickListener(this);
    }

    /**
     * 每次回到页面都重新加载，打赏后的数字随之更新
     */
    @Override
    protected void onStart() {
        super.onStart();
        getdata();
    }

    @Override
    public void onClick(View v) {
        // Any other view routed here is the chat button, the only other view given this listener.
        if (v.getId() == R.id.hjx_call) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
        } else {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", username);
            intent.putExtra("end", 65); // 客服：不查问诊订单，直接聊天
            intent.putExtra("did", 0);
            startActivity(intent);
        }
    }

    private void getdata() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", SpUtil.getString(this, "phoneNo", ""));
        params.addBodyParameter("clientId", SpUtil.getString(this, "clientId", ""));
        params.addBodyParameter("sessionKey", SpUtil.getString(this, "sessionKey", ""));
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("illInfoId", illid + "");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.clinic-service.example/app/patient/getIllInfoDetail.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    if (jobj.getInt("code") == 1) {
                        JSONObject info = jobj.getJSONObject("info");
                        title.setText(info.getString("title"));
                        content.setText(info.getString("content"));
                        List<String> images = new ArrayList<String>();
                        // getJSONArray throws if images is missing, which aborts the update after
                        // the title and content have already been set.
                        JSONArray array = info.getJSONArray("images");
                        for (int i = 0; i < array.length(); i++) {
                            images.add(array.getString(i));
                        }
                        // The three counters are read as ints here; if one is missing, it throws
                        // before the adapter is set, so the list keeps its previous content.
                        listView.setAdapter(new HanjianbingsAdapter(images, Hanjianxiangqing.this, 0, illid,
                                info.getInt("readNum"), info.getInt("rewardNum"), info.getInt("praiseNum")));
                    } else {
                        // Any code other than 1 only shows the server's msg and leaves the
                        // previous content in place.
                        ToastUtils.showToast(Hanjianxiangqing.this, jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves whatever the last successful load displayed.
                ToastUtils.showToast(Hanjianxiangqing.this, "请检查网络连接");
            }
        });
    }
}
