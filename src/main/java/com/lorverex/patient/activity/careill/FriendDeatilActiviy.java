/*
 * Shows one circle member's profile, fetched by the id passed in the "fid" extra, and lets the
 * user open a chat with them or add them to or remove them from a blacklist. onCreate binds the
 * views, reads that id and calls initData, which posts it along with the session values stored in
 * SpUtil. On code 1 the callback fills in the profile and up to three illness blocks, then
 * installs the click listeners, which capture the response so that chat and blacklist actions use
 * its hxName. Each blacklist button first changes the Hyphenate client's blacklist and then calls
 * postData, whose success callback swaps which buttons are visible.
 */
package com.lorverex.patient.activity.careill;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.van.base.BaseActivity;
import com.lorverex.patient.van.bean.FriendInfo;
import com.lorverex.patient.van.bean.GetCodeInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

public class FriendDeatilActiviy extends BaseActivity {

    @Bind(R.id.head)
    ImageView head;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.age)
    TextView age;
    @Bind(R.id.work)
    TextView work;
    @Bind(R.id.sex)
    TextView sex;
    @Bind(R.id.illname1)
    TextView illname1;
    @Bind(R.id.illtime1)
    TextView illtime1;
    @Bind(R.id.illintro1)
    TextView illintro1;
    @Bind(R.id.line_ill1)
    LinearLayout lineIll1;
    @Bind(R.id.illname2)
    TextView illname2;
    @Bind(R.id.illtime2)
    TextView illtime2;
    @Bind(R.id.illintro2)
    TextView illintro2;
    @Bind(R.id.line_ill2)
    LinearLayout lineIll2;
    @Bind(R.id.illname3)
    TextView illname3;
    @Bind(R.id.illtime3)
    TextView illtime3;
    @Bind(R.id.illintro3)
    TextView illintro3;
    @Bind(R.id.line_ill3)
    LinearLayout lineIll3;
    @Bind(R.id.tv_addblack)
    TextView tvAddblack;
    @Bind(R.id.tv_chat)
    TextView tvChat;
    @Bind(R.id.tv_removeblack)
    TextView tvRemoveblack;
    /**
     * Holds the friend's id, sent as patPhone. onCreate overwrites the empty initial value with
     * the "fid" extra, which is null if the intent lacks that extra.
     */
    String fiendid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frienddetail);
        // This bind must come after setContentView, because it looks up the views in the layout
        // that was just inflated.
        ButterKnife.bind(this);
        fiendid=getIntent().getStringExtra("fid");
        setTitle("详情","");
        // The request starts last because initData reads fiendid, which must already be set from
        // the intent.
        initData();
    }

    /**
     * Fetches the friend's record asynchronously and makes every view change inside the callback,
     * so the screen shows its layout defaults until a response arrives. Session values missing
     * from SpUtil are sent as empty strings.
     */
    private void initData() {
        String patientPhones = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        OkHttpClientManager.postAsyn("https://health-app.example/svc/patient/getCircleRecord.do", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("patPhone", fiendid),
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("deviceType", "android"),
                new OkHttpClientManager.Param("phoneNo", patientPhones)
        }, new OkHttpClientManager.ResultCallback<FriendInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Network or parse failures are only logged; the user sees no message, and the
                // screen keeps its defaults.
                Log.i("exchangecenter33", e.toString());
            }

            @Override
            public void onResponse(final FriendInfo response) {
                Log.i("exchangecenter33", response.toString());
                if (response.getCode() == 1) {
                    // The profile image loads with newmehead as its placeholder; the 90 is passed
                    // to GlideUtil unchanged.
                    GlideUtil.GlideImageForYuan(response.getHeadImage(), head, R.drawable.newmehead, 90);
                    name.setText(response.getHxNick());
                    age.setText("年龄    " + response.getAge());
                    // Appending "" turns a null work value into the text "null", which the check
                    // below excludes, so in that case the work view keeps its layout text.
                    String works=response.getWork()+"";
                    if(!works.equals("null") && works!=null)
                    work.setText("工作    "+works);
                    else if(!works.equals("null") && works!=null)
                        work.setText("工作    "+works);
                    // Any sex value other than "man" is shown as female.
                    if (response.getSex().equals("man")) {
                        sex.setText("性别     男");
                    } else {
                        sex.setText("性别     女");
                    }
                    // Each block is filled only when the list is long enough, and entries past the
                    // third are ignored. For example, a list of two fills blocks 1 and 2, makes
                    // lineIll2 visible, and leaves lineIll3 at its layout visibility.
                    if (response.getInfo().size() > 0) {
                        illname1.setText("疾病名称    " + response.getInfo().get(0).getSickName());
                        illtime1.setText("发病时间    " + response.getInfo().get(0).getSickTime());
                        illintro1.setText("病情描述    " + response.getInfo().get(0).getSickDesc());
                    }
                    if (response.getInfo().size() > 1) {
                        lineIll2.setVisibility(View.VISIBLE);
                        illname2.setText("疾病名称    " + response.getInfo().get(1).getSickName());
                        illtime2.setText("发病时间    " + response.getInfo().get(1).getSickTime());
                        illintro2.setText("病情描述    " + response.getInfo().get(1).getSickDesc());
                    }
                    if (response.getInfo().size() > 2) {
                        lineIll3.setVisibility(View.VISIBLE);
                        illname3.setText("疾病名称    " + response.getInfo().get(2).getSickName());
                        illtime3.setText("发病时间    " + response.getInfo().get(2).getSickTime());
                        illintro3.setText("病情描述    " + response.getInfo().get(2).getSickDesc());
                    }
                    // Opens ChatActivity with the friend's hxName as userId; the chatType, end and
                    // did extras are fixed values passed through as they stand.
                    tvChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FriendDeatilActiviy.this, ChatActivity.class);
                            //传入要跟谁聊天
                            intent.putExtra("chatType", 2);
                            intent.putExtra("userId", response.getHxName());
                            intent.putExtra("end", 65);
                            intent.putExtra("did",0);
                            startActivity(intent);
                        }
                    });
                    // If the server reports the friend as already blacklisted, only the remove
                    // button stays visible; otherwise the three buttons keep their layout
                    // visibility.
                    if(response.getIsBlack()==1){
                        tvRemoveblack.setVisibility(View.VISIBLE);
                        tvAddblack.setVisibility(View.GONE);
                        tvChat.setVisibility(View.GONE);
                    }
                    // The local Hyphenate blacklist is changed first, and postData runs only if
                    // that call does not throw. A HyphenateException shows a toast, and the server
                    // request is never sent.
                    tvAddblack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                EMClient.getInstance().contactManager().addUserToBlackList(response.getHxName(), true);
                                postData(1,response.getHxName());
                            } catch (HyphenateException e) {
                                ToastUtil.showToast("加入黑名单失败"+e.toString());
                                e.printStackTrace();
                            }
                        }
                    });

                    // Works like the add listener but sends type 2, whose success restores the
                    // chat and add buttons.
                    tvRemoveblack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                EMClient.getInstance().contactManager().removeUserFromBlackList(response.getHxName());
                                postData(2,response.getHxName());
                            } catch (HyphenateException e) {
                                ToastUtil.showToast( "移除黑名单失败"+e.toString());
                                e.printStackTrace();
                            }
                        }
                    });


                } else {
                    Log.i("getdata993", "3");
                    // Appending "" shows a null msg as the text "null" instead of failing.
                    ToastUtil.showToast( response.getMsg()+"");
                }
            }
        });
    }
    /**
     * putotyp selects which result is shown: 1 means the friend was added, and any other value
     * means removed. Both actions post the same five parameters, with hxName as patPhone.
     */
    private void postData(final int putotyp, String hxName) {
        String patientPhones = SpUtil.getString(FriendDeatilActiviy.this, "phoneNo", "");
        String clientId = SpUtil.getString(FriendDeatilActiviy.this, "clientId", "");
        String sessionKey = SpUtil.getString(FriendDeatilActiviy.this, "sessionKey", "");

        OkHttpClientManager.postAsyn("https://health-app.example/svc/patient/addBlackList.do", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("patPhone", hxName),
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("deviceType", "android"),
                new OkHttpClientManager.Param("phoneNo", patientPhones)
        }, new OkHttpClientManager.ResultCallback<GetCodeInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is only logged, so the buttons stay as they were even though
                // the Hyphenate blacklist has already changed.
                Log.i("exchangecenter33", e.toString());
            }

            @Override
            public void onResponse(final GetCodeInfo info) {
                Log.i("exchangecenter33", info.toString());
                // Buttons change only on code 1; any other code shows the server's msg and leaves
                // the buttons as they were.
                if (info.getCode() == 1) {
                    if(putotyp==1){
                        ToastUtil.showToast("已加入黑名单");
                        tvRemoveblack.setVisibility(View.VISIBLE);
                        tvAddblack.setVisibility(View.GONE);
                        tvChat.setVisibility(View.GONE);
                    }else {
                        ToastUtil.showToast("已移除黑名单");
                        tvRemoveblack.setVisibility(View.GONE);
                        tvAddblack.setVisibility(View.VISIBLE);
                        tvChat.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.i("getdata993", "3");
                    ToastUtil.showToast( info.getMsg()+"");
                }
            }
        });
    }

}
