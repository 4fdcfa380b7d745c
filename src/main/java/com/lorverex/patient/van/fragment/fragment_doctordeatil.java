/*
 * Shows one doctor's details from a JSON string passed in the fragment arguments under the key
 * json. onCreateView inflates the page and a separate header, puts the header above a ListView and
 * gives the ListView a PingjiaAdpater that starts with no data. It then parses the JSON into
 * DoctorDetailInfo and fills the header fields and the evaluation list. It also adds one TextView
 * per non-empty specialty through addView. When there are no arguments, the JSON is empty or
 * parsing yields null, the header and list stay empty.
 */
package com.lorverex.patient.van.fragment;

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
import com.lorverex.patient.van.Adpater.PingjiaAdpater;
import com.lorverex.patient.van.base.BaseFragment;
import com.lorverex.patient.van.bean.DoctorDetailInfo;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.JsonUtil;
import com.lorverex.patient.van.view.XCFlowLayout;

public class fragment_doctordeatil extends BaseFragment {

    /**
     * Set only when parsing succeeds; otherwise it stays null.
     */
    DoctorDetailInfo info;
    View head;
    private ImageView doctorHead;
    private TextView serviceTimeTv, workAgeTv, distanceTv, intro;
    private XCFlowLayout vg;
    LinearLayout main;
    PingjiaAdpater adpater;
    private ListView listView;

    private ImageView doctortype ;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
    }

    int isnew = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctordetail, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        main=(LinearLayout) view.findViewById(R.id.main);
        
        // Inflated with no parent so that it can be handed to the ListView as a header view.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.head_doctordetail, null, false);

        // Starts with a null list; newList fills it later once the JSON is parsed.
        adpater = new PingjiaAdpater(null, getActivity());

        serviceTimeTv = (TextView) head.findViewById(R.id.servicetime_headdoctor);
        workAgeTv = (TextView) head.findViewById(R.id.workage_doctordetail);
        distanceTv = (TextView) head.findViewById(R.id.distance_doctordetail);
        doctorHead = (ImageView) head.findViewById(R.id.detail_head_doctordetail);
        intro = (TextView) head.findViewById(R.id.jianjie_doctordetail);
        vg = (XCFlowLayout) head.findViewById(R.id.vg_doctordetail);
        doctortype=(ImageView) head.findViewById(R.id.mytype_doctordetail);

        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView once an adapter has been set.
        listView.addHeaderView(head);
        listView.setAdapter(adpater);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Prefixing an empty string turns a null value into the text null, which is not empty
            // and is therefore passed to the parser.
            final String json = "" + bundle.getString("json", "");
            Log.i("fragment_doctordeatil", "" + json);
            if (!TextUtils.isEmpty(json)) {
                info = JsonUtil.parseJsonToBean(json, DoctorDetailInfo.class);
                if (info != null) {

                    // Every getDoctInfo() call here relies on that object being non-null after a
                    // successful parse.
                    GlideUtil.GlideImageForYuan(info.getDoctInfo().getHeadImage(), doctorHead, R.drawable.yyzw, 90);

                    // Any type other than doctor switches the icon. getDoctorType() must be
                    // non-null, since equals is called on it.
                    if(!info.getDoctInfo().getDoctorType().equals("doctor")){
                        doctortype.setImageResource(R.drawable.typehusi);
                    }

                    // Each value is shown with a fixed unit suffix appended by string joining.
                    serviceTimeTv.setText(info.getDoctInfo().getServiceTime() + "次");
                    workAgeTv.setText(info.getDoctInfo().getWorkAge() + "年");
                    distanceTv.setText(info.getDoctInfo().getLength() + "km");

                    adpater.newList(info.getInfo().getEvalList());
                    // The literal text null counts as missing, so the layout's default
                    // introduction stays in place.
                    if (!TextUtils.isEmpty(info.getDoctInfo().getIntroduction()) && !info.getDoctInfo().getIntroduction().equals("null")) {
                        intro.setText(info.getDoctInfo().getIntroduction());
                    }
                    // Each specialty's list index becomes the id of its TextView.
                    if (!(info.getDoctInfo().getSpeciallist() == null) && info.getDoctInfo().getSpeciallist().size() > 0) {

                        for (int i = 0; i < info.getDoctInfo().getSpeciallist().size(); i++) {
                            addView(i, info.getDoctInfo().getSpeciallist().get(i));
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
     * 添加View
     */
    public void addView(final int position, final String word) {

        // Empty words are skipped, so when one is skipped the ids of the added views have a gap at
        // that index.
        if (!TextUtils.isEmpty(word)) {
            final TextView textView = new TextView(getActivity());
            // 给textView进行赋值
            textView.setId(position);
            textView.setText(word);
            // Padding, and the margins below, are in pixels, while setTextSize(16) uses the
            // platform default unit of sp.
            textView.setPadding(10, 5, 10, 5);
            // 设置textView的颜色
            textView.setTextColor(0xffffffff);
            textView.setTextSize(16);
            textView.setGravity(4);
            // 设置textView的背景颜色
            textView.setBackgroundResource(R.drawable.round_blue_bg);
            // 将textView的参数进行设置
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 10, 10, 10);
            // Each tag is inserted before vg's last existing child, so that child stays at the
            // end; with one child the tag goes in at index 0, and with none the index is -1, which
            // appends.
            textView.setLayoutParams(params);
            // 在vg中添加view
            vg.addView(textView, vg.getChildCount() - 1);
        }

    }
}
