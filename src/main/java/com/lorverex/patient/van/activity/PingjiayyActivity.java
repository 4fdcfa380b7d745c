/*
 * Lets the user rate an item with stars, tags and free text, then posts the rating. onCreate reads
 * the stored phone, clientId and sessionKey and the intent's "id", and wires the listeners.
 * initData then fetches the tag lists, which are cached in cacheResponse. The star rating picks
 * which cached list addBq shows in the flow layout, and each tag chip toggles its text in and out
 * of bianqianpj. postData joins the typed text with bianqianpj and sends it together with the
 * rating, the anonymity flag and the push registration id.
 */
package com.lorverex.patient.van.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.okhttp.Request;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.van.base.BaseActivity;
import com.lorverex.patient.van.bean.PingjiabqInfo;
import com.lorverex.patient.van.bean.PingjiaokInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.XCFlowLayout;

public class PingjiayyActivity extends BaseActivity {


    /**
     * Selected tag texts, each followed by ";", in the order they were selected; reset whenever
     * addBq rebuilds the chips.
     */
    private String bianqianpj = "";
    private String pingjia = "";
    /**
     * The evaluation string sent by postData, rebuilt on each post.
     */
    private String ev = "";
    @Bind(R.id.vg)
    XCFlowLayout vg;
    @Bind(R.id.post)
    TextView post;


    //电话号码
    String phone;
    private CheckBox niming;
    String did;
    RatingBar xinxin;
    /**
     * Sent as "anonym": "1" while the checkbox is checked, otherwise "0".
     */
    private String anonym = "0";
    String clientId;
    String sessionKey;
    @Bind(R.id.ed_info)
    EditText edInfo;
    @Bind(R.id.tv_my)
    TextView tvMy;

    /**
     * Null until the first successful template response; until then addBq does nothing, so early
     * star changes leave the chips as they are.
     */
    PingjiabqInfo cacheResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; a missing key yields "", which is still posted as is.
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        setContentView(R.layout.activity_pingjia);
        ButterKnife.bind(this);


        setTitle("评价", "评价");
        // Sent as "hoId"; if the extra is absent, did + "" sends the text "null".
        did = getIntent().getStringExtra("id");
        niming = (CheckBox) findViewById(R.id.check);
        xinxin = (RatingBar) findViewById(R.id.xinxin);
        tv_right.setVisibility(View.INVISIBLE);
        ImageView baseleft = (ImageView) findViewById(R.id.iv_baseleft);
        niming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    anonym = "1";
                } else {
                    anonym = "0";
                }
            }
        });
        // The back arrow and the Back key both start MainActivity and finish, instead of just
        // returning to the previous screen.
        baseleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PingjiayyActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });
        // The request is sent after the post and checkbox listeners exist, but the rating listener
        // is attached only after this call returns.
        initData();

        xinxin.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is rounded up, so half stars count as the next whole star, e.g. 3.5
                // becomes 4 and shows the "mid" list; 4 and 3 share "mid", 2 and 1 share "bad",
                // and 0 matches no branch and leaves the chips unchanged.
                Double aDouble = Math.ceil(rating * 1.0d);
                Log.i("mystar", "" + aDouble);
                if (aDouble == 5) {
                    addBq("good");
                    tvMy.setText("非常满意");

                } else if (aDouble == 4) {
                    tvMy.setText("满意");
                    addBq("mid");
                } else if (aDouble == 3) {
                    tvMy.setText("满意");
                    addBq("mid");
                } else if (aDouble == 2) {
                    tvMy.setText("不满意");
                    addBq("bad");
                } else if (aDouble == 1) {
                    tvMy.setText("不满意");
                    addBq("bad");
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(PingjiayyActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Fetches the tag lists; on code 1 it shows the "good" list whatever the current rating is. A
     * failed request is only logged, so the screen stays without chips.
     */
    private void initData() {
        String url = "https://api.medservice.example/app/patient/getHospitalTemplate.do";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.Param[]{

                new OkHttpClientManager.Param("phoneNo", phone + ""),
                new OkHttpClientManager.Param("clientId", clientId + ""),
                new OkHttpClientManager.Param("sessionKey", sessionKey + ""),
                new OkHttpClientManager.Param("version", "5.0")
        }, new OkHttpClientManager.ResultCallback<PingjiabqInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata993", e.toString());
            }

            @Override
            public void onResponse(PingjiabqInfo response) {
                Log.i("getdata993", response.toString());
                if (response.getCode() == 1) {
                    vg.removeAllViews();
                    // Cached so later rating changes can rebuild the chips without another
                    // request.
                    cacheResponse=response;
                        for (int i=0;i<response.getGoodInfo().size();i++){
                            addView(i,response.getGoodInfo().get(i).getEvaluat());
                        }
                    Log.i("myview",""+vg.getHeight());
                } else {
                    ToastUtil.showToast("" + response.getMsg());
                }
            }
        });
    }

    /**
     * Any tag other than "good", "mid" or "bad" clears the chips and adds none; clearing
     * bianqianpj here matches the new chips, which all start unselected.
     */
    public void addBq(String tag){
        if(cacheResponse!=null){
            vg.removeAllViews();
            bianqianpj = "";
            if(tag.equals("good")){
                for (int i=0;i<cacheResponse.getGoodInfo().size();i++){
                    addView(i,cacheResponse.getGoodInfo().get(i).getEvaluat());
                }
            }else if(tag.equals("mid")){
                for (int i=0;i<cacheResponse.getInfo().size();i++){
                    addView(i,cacheResponse.getInfo().get(i).getEvaluat());
                }
            }else if(tag.equals("bad")){
                for (int i=0;i<cacheResponse.getBadInfo().size();i++){
                    addView(i,cacheResponse.getBadInfo().get(i).getEvaluat());
                }
            }



        }

    }
    private void postData() {
        // With empty text only the tags are sent, e.g. tags "kind;" give "kind;"; with text "fast"
        // they give "fast;kind;".
        String s = edInfo.getText().toString() + "";
        Log.i("sssspingjia", s);
        if (s.equals("") || s == null) {
            ev = "" + bianqianpj;
        } else {
            // The chosen tags are joined after the text; for example "fast" and tags "kind;clean;"
            // give "fast;kind;clean;".
            ev = s + ";" + bianqianpj;
        }
        // Blanks the whole evaluation if it contains "null" anywhere, e.g. from a tag or typed
        // word such as "nullable".
        if (ev == null || ev.contains("null")) {
            ev = "";
        }
        Log.i("sss22222222", ev);
        Log.i("wodeshuju",clientId+"ss"+phone+"ss"+did+"ss"+xinxin.getRating());
        String url = "https://api.medservice.example/app/patient/evaluatHospital.do";
        // "satisfaction" is the raw float as text, e.g. "3.5", not the rounded star count;
        // "patientId" carries clientId.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("clientId", clientId + ""),
                new OkHttpClientManager.Param("sessionKey", sessionKey + ""),
                new OkHttpClientManager.Param("version", "5.0"),
                new OkHttpClientManager.Param("patientId", clientId + ""),
                new OkHttpClientManager.Param("phoneNo", phone + ""),
                new OkHttpClientManager.Param("hoId", did + ""),
                new OkHttpClientManager.Param("evaluation", ev),
                new OkHttpClientManager.Param("deviceType", "android"),
                new OkHttpClientManager.Param("anonym", anonym),
                new OkHttpClientManager.Param("satisfaction", xinxin.getRating() + ""),
                new OkHttpClientManager.Param("deviceToken", PushAgent.getInstance(this).getRegistrationId()),
        }, new OkHttpClientManager.ResultCallback<PingjiaokInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata99", e.toString());
            }

            @Override
            public void onResponse(PingjiaokInfo message) {
                Log.i("getdata99", message.toString());
                // Only code 1 counts as success and leaves the screen; otherwise the server
                // message is shown and the user can post again.
                if (message.getCode() == 1) {
                    ToastUtil.showToast("谢谢您的评价，我们会及时反馈");
                    Intent i = new Intent(PingjiayyActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    ToastUtil.showToast("" + message.getMsg());
                }
            }
        });
    }

    /**
     * id is the index within the current list, so chips from different lists reuse the same ids;
     * empty texts are skipped without a chip.
     */
    public void addView(int id, final String mSpecialty) {

        Log.i("bianqianpj1","add");
        if (!TextUtils.isEmpty(mSpecialty)) {
            final TextView tv = new TextView(this);
            tv.setId(id);
            // The Boolean tag is the chip's selection state, which the click handler reads and
            // flips.
            tv.setTag(false);
            tv.setText(mSpecialty);
            tv.setPadding(10, 5, 10, 5);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(16);
            tv.setGravity(4);
            tv.setBackgroundResource(R.drawable.round_huise_bg);

            tv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deselecting calls replaceAll, which reads the tag text as a regular
                            // expression and removes every match of it followed by ";", including
                            // copies added by another chip with the same text.
                            if ((boolean) tv.getTag()) {
                                tv.setTag(false);
                                tv.setBackgroundResource(R.drawable.round_huise_bg);
                                bianqianpj = bianqianpj.replaceAll(mSpecialty + ";", "");
                                pingjia = mSpecialty + "";
                            } else {
                                tv.setTag(true);
                                tv.setBackgroundResource(R.drawable.round_blue_bg);
                                bianqianpj += mSpecialty + ";";
                                pingjia = mSpecialty + "";
                            }
                            Log.i("bianqianpj", bianqianpj + "");
                        }
                    }

            );
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(20, 20, 20, 20);
            tv.setLayoutParams(llp);
            // Index childCount - 1 is -1 for an empty layout, which ViewGroup.addView treats as
            // append; each later chip goes before the last child, so A, B, C end up ordered B, C,
            // A.
            vg.addView(tv, vg.getChildCount() - 1);

        }
    }
}
