/*
 * Builds a broker's detail page from the raw JSON string passed in the "json" argument.
 * onCreateView inflates a ListView and a separate header layout, then attaches the header. It
 * fills the header from the "info" object and turns each "einfo" entry into a JingjirenpingjiaInfo
 * row for the list adapter. A JSONException stops parsing at that point and leaves the page as
 * inflated. addView adds text tags to the flow layout inside the header.
 */
package com.lorverex.patient.activity.newbanben;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorverex.patient.R;
import com.lorverex.patient.model.JingjirenpingjiaInfo;
import com.lorverex.patient.van.base.BaseFragment;
import com.lorverex.patient.van.bean.DoctorDetailInfo;
import com.lorverex.patient.van.util.DateUtils;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JIngjiFragment extends BaseFragment {
    private TextView serviceTimeTv;
    private TextView workAgeTv;
    private TextView distanceTv;
    private ImageView doctorHead ;
    View head;
     PingjiainfoAdapter adpater;
    private XCFlowLayout vg ;
    private TextView intro ;
    DoctorDetailInfo info ;
    LinearLayout main;
    /**
     * Reused each time the view is created, so it is cleared before parsing to keep rows from a
     * previous view from piling up.
     */
    List<JingjirenpingjiaInfo> list = new ArrayList<>();
    private ImageView doctortype;
    int isnew = 0;
    private ListView listView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctordetail, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        main = (LinearLayout) view.findViewById(R.id.main);
        // The header is inflated with no parent so that it can be handed to addHeaderView, and
        // every header lookup below goes through head rather than view.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.jingjisfrag,null,false);
        // The adapter starts with no data and only gets rows through newList once the whole einfo
        // array has parsed.
        adpater = new PingjiainfoAdapter(null,getActivity());
        serviceTimeTv = (TextView) head.findViewById(R.id.servicetime);
        workAgeTv = (TextView) head.findViewById(R.id.workage);
        distanceTv = (TextView) head.findViewById(R.id.distance);
        doctorHead = (ImageView) head.findViewById(R.id.detail_head);
       intro  = (TextView) head.findViewById(R.id.jianjie);
        vg  = (XCFlowLayout) head.findViewById(R.id.vg);
        doctortype = (ImageView) head.findViewById(R.id.mytype);

         // The header is added before setAdapter, which older platform versions require for a
         // header to appear at all.
         listView.addHeaderView(head);
          listView.setAdapter(adpater);
           Bundle bundle = getArguments();
          if(bundle!=null){
              // The empty default plus the appended "" mean s is never null, and a missing
              // argument gives an empty string, so nothing is parsed.
              String s = bundle.getString("json","")+"";
               if(!TextUtils.isEmpty(s)&&s!=null){
                   try {
                       JSONObject jsonObject = new JSONObject(s);
                       JSONObject info = jsonObject.getJSONObject("info");
                        GlideUtil.GlideImageForYuan(info.getString("headImage"),doctorHead,R.drawable.yyzw,90);
                       // The view held as serviceTimeTv shows userName. workAgeTv shows employTime
                       // as formatted by DateUtils.longtoData, followed by the year character.
                       serviceTimeTv.setText(info.getString("userName"));
                       workAgeTv.setText(DateUtils.longtoData(info.getLong("employTime"))+"年");
                        JSONArray einfo = jsonObject.getJSONArray("einfo");
                        list.clear();
                        // Each entry must carry evaluation, anonym, userName and starLevel. If one
                        // is missing, getX throws, newList and the introduction are skipped, and
                        // the list stays empty even though earlier entries are already in list.
                        for (int i=0;i<jsonObject.getJSONArray("einfo").length();i++){
                            JSONObject jsonObject1 = einfo.getJSONObject(i);
                                JingjirenpingjiaInfo jingjirenpingjiaInfo = new JingjirenpingjiaInfo();
                                jingjirenpingjiaInfo.setEvaluation(jsonObject1.getString("evaluation"));
                            // createTime is read only when it is not the literal "null", which is
                            // how a JSON null comes back from optString; an absent key is
                            // skipped as well.
                            if (jsonObject1.has("createTime")&&!jsonObject1.optString("createTime","ssss").equals("null")&&jsonObject1.optString("createTime","ssss")!=null){
                                jingjirenpingjiaInfo.setCreateTime(jsonObject1.getLong("createTime"));}
                                jingjirenpingjiaInfo.setAnonym(jsonObject1.getInt("anonym"));
                                jingjirenpingjiaInfo.setUserName(jsonObject1.getString("userName"));
                                jingjirenpingjiaInfo.setStarLevel(jsonObject1.getDouble("starLevel"));
                                list.add(jingjirenpingjiaInfo);
                              }
                        adpater.newList(list);
                       // The introduction is shown only when it is non-empty and not the literal
                       // "null" string. Otherwise intro keeps whatever text the layout gives it.
                       if(!TextUtils.isEmpty(info.getString("introduction"))){if(!info.getString("introduction").equals("null")){
                             intro.setText(info.getString("introduction"));
                      }}
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
          }
        return view;
    }
    /**
     * Builds one tag: white 16 sp text on the round blue background, tagged with the caller's id.
     * An empty or null s adds nothing.
     */
    public void addView(int id, String s){
        if(!TextUtils.isEmpty(s)){
        TextView t  = new TextView(getActivity());
        t.setId(id);
        t.setText(s);
        t.setPadding(10,5,10,5);
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        t.setGravity(4);
        t.setBackgroundResource(R.drawable.round_blue_bg);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(20, 10, 10, 10);//px
            t.setLayoutParams(lp);

        // The tag goes in before the current last child. With an empty flow layout the index is
        // -1, which ViewGroup.addView treats as appending at the end.
        vg.addView(t,vg.getChildCount()-1);
    }}
}
