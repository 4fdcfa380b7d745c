/*
 * Displays one doctor's or nurse's profile with the first page of patient reviews. onCreateView
 * reads the doctor ID from the arguments, binds the views and posts a request. On success code 1,
 * the parsed doctor info goes first to the host activity through CallBackValue, and then the
 * review array goes to the handler as message 100. The handler converts the array to EvalBean
 * objects and calls initData. initData builds the list adapter and fills the header and specialty
 * tags from doctorBean, which the success path sets before posting the message.
 */
package com.lorverex.patient.activity.newbanben;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.adapter.CommonAdapter;
import com.lorverex.patient.adapter.ViewHolder;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.bean.DoctorDetailInfo;
import com.lorverex.patient.van.bean.EvalBean;
import com.lorverex.patient.van.util.DateUtils;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.MyListView;
import com.lorverex.patient.van.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment {
    /**
     * 当前Fragment中进行操作控件
     */
    private  TextView serviceTimeTv,workAgeTv,distanceTv,intro;
    private ImageView doctorHead,doctortype;
    /**
     * Read from the "doctorID" argument; a missing key gives 0, which is then sent to the server
     * as "0".
     */
    private int doctorID;
    /**
     * Flow layout that receives one generated TextView per specialty from addView.
     */
    private XCFlowLayout vg;
    private MyListView listview;
    /**
     * Root view inflated in onCreateView; initView finds every child through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private CommonAdapter adapter;
    /**
     * Replaced by the parsed list in the handler rather than appended to, so the list shows only
     * the latest response's reviews.
     */
    private List<EvalBean> adapterList = new ArrayList<EvalBean>();
    /**
     * Set only when the server answers with code 1; initData reads it to fill the header.
     */
    private DoctorDetailInfo.DoctInfoBean doctorBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must return a bundle here, so the fragment has to be created with
        // arguments set.
        doctorID = getArguments().getInt("doctorID");
        /**
         * 加载当前Fragment布局文件
         */
        view = inflater.inflate(R.layout.fragment_detatil,container,false);
        initView();
        getData();
        return view;
    }
    private void initView()
    {
        doctorHead  = view.findViewById(R.id.detail_head);
        doctortype  = view.findViewById(R.id.mytype);
        serviceTimeTv   = view.findViewById(R.id.servicetime);
        workAgeTv   = view.findViewById(R.id.workage);
        distanceTv  = view.findViewById(R.id.distance);
        intro   = view.findViewById(R.id.jianjie);
        //标签
        vg = view.findViewById(R.id.vg);
        listview = view.findViewById(R.id.listview_detail);
    }

    private void getData() {
        String sessionKey = GetPreference.getSessionKey(getActivity());
        // The coordinates come back as float and are widened to double, so the values sent below
        // use Double's string form.
        double latitude = (double) GetPreference.getLatitude(getActivity(), "latitude", (float) 40.08028);
        double longitude = (double) GetPreference.getLongitude(getActivity(), "longitude", (float) 116.44288);
        String phoneNo = SpUtil.getString(getActivity(),"phoneNo","");
        HttpUtils httpUtils= new HttpUtils();
        RequestParams params=new RequestParams();
        // Requests only the first page of five reviews; nothing here asks for later pages.
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "5");
        params.addBodyParameter("doctorId", doctorID+"");
        params.addBodyParameter("sessionKey", sessionKey);
        // The concatenation turns a null phone number into the text "null".
        params.addBodyParameter("phoneNo", ""+phoneNo);
        params.addBodyParameter("latitude", latitude+"");
        params.addBodyParameter("longitude", longitude+"");
        httpUtils.send(HttpRequest.HttpMethod.POST,"https://api.homecare.example/patient/getDoctorEvaluat.do"
                ,params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("医生护士详情医生护士详情",responseInfo.result.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result.toString());
                            int code=jsonObject.getInt("code");
                            // msg is read before code is checked, so a body without "msg" throws
                            // JSONException and is dropped by the catch, even when code is 1.
                            String msg=jsonObject.getString("msg");
                            if(code==1){
                                JSONObject jsonObjects = jsonObject.getJSONObject("doctInfo");
                                doctorBean = new Gson().fromJson(jsonObjects.toString(),DoctorDetailInfo.DoctInfoBean.class);
                                // The host receives the doctor info before the review array is
                                // read. If "info" or "evalList" is missing, the host still has the
                                // doctor, but initData never runs, so the list and header stay
                                // empty.
                                callBackValue.SendMessageValue(doctorBean);
                                JSONArray jsonArray = jsonObject.getJSONObject("info").getJSONArray("evalList");
                                // Passes the array to the handler as message 100, so parsing and
                                // all view updates happen in handleMessage on the handler's
                                // thread.
                                handler.obtainMessage(100,jsonArray).sendToTarget();
                            }else{
                                ToastUtil.showToast(msg);
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed body ends here with only a stack trace,
                            // and the user sees no message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showToast("请检查网络连接");
                    }
                });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; messages other than 100 are ignored.
     */
    private Handler handler = new Handler()
    {   @Override
        public void handleMessage(Message message)
    {
        if(message.what==100){
            JSONArray jsonArray = (JSONArray) message.obj;
            Gson gson = new Gson();
            List<EvalBean> list=gson.fromJson(jsonArray.toString(),new TypeToken<List<EvalBean>>(){}.getType());
            // Skips a null Gson result; an empty array gives an empty list, and initData still
            // runs and fills the header with no reviews.
            if (list!=null){
                Log.d("评价大小评价大小", list.size()+"");
                adapterList = list;
                initData();
            }
        }
    }
    };
    private void initData() {
        final Context context = getActivity();
        // Returns early once the fragment has no activity, since the adapter and Glide both need a
        // context.
        if (context == null) return;
        adapter = new CommonAdapter<EvalBean>(context,adapterList,R.layout.item_pingjia) {
            @Override
            public void convert(ViewHolder holder, EvalBean bean, int position) {
/*
                姓名，时间，星级，评价内容，标签
*/
                TextView name,time,intro,biaoqian;
                ImageView star;
                name    = holder.getView(R.id.name);
                time    = holder.getView(R.id.time);
                star    = holder.getView(R.id.star);
                intro   = holder.getView(R.id.intro);
                biaoqian = holder.getView(R.id.biaoqian);
                    /*
                    0：有名 其他：匿名
                     */
                if (bean.getAnonym()==0){
                    name.setText(bean.getPatientName());
                }else {

                    name.setText("匿名用户");
                }

                intro.setText(bean.getEvaluation());
                time.setText(DateUtils.longtoData(bean.getCreateTime()));
                //得到要拆分的标签数组
                String [] biaoqianzi = bean.getEvaluation().split(";");
                // split never returns null, and it returns an empty array only when the text is
                // separators alone, such as ";". In that case the tag view is hidden and intro
                // keeps the full text set above.
                if (biaoqianzi !=null && biaoqianzi.length>0){
                    //截取标签
                    intro.setText(biaoqianzi[0]);
                    biaoqian.setText(bean.getEvaluation().replaceFirst(java.util.regex.Pattern.quote(biaoqianzi[0]+""),""));
                    biaoqian.setVisibility(View.VISIBLE);
                }else {
                    biaoqian.setVisibility(View.GONE);
                }

                    /*       0,未评分  1 一个星","2 两个星 3 3个星 4 4个星 5，5个星*/
                switch (bean.getStarLevel()){
                    case 0:  //未评分
                        Glide.with(context).load(R.drawable.gifstar1).asGif().into(star);
                        break;
                    case 1:  //一颗星
                        Glide.with(context).load(R.drawable.gifstar2).asGif().into(star);
                        break;
                    case 2:  //2颗星
                        Glide.with(context).load(R.drawable.gifstar4).asGif().into(star);
                        break;
                    case 3: //3颗星
                        Glide.with(context).load(R.drawable.gifstar6).asGif().into(star);
                        break;
                    case 4: //4颗星
                        Glide.with(context).load(R.drawable.gifstar8).asGif().into(star);
                        break;
                    case 5: //5颗星
                        Glide.with(context).load(R.drawable.gifstar10).asGif().into(star);
                        break;
                }

            }
        };
        listview.setAdapter(adapter);
        // The header is filled only when the doctor info was parsed; otherwise the layout's
        // default contents remain.
        if (doctorBean!=null){
            GlideUtil.GlideImageForYuan(doctorBean.getHeadImage(),doctorHead,R.drawable.yyzw,90);
            // Any type other than "doctor" switches the badge to the nurse image; for "doctor" the
            // layout's own image stays.
            if (!doctorBean.getDoctorType().equals("doctor")){
                doctortype.setImageResource(R.drawable.typehusi);
            }
            serviceTimeTv.setText(doctorBean.getServiceTime()+"次");
            workAgeTv.setText(doctorBean.getWorkAge()+"年");
            distanceTv.setText(doctorBean.getLength()+"km");
            // The literal text "null" is treated like an empty introduction, leaving the layout's
            // default text in place.
            if (!TextUtils.isEmpty(doctorBean.getIntroduction())&&!doctorBean.getIntroduction().equals("null")){
                intro.setText(doctorBean.getIntroduction());
            }
            // Adds one tag view per specialty, in list order, through addView.
            if(doctorBean.getSpeciallist()!=null&&doctorBean.getSpeciallist().size()>0){
                for(int i=0;i<doctorBean.getSpeciallist().size();i++){
                    addView(i,doctorBean.getSpeciallist().get(i));
                }
            }
        }
    }


    /**
     * @param index 第几个view
     * @param s 要显示的字符串
     */
    public void addView(int index,String s) {
        // Empty or null strings are skipped, and the index still advances, so the next tag keeps
        // its own list position as its id.
        if (!TextUtils.isEmpty(s)){
            final TextView tv1 = new TextView(getActivity());
            tv1.setId(index);
            tv1.setText(s);
            // Padding and margins are raw pixel values, while setTextSize(16) is in scaled pixels.
            tv1.setPadding(10, 5, 10, 5);
            tv1.setTextColor(0xFFFFFFFF);
            tv1.setTextSize(16);
            tv1.setGravity(4);
            tv1.setBackgroundResource(R.drawable.round_blue_bg);
            LinearLayout.LayoutParams lp1 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(20, 10, 10, 10);
            tv1.setLayoutParams(lp1);
            // Inserts each tag before the layout's last child, keeping that child at the end. With
            // one child X, adding A at index 0 gives [A, X], then B at index 1 gives [A, B, X]. On
            // an empty layout the index is -1, which ViewGroup treats as append.
            vg.addView(tv1, vg.getChildCount() - 1);
        }
    }



    /**
     * Host activity listener set in onAttach; getData's success path passes the parsed doctor info
     * to it.
     */
    CallBackValue callBackValue;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //获取activity传递过来的回调接口
        callBackValue = (CallBackValue) getActivity();
    }
    /*
    * 定义一个回调接口，用于向指定的activity传值
    * 通信的方式就是使用接口
    * */
    public interface CallBackValue {
        /**
         * Called once per successful response, before the review list is built.
         */
        public void SendMessageValue(DoctorDetailInfo.DoctInfoBean doctorBean);

    }
}
