/*
 * Shows a paged list of evaluations for the id passed in the arguments, with per-rating totals and
 * a row of label chips above the list. Each load posts the session key, page, page size, id,
 * rating type and an optional label to the evaluation endpoint. The callback updates the four
 * counts and rebuilds the chips from the response, then replaces or extends mDataList and notifies
 * the inherited adapter and recycler. Rating rows set mtype and reload from page 1, and chip taps
 * send a label-filtered request of their own. The base class drives refresh and load-more through
 * onRefresh, and pageNo, label and mtype are the state later loads read.
 */
package com.lorverex.patient.van.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.base.BaseListFragment;
import com.lorverex.patient.van.bean.MedPjInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.DateUtils;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.XCFlowLayout;
import com.lorverex.patient.van.view.pull.BaseViewHolder;

/**
 * 药品评价查询接口(/patient/listMedStoreEvaluat.do )
 */
public class fragment_medcinepingjia extends BaseListFragment<MedPjInfo.InfoBean> {

    /**
     * Flow layout holding the label chips; it is cleared and refilled on every successful
     * response.
     */
    private XCFlowLayout vg;
    /**
     * The last page loaded into the list: a refresh or a label sets it back to 1, and a load-more
     * advances it when the next page brings data. The empty-result handling only resets the list
     * when this is 1.
     */
    private int pageNo = 1;
    /**
     * The label last tapped, so loading more goes on with that label's pages; a refresh or a
     * rating row tap clears it.
     */
    private String label = "";
    /**
     * Rows requested per page, sent as pageSize on every request.
     */
    private int pageSize = 100;
    /**
     * Id read from the msid argument and sent as msId; it stays 0 when there are no arguments.
     */
    private int did=0;
    LinearLayout  line_good,line_mid,line_bad,line_all;
    @Bind(R.id.tv_all)
    TextView tvAll;
    @Bind(R.id.tv_good)
    TextView tvGood;
    @Bind(R.id.tv_mid)
    TextView tvMid;
    @Bind(R.id.tv_bad)
    TextView tvBad;
    /**
     * Rating filter sent as the type parameter: empty for all, or good, common or bad as set by
     * the rating rows. It stays set across refreshes and label taps.
     */
    String mtype="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in the inherited view field and bound here, so tvAll to
        // tvBad exist before any request is sent.
        view = inflater.inflate(R.layout.fragment_pingjia, container, false);
        ButterKnife.bind(this, view);
        line_good = (LinearLayout) view.findViewById(R.id.line_good);
        line_mid = (LinearLayout) view.findViewById(R.id.line_mid);
        line_bad = (LinearLayout) view.findViewById(R.id.line_bad);
        line_all = (LinearLayout) view.findViewById(R.id.line_all);
        vg = (XCFlowLayout) view.findViewById(R.id.vg);
        // Each rating row sets only mtype before reloading page 1; the value goes straight into
        // the type parameter.
        line_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mtype="good";
                initData(1);
            }
        });
        line_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mtype="bad";
                initData(1);
            }
        });
        line_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mtype="common";
                initData(1);
            }
        });
        line_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mtype="";
                initData(1);
            }
        });
        setUpView(view);
        // A request is sent here only when arguments exist; getInt gives 0 for a missing msid key.
        Bundle bundle=getArguments();
        if (bundle!=null){
            did=bundle.getInt("msid");
            initData(1);
        }

        return view;
    }

    /**
     * Builds and posts one page request. pageNo changes only in the callback, so a failed or empty
     * load-more leaves it as it was, and the next attempt asks for the same page again. Example:
     * with pageNo 3, initData(2) requests page 4. If page 4 comes back with rows, they are
     * appended and pageNo becomes 4; if it is empty, pageNo stays 3.
     */
    private void initData(int page) {
        String key = GetPreference.getSessionKey(getActivity());
        // Type 1 loads the first page again; type 2 loads the page after the last one loaded.
        final int next = page == 1 ? 1 : pageNo + 1;
        if (next == 1) {
            label = "";
        }
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("sessionKey", key + ""),
                new OkHttpClientManager.Param("version", "5.0"),
                new OkHttpClientManager.Param("pageNo", next + ""),
                new OkHttpClientManager.Param("pageNo", next + ""),
                new OkHttpClientManager.Param("pageSize", pageSize + ""),
                new OkHttpClientManager.Param("msId", did + ""),
                new OkHttpClientManager.Param("type", mtype)
        };
        // evaLabel is added by growing the array by one, and only when a label is set, which is
        // the case for a load-more after a chip tap.
        if (!label.equals("")) {
            params = java.util.Arrays.copyOf(params, params.length + 1);
            params[params.length - 1] = new OkHttpClientManager.Param("evaLabel", label);
        }
        // The callback captures next, so the choice between replacing and appending is fixed when
        // the request is sent, even if fields change while it is pending.
        OkHttpClientManager.postAsyn("https://api.example/service/patient/listMedStoreEvaluat.do", params, new OkHttpClientManager.ResultCallback<MedPjInfo>() {

            @Override
            public void onError(Request request, Exception e) {


                Log.i("getdata9935", "" + e.toString());
                // A failed request only calls onRefreshCompleted; the list, counts and pageNo stay
                // unchanged.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(MedPjInfo stringEntity) {
                Log.i("getdata9935", "" + stringEntity.toString());
                if (tvAll == null) return;
                // Only code 1 is handled as success. Any other code shows the server message in a
                // toast and ends the refresh.
                if (stringEntity.getCode() == 1) {

                    // The four totals are taken from einfo on every successful load, whether it is
                    // page 1 or a later page.
                    tvAll.setText(""+stringEntity.getEinfo().getAllEvaluat());
                    tvGood.setText(""+stringEntity.getEinfo().getGoodEvaluat());
                    tvBad.setText(""+stringEntity.getEinfo().getBadEvaluat());
                    tvMid.setText(""+stringEntity.getEinfo().getCommonEvaluat());
                    // Chips are rebuilt from tempInfo each time. Entries with count 0 are skipped,
                    // and each of the others is shown as label(count), while the bare label is
                    // what a tap sends. Example: label X with count 5 shows X(5) and filters by X,
                    // and the loop index becomes the chip's view id.
                    vg.removeAllViews();
                    boolean isshow=false;
                    for (int i = 0; stringEntity.getTempInfo().size() > i; i++) {
                        if (stringEntity.getTempInfo().get(i).getCount()!=0){
                            addView(i, stringEntity.getTempInfo().get(i).getEvaLabel()+"("+stringEntity.getTempInfo().get(i).getCount()+")",stringEntity.getTempInfo().get(i).getEvaLabel());
                            isshow=true;
                        }

                    }
                    // Hidden when tempInfo is empty or every entry has count 0.
                    if (!isshow){
                        vg.setVisibility(View.GONE);

                    }




                    // A first page replaces the adapter data; a later page with data is appended.
                    if (next == 1) {
                        pageNo = 1;
                        mDataList = stringEntity.getInfo();
                    } else if (mDataList != null && stringEntity.getInfo() != null && stringEntity.getInfo().size() != 0) {
                        pageNo = next;
                        mDataList.addAll(stringEntity.getInfo());
                    }
                    if (mDataList == null || mDataList.size() == 0) {

                        if (pageNo == 1) {
                            recycler.IsShowNoDataImageView(true);
                            mDataList = null;
                            adapter.notifyDataSetChanged();
                        }
                        recycler.onRefreshCompleted();


                    } else {

                        // Rows exist, so the empty-data image is hidden before the adapter
                        // redraws.
                        recycler.IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        recycler.onRefreshCompleted();


                    }


                } else {
                    ToastUtil.showToast("" + stringEntity.getMsg());
                    recycler.onRefreshCompleted();
                }
            }

        });
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach the row; the holder reads
        // mDataList only at bind time.
        View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pingjia, parent, false);
        return new SampleViewHolder(view1);
    }

    @Override
    public void onRefresh(int refreshType) {
        // Maps the base class refresh codes onto initData; codes other than 1 and 2 send nothing.
        if (refreshType == 1) {
            initData(1);
        } else if (refreshType == 2) {
            initData(2);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound TextViews once the view is destroyed; a response that arrives after this
        // finds tvAll null and is dropped.
        ButterKnife.unbind(this);
    }

    /**
     * Adds a label that reloads the evaluations filtered by that label when clicked.
     */
    public void addView(int id, String name, String bqstr) {
        // Empty names add nothing. bqstr is the raw label sent as evaLabel, and name is the
        // display text with its count.
        Log.i("bianqianpj1", "add");

        if (!TextUtils.isEmpty(name)) {
            TextView textView = new TextView(getActivity());
            // The id is the tempInfo index, so ids are unique within one set of chips but repeat
            // across rebuilds.
            textView.setId(id);
            textView.setTag(false);
            textView.setText(name);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16.0f);
            textView.setGravity(4);
            textView.setBackgroundResource(R.drawable.round_blue_bg);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                            // Setting pageNo to 1 and storing the label before sending means a
                            // later load-more asks for page 2 with the same label and rating type.
                            pageNo = 1;
                            label = bqstr;
                            String key = GetPreference.getSessionKey(getActivity());
                            // This request always asks for page 1 with the chip's label and the
                            // current mtype, and its response replaces mDataList instead of
                            // appending to it.
                            OkHttpClientManager.postAsyn("https://api.example/service/patient/listMedStoreEvaluat.do", new OkHttpClientManager.Param[]{
                                    new OkHttpClientManager.Param("sessionKey", key + ""),
                                    new OkHttpClientManager.Param("version", "5.0"),
                                    new OkHttpClientManager.Param("pageNo", pageNo + ""),
                                    new OkHttpClientManager.Param("pageNo", pageNo + ""),
                                    new OkHttpClientManager.Param("pageSize", pageSize + ""),
                                    new OkHttpClientManager.Param("msId", did + ""),
                                    new OkHttpClientManager.Param("type", mtype),
                                    new OkHttpClientManager.Param("evaLabel", bqstr)
                            }, new OkHttpClientManager.ResultCallback<MedPjInfo>() {

                                @Override
                                public void onError(Request request, Exception e) {


                                    Log.i("getdata9935", "" + e.toString());
                                    recycler.onRefreshCompleted();
                                }

                                @Override
                                public void onResponse(MedPjInfo stringEntity) {
                                    Log.i("getdata9935", "" + stringEntity.toString());
                                    if (tvAll == null) return;
                                    if (stringEntity.getCode() == 1) {

                                        // Counts and chips are rebuilt the same way as in
                                        // initData, so the tapped chip is replaced by a new view.
                                        tvAll.setText(""+stringEntity.getEinfo().getAllEvaluat());
                                        tvGood.setText(""+stringEntity.getEinfo().getGoodEvaluat());
                                        tvBad.setText(""+stringEntity.getEinfo().getBadEvaluat());
                                        tvMid.setText(""+stringEntity.getEinfo().getCommonEvaluat());
                                        vg.removeAllViews();
                                        boolean isshow=false;
                                        for (int i = 0; stringEntity.getTempInfo().size() > i; i++) {
                                            if (stringEntity.getTempInfo().get(i).getCount()!=0){
                                                addView(i, stringEntity.getTempInfo().get(i).getEvaLabel()+"("+stringEntity.getTempInfo().get(i).getCount()+")",stringEntity.getTempInfo().get(i).getEvaLabel());
                                                isshow=true;
                                            }

                                        }
                                        if (!isshow){
                                            vg.setVisibility(View.GONE);

                                        }





                                        mDataList = stringEntity.getInfo();
                                        if (mDataList == null || mDataList.size() == 0) {

                                            // On this path pageNo was set to 1 by the tap, so an
                                            // empty result resets the list to null and shows the
                                            // empty-data image.
                                            if (pageNo == 1) {
                                                recycler.IsShowNoDataImageView(true);
                                                mDataList = null;
                                                adapter.notifyDataSetChanged();
                                            }


                                        } else {

                                            recycler.IsShowNoDataImageView(false);
                                            adapter.notifyDataSetChanged();
                                            recycler.onRefreshCompleted();


                                        }


                                    } else {
                                        ToastUtil.showToast("" + stringEntity.getMsg());
                                    }
                                }

                            });


                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置外边距
            params.setMargins(20, 20, 20, 20);
            // The insertion index is childCount - 1. Into an empty vg, -1 appends, and each later
            // chip goes just before the last child. Example: adding A, B, C in that order gives B,
            // C, A.
            textView.setLayoutParams(params);
            // 添加在倒数第二个位置
            vg.addView(textView, vg.getChildCount() - 1);
        }
    }
    /**
     * Row holder for mDataList; as an inner class it reads the fragment's current list and
     * activity each time it binds.
     */
    class SampleViewHolder extends BaseViewHolder {
        TextView name,time,intro,biaoqian;
        ImageView head;

        public SampleViewHolder(View itemView) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.name);
            time=(TextView)itemView.findViewById(R.id.time);
            head=(ImageView)itemView.findViewById(R.id.star);
            intro=(TextView)itemView.findViewById(R.id.intro);
            biaoqian=(TextView)itemView.findViewById(R.id.biaoqian);

        }

        @Override
        public void onBindViewHolder(int position) {
            MedPjInfo.InfoBean infoBean=mDataList.get(position);
            // anonym 0 shows the patient name; any other value shows a fixed anonymous text.
            if (infoBean.getAnonym()==0){
                name.setText(infoBean.getPatientName());
            }else{
                name.setText("匿名评价");
            }



            // The evaluation text is split on semicolons: the first segment goes to intro, and the
            // rest, with the first separator removed, goes to biaoqian. Example: "a;b;c" gives
            // intro "a" and biaoqian "b;c". "a;" splits into one segment because trailing empty
            // strings are dropped, so biaoqian is empty.
            if (infoBean.getEvaluation()!=null&&!infoBean.getEvaluation().equals("")){
                String[] strs= infoBean.getEvaluation().split(";");
                // The intro is set whenever there is at least one segment.
                if (strs.length>0){
                    intro.setText(strs[0]);
                }
                if (strs.length>1){
                    // Pattern.quote stops characters in the first segment from being read as regex
                    // syntax by replaceFirst.
                    biaoqian.setText(infoBean.getEvaluation().replaceFirst(java.util.regex.Pattern.quote(strs[0]+";"),""));
                }else{
                    biaoqian.setText("");
                }
            }else{
                intro.setText("");
                biaoqian.setText("");
            }
            time.setText(DateUtils.longtoData(infoBean.getCreateTime()));
            // Satisfaction values 0 to 5 each pick one of six GIF drawables for the star view; any
            // other value starts no load.
            if (infoBean.getSatisfaction()==0){
                Glide.with(getActivity()).load(R.drawable.gifstar1).asGif().into(head);
            }else if (infoBean.getSatisfaction()==1){
                Glide.with(getActivity()).load(R.drawable.gifstar2).asGif().into(head);
            }else if (infoBean.getSatisfaction()==2){
                Glide.with(getActivity()).load(R.drawable.gifstar4).asGif().into(head);
            }else if (infoBean.getSatisfaction()==3) {
                Glide.with(getActivity()).load(R.drawable.gifstar6).asGif().into(head);
            }else if (infoBean.getSatisfaction()==4) {
                Glide.with(getActivity()).load(R.drawable.gifstar8).asGif().into(head);
            }else if (infoBean.getSatisfaction()==5) {
                Glide.with(getActivity()).load(R.drawable.gifstar10).asGif().into(head);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

}
