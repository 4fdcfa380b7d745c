/*
 * Lets the user rate a broker, whose id comes from the intent, with stars, optional text,
 * selectable tag chips and an anonymity flag, then posts the evaluation. onCreate binds the views
 * and wires the listeners, and initData fetches the tag template, caching it and showing its good
 * tags. Each rating change calls addBq, which rebuilds the chips from the cached list for that
 * level and clears the selected-tag string. Chip clicks append entries to that string or remove
 * them. postData joins the text and the tags and, on success, returns to MainActivity, as both
 * back paths also do.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class JingjirenPingjia extends BaseActivity {


    @Bind(R.id.ed_info)
    EditText edInfo;
    @Bind(R.id.post)
    TextView post;
    @Bind(R.id.tv_my)
    TextView tvMy;
    @Bind(R.id.vg)
    XCFlowLayout vg;
    /**
     * Holds the selected tag texts, each followed by a semicolon, for example "A;B;". Chip clicks
     * in addView append and remove entries, and addBq resets it to empty.
     */
    private String bianqianpj = "";
    private String pingjia = "";
    RatingBar xinxin;
    private String ev = "";
    /**
     * Sent as the anonym parameter: "1" while the check box is ticked and "0" otherwise.
     */
    private String anonym = "0";
    private CheckBox niming;
    /**
     * Broker id from the intent extra "id", sent as buserId. If the extra is absent, the string
     * concatenation in postData sends the text "null".
     */
    String did;
    /**
     * Tag template from the last successful initData response. It stays null until then, and while
     * it is null addBq does nothing.
     */
    PingjiabqInfo cacheResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingjiren_pingjia);
        // Must come after setContentView so the bound fields can find their views; post and tvMy
        // are used further down this method.
        ButterKnife.bind(this);
        setTitle("评价", "评价");
        niming = (CheckBox) findViewById(R.id.check);
        niming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    anonym = "1";
                } else {
                    anonym = "0";
                }
            }
        });
        did = getIntent().getStringExtra("id");
        xinxin = (RatingBar) findViewById(R.id.xinxin);
        tv_right.setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.iv_baseleft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JingjirenPingjia.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postData();
            }
        });
        // The request is asynchronous. A rating chosen before the response arrives changes only
        // the label, and the response then shows the good tags whatever the stars.
        initData();
        xinxin.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Rounds the star value up, so a half star counts as the next whole one: 3.5 gives
                // 4, which shows 满意 with the mid tags. A rating of 0 matches no branch and leaves
                // the label and chips as they were.
                double mystar = Math.ceil((double) v * 1.0);
                Log.i("mystar", mystar + "");
                if (mystar == 5) {
                    addBq("good");
                    tvMy.setText("非常满意");
                } else if (mystar == 4) {
                    tvMy.setText("满意");
                    addBq("mid");
                } else if (mystar == 3) {
                    tvMy.setText("满意");
                    addBq("mid");
                } else if (mystar == 2) {
                    tvMy.setText("不满意");
                    addBq("bad");
                } else if (mystar == 1) {
                    tvMy.setText("不满意");
                    addBq("bad");
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        Intent toHome = new Intent(this, MainActivity.class);

        startActivity(toHome);
        finish();
    }

    private void initData() {
        final String phoneNo = SpUtil.getString(JingjirenPingjia.this, "phoneNo", "");
        final String clientId = SpUtil.getString(JingjirenPingjia.this, "clientId", "");
        final String sessionKey = SpUtil.getString(JingjirenPingjia.this, "sessionKey", "");
        // Sends the stored phone number, client id and session key; any preference that is missing
        // is sent as an empty string.
        OkHttpClientManager.postAsyn("https://service.example/portal/user/getBrokerTemplate.do", new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("phoneNo", "" + phoneNo),
                        new OkHttpClientManager.Param("clientId", "" + clientId),
                        new OkHttpClientManager.Param("sessionKey", "" + sessionKey),
                        new OkHttpClientManager.Param("version", "5.0"),
                },
                new OkHttpClientManager.ResultCallback<PingjiabqInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("getdata993", e.toString());
                    }

                    @Override
                    public void onResponse(PingjiabqInfo response) {
                        Log.i("getdata993", response.toString());
                        // Code 1 is treated as success; any other code shows the server message as
                        // a toast.
                        if (response.getCode() == 1) {
                            // Clearing first keeps a repeated response from duplicating chips. The
                            // good tags are the set shown by default.
                            vg.removeAllViews();
                            cacheResponse = response;

                            for (int i = 0; i < response.getGoodInfo().size(); i++) {
                                addView(i, response.getGoodInfo().get(i).getEvaluat());
                            }
                            Log.i("myview", "" + vg.getHeight());
                        } else {
                            ToastUtil.showToast("" + response.getMsg());
                        }
                    }
                });
    }

    /**
     * Rebuilds the chips for one level: "good" uses getGoodInfo, "mid" uses getInfo and "bad" uses
     * getBadInfo. Any other value clears the chips and the selection and adds nothing. Earlier
     * selections are dropped because their chips are removed.
     */
    public void addBq(String myStar) {
        if (cacheResponse != null) {
            vg.removeAllViews();
            bianqianpj = "";
            if (myStar.equals("good")) {
                for (int i = 0; i < cacheResponse.getGoodInfo().size(); i++) {
                    addView(i, cacheResponse.getGoodInfo().get(i).getEvaluat());
                }
            } else if (myStar.equals("mid")) {
                for (int i = 0; i < cacheResponse.getInfo().size(); i++) {
                    addView(i, cacheResponse.getInfo().get(i).getEvaluat());
                }
            } else if (myStar.equals("bad")) {
                for (int i = 0; i < cacheResponse.getBadInfo().size(); i++) {
                    addView(i, cacheResponse.getBadInfo().get(i).getEvaluat());
                }
            }

        }
    }

    private void postData() {
        // The description text comes first and is joined to the tags by a semicolon: "fast" with
        // "A;B;" gives "fast;A;B;", and an empty box sends just "A;B;".
        String text1 = "" + edInfo.getText().toString();
        Log.i("sssspingjia", text1);
        if (text1.equals("") || text1 == null) {
            ev = "" + bianqianpj;
        } else {
            ev = text1 + ";" + bianqianpj;
        }
        // If the joined text contains "null" anywhere, including inside typed words, the whole
        // evaluation is sent empty.
        if (ev == null || ev.contains("null")) {
            ev = "";
        }
        Log.i("sss22222222", ev);

        final String phoneNo = SpUtil.getString(JingjirenPingjia.this, "phoneNo", "");
        final String clientId = SpUtil.getString(JingjirenPingjia.this, "clientId", "");
        final String sessionKey = SpUtil.getString(JingjirenPingjia.this, "sessionKey", "");
        Log.i("wodeshuju", clientId + "ss" + phoneNo + "ss" + did + "ss" + xinxin.getRating());
        // patientId reuses the client id. satisfaction is the float rating as text, for example
        // "4.0", and deviceToken is the push registration id.
        OkHttpClientManager.postAsyn("https://service.example/portal/user/addBrokerEvaluat.do", new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("clientId", "" + clientId),
                        new OkHttpClientManager.Param("sessionKey", "" + sessionKey),
                        new OkHttpClientManager.Param("version", "5.0"),
                        new OkHttpClientManager.Param("patientId", "" + clientId),
                        new OkHttpClientManager.Param("phoneNo", "" + phoneNo),
                        new OkHttpClientManager.Param("buserId", "" + did),
                        new OkHttpClientManager.Param("evaluation", ev),
                        new OkHttpClientManager.Param("deviceType", "android"),
                        new OkHttpClientManager.Param("satisfaction", xinxin.getRating() + ""),
                        new OkHttpClientManager.Param("anonym", anonym),
                        new OkHttpClientManager.Param("deviceToken", PushAgent.getInstance(JingjirenPingjia.this).getRegistrationId()),
                },
                new OkHttpClientManager.ResultCallback<PingjiaokInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("getdata99", e.toString());
                    }

                    @Override
                    public void onResponse(PingjiaokInfo response) {
                        Log.i("getdata99", response.toString());
                        // On success the screen closes and MainActivity starts; on failure the
                        // user stays here with the inputs kept.
                        if (response.getCode() == 1) {
                            ToastUtil.showToast("谢谢您的评价，我们会及时反馈");
                            Intent intent = new Intent(JingjirenPingjia.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast("" + response.getMsg());
                        }
                    }
                });
    }

    /**
     * Adds one chip for the text s and skips null or empty text. i becomes the view id, so ids
     * restart at 0 on each rebuild.
     */
    public void addView(int i, String s) {
        Log.i("bianqianpj1", "add");
        if (!TextUtils.isEmpty(s)) {

            final TextView tv = new TextView(this);
            tv.setId(i);
            // The tag holds the chip's selected state, which the click listener reads and flips.
            tv.setTag(false);
            tv.setText(s);
            tv.setPadding(10, 5, 10, 5);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(16);
            tv.setGravity(4);
            tv.setBackgroundResource(R.drawable.round_huise_bg);
            final String mSpecialty = s;
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((boolean) tv.getTag()) {
                        tv.setTag(false);
                        tv.setBackgroundResource(R.drawable.round_huise_bg);
                        // replaceAll treats its first argument as a regular expression and removes
                        // every occurrence, so deselecting A turns "A;B;" into "B;".
                        bianqianpj = bianqianpj.replaceAll(mSpecialty + ";", "");
                        pingjia = "" + mSpecialty;
                    } else {
                        tv.setTag(true);
                        tv.setBackgroundResource(R.drawable.round_blue_bg);
                        bianqianpj = bianqianpj + mSpecialty + ";";
                        pingjia = "" + mSpecialty;
                    }
                    Log.i("bianqianpj", "" + bianqianpj);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 20, 20, 20);
            tv.setLayoutParams(lp);
            // Inserts before the current last child. On an empty layout the index is -1, which a
            // plain ViewGroup treats as appending, so the first chip stays last: adding A, B, C
            // yields B, C, A.
            vg.addView(tv, vg.getChildCount() - 1);//添加到Flowlayout中
        }
    }

}
