/*
 * Shows a detail page built from a JSON string passed in the json argument. The parsed Yydetail
 * fills a header view placed at the top of a ListView, and its einfo list feeds
 * PingjiaForyyAdpater below that header. The attendDisease text is split on semicolons into chips
 * in a flow layout. Tapping the header opens ImageScaleActivity on the hospImages list, starting
 * at item 0. Missing arguments, empty JSON or a failed parse leave the header blank and the list
 * empty.
 */
package com.lorverex.patient.van.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.order.ImageScaleActivity;
import com.lorverex.patient.van.Adpater.PingjiaForyyAdpater;
import com.lorverex.patient.van.base.BaseFragment;
import com.lorverex.patient.van.bean.Yydetail;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.JsonUtil;
import com.lorverex.patient.van.view.XCFlowLayout;

public class fragment_yydeatil extends BaseFragment {
    TextView name,address,phone;
    ImageView head1;
    LinearLayout main;
    View head;
    TextView intro,tv_zt;
    PingjiaForyyAdpater adpater;
    Yydetail info;
    private ListView listView;
    private XCFlowLayout vg;
    int isnew=0;

    public fragment_yydeatil() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctordetail, container, false);
        listView=(ListView)view.findViewById(R.id.listview);
        main = (LinearLayout) view.findViewById(R.id.main);
        // The header is inflated without a parent, so it takes no layout params from a root here.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.activity_yy_detail, null, false);
        // The adapter starts with no list; newList fills it only after a successful parse.
        adpater = new PingjiaForyyAdpater(null,getActivity());
        name = (TextView) head.findViewById(R.id.name);
        address = (TextView) head.findViewById(R.id.address);
        phone = (TextView) head.findViewById(R.id.phone);
        head1 = (ImageView) head.findViewById(R.id.head);
        intro = (TextView) head.findViewById(R.id.intro);
        vg = (XCFlowLayout) head.findViewById(R.id.vg);
        tv_zt = (TextView) head.findViewById(R.id.tv_zt);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires.
        listView.addHeaderView(head);
        listView.setAdapter(adpater);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With a default given, getString returns an empty string for a missing json key, and
            // the isEmpty check then skips parsing.
            String docid = bundle.getString("json", "");
            Log.i("fragment_doctordeatil", "" + docid);
            if (!TextUtils.isEmpty(docid)) {
                // The parsed result is checked for null before any field is read; the else branch
                // only logs.
                info = JsonUtil.parseJsonToBean(docid, Yydetail.class);
                if (info != null) {
                    name.setText(info.getInfo().getHospital());
                    address.setText(info.getInfo().getAddress());
                    phone.setText(info.getInfo().getHospitalMobile());
                    intro.setText(info.getInfo().getIntroduction() + "");

                    head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //大图显示图片
                            Intent intent = new Intent(getContext(), ImageScaleActivity.class);
                            // The listener reads info at tap time, after it has been set.
                            intent.putExtra("urlList", info.getInfo().getHospImages());
                            intent.putExtra("currentItem", 0);
                            startActivity(intent);
                        }
                    });
                 adpater.newList(info.getEinfo());
                    GlideUtil.GlideImage(info.getInfo().getHospitalImage(), head1, R.drawable.zhanweibanner);


                    // Chips are built only for a non-empty attendDisease. Example: "a;;b" splits
                    // into three parts and adds chips a and b with ids 0 and 2, skipping the empty
                    // middle part. A text of only ";" splits into no parts, so no chips are added
                    // and the visibility calls are skipped.
                    if (info.getInfo().getAttendDisease()!=null&&info.getInfo().getAttendDisease().length()>0){
                        String[] strings=info.getInfo().getAttendDisease().split(";");
                        if (strings!=null&&strings.length>0){
                            tv_zt.setVisibility(View.VISIBLE);
                            vg.setVisibility(View.VISIBLE);
                            for (int i = 0; i < strings.length; i++) {
                                if (!TextUtils.isEmpty(strings[i])) {
                                    addView(i, strings[i]);

                                }
                            }
                        }
                    }



                } else {
                    Log.i("fragment_doctordeatil", "1");
                }


            }

        }

        return view;
    }
    /**
     * Appends one chip at the end of vg, so the chips keep the order of the split text; empty
     * names are skipped.
     */
    public void addView(int id, String name) {

        if (!TextUtils.isEmpty(name)) {
            TextView textView = new TextView(getActivity());
            textView.setId(id);
            textView.setText(name);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16.0f);
            textView.setGravity(4);
            textView. setBackgroundResource(R.drawable.round_blue_bg);

            // Chips are wrap-content, with 20-pixel margins except 10 at the bottom.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置外边距
            params.setMargins(20, 20, 20, 10);
            textView.setLayoutParams(params);
            // 添加在末尾
            vg.addView(textView, vg.getChildCount());
        }
    }
}
