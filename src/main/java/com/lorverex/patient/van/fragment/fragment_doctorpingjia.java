/*
 * Shows a paged list of one doctor's evaluations, with per-category counts and a strip of tappable
 * label chips, all fetched from the same listDoctorEvaluat endpoint. The doctor id comes from the
 * fragment arguments. Tapping a category row sets mtype and reloads page 1, and tapping a chip
 * sets label and reloads page 1 filtered by it; pull-to-refresh and load-more arrive through
 * onRefresh. Each successful reply rewrites the counts and rebuilds the chips, then either
 * replaces mDataList or appends the next page to it, and SampleViewHolder draws rows from that
 * list. pageNo, label and mtype are the state these paths share.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.base.BaseListFragment;
import com.lorverex.patient.van.bean.pingjiafinfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.tool.OkHttpClientManager.Param;
import com.lorverex.patient.van.util.DateUtils;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.XCFlowLayout;
import com.lorverex.patient.van.view.pull.BaseViewHolder;

/**
 * Rows are pingjiafinfo.InfoBean; mDataList, adapter, recycler and view come from
 * BaseListFragment.
 */
public class fragment_doctorpingjia extends BaseListFragment<pingjiafinfo.InfoBean>  {

    /**
     * Total, good, middle and bad counts, filled from getEinfo() on every successful reply and
     * nulled by ButterKnife on unbind.
     */
    @Bind(R.id.tv_all)
    TextView tvAll;


    @Bind(R.id.tv_mid)
    TextView tvMid;

    @Bind(R.id.tv_good)
    TextView tvGood;

    @Bind(R.id.tv_bad)
    TextView tvBad;
    /**
     * Category rows; a tap stores its category in mtype and reloads page 1.
     */
    LinearLayout line_good, line_mid, line_bad, line_all;
    /**
     * Holds the label chips, rebuilt from getTempInfo() on every successful reply.
     */
    private XCFlowLayout vg;
    /**
     * The last page loaded. A refresh or a label tap starts again at page 1, and loading more
     * requests the page after it.
     */
    private int pageNo = 1;
    /**
     * The label last tapped, so loading more goes on with that label's pages; a refresh or a
     * category tap clears it.
     */
    private String label = "";
    private int pageSize = 10;
    /**
     * Doctor id from the "did" argument; it stays 0 when the key is absent.
     */
    private int did = 0;
    /**
     * Category sent as type: "good", "bad", "common", or empty for all. It is kept across
     * refreshes, load-more and chip taps until another row is tapped.
     */
    String mtype = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pingjia, container, false);

        ButterKnife.bind(this, view);
        line_good = (LinearLayout) view.findViewById(R.id.line_good);
        line_mid = (LinearLayout) view.findViewById(R.id.line_mid);
        line_bad = (LinearLayout) view.findViewById(R.id.line_bad);
        line_all = (LinearLayout) view.findViewById(R.id.line_all);
        vg = (XCFlowLayout) view.findViewById(R.id.vg);
        // Each category tap reloads from page 1, which inside initData also clears any chosen
        // label.
        line_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mtype = "good";
                initData(1);
            }
        });
        line_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mtype = "bad";
                initData(1);
            }
        });

        line_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mtype = "common";
                initData(1);
            }
        });
        line_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mtype = "";
                initData(1);
            }
        });

        setUpView(view);
        // The first load runs only when arguments were supplied; otherwise the list stays empty
        // until a refresh or a tap.
        Bundle bd = getArguments();
        if (bd != null) {
            did = bd.getInt("did");
            initData(1);
        }
        return view;
    }

    /**
     * Type 1 reloads page 1; type 2 requests the next page and appends it to the list.
     */
    private void initData(final int type) {
        // Load-more asks for the page after the last one loaded, e.g. pageNo 3 gives page 4. A
        // refresh, or load-more before any list exists, asks for page 1. pageNo itself changes
        // only when the reply arrives.
        final int page = (type == 2 && mDataList != null) ? pageNo + 1 : 1;
        // Starting over drops the label filter, so a pull-down refresh after a chip tap shows
        // evaluations for all labels again.
        if (page == 1) {
            label = "";
        }
        String seesionKey = GetPreference.getSessionKey(getActivity());
        // Session key from preferences, fixed version, page, page size, doctor id and category.
        Param params[] = {new Param("sessionKey", "" + seesionKey), new Param("version", "5.0"), new Param("pageNo", "" + page),
                new Param("pageSize", "" + pageSize),
                new Param("doctorId", "" + did),  new Param("type", mtype)};
        // The label filter is sent only when one is set; the array grows by one so that evaLabel
        // follows the other params.
        if (!label.equals("")) {
            params = java.util.Arrays.copyOf(params, params.length + 1);
            params[params.length - 1] = new Param("evaLabel", label);
        }
        // page is captured as final, so the reply is applied to the page that was asked for even
        // if pageNo has changed in the meantime.
        OkHttpClientManager.postAsyn("https://service.example/app/patient/listDoctorEvaluat.do", params,  new OkHttpClientManager.ResultCallback<pingjiafinfo>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata9935", e.toString());
                // A failed request still ends the list's refresh state.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(pingjiafinfo pingjiafinfo) {
                Log.i("getdata9935", pingjiafinfo.toString());
                // The bound views are gone once the view has been destroyed.
                if (tvAll == null) {
                    return;
                }
                // Code 1 is success; any other code shows the server's message as a toast and ends
                // the refresh.
                if (pingjiafinfo.getCode() == 1) {
                    if (pingjiafinfo != null) {
                        boolean ishave=false;
                        tvAll.setText("" + pingjiafinfo.getEinfo().getAllEvaluat());
                        tvGood.setText("" + pingjiafinfo.getEinfo().getGoodEvaluat());
                        tvBad.setText("" + pingjiafinfo.getEinfo().getBadEvaluat());
                        tvMid.setText("" + pingjiafinfo.getEinfo().getCommonEvaluat());
                        vg.removeAllViews();
                        // Chips are made only for labels with a nonzero count, each titled
                        // label(count), e.g. a label with count 3 ends in "(3)"; the index i
                        // becomes the chip's view id.
                        for (int i = 0; pingjiafinfo.getTempInfo().size() > i; i++) {
                            if(pingjiafinfo.getTempInfo().get(i).getCount()!=0){
                                addView(i, pingjiafinfo.getTempInfo().get(i).getEvaLabel()+"(" + pingjiafinfo.getTempInfo().get(i).getCount()+")", pingjiafinfo.getTempInfo().get(i).getEvaLabel());
                                ishave=true;
                            }

                        }
                        // The flow layout is hidden while a response has no labels and shown
                        // again when one does.
                        if(!ishave){
                            vg.setVisibility(View.GONE);
                        } else {
                            vg.setVisibility(View.VISIBLE);
                        }

                        // A refresh replaces the list with page 1; loading more appends the
                        // next page to it.
                        if (page > 1) {
                            if (mDataList != null && pingjiafinfo.getInfo() != null && pingjiafinfo.getInfo().size() != 0) {
                                mDataList.addAll(pingjiafinfo.getInfo());
                                pageNo = page;
                            }
                        } else {
                            // A page-1 reply replaces the list outright, even when getInfo() is
                            // null.
                            pageNo = 1;
                            mDataList = pingjiafinfo.getInfo();
                        }
                        if (mDataList != null && mDataList.size() != 0) {
                            recycler.IsShowNoDataImageView(false);
                            adapter.notifyDataSetChanged();
                            recycler.onRefreshCompleted();
                        } else {
                            // Only an empty first page shows the no-data image and clears the
                            // list; an empty load-more just ends the refresh and keeps the rows
                            // already shown.
                            if (pageNo == 1) {
                                //第一页就无数据，显示无数据的界面
                                recycler.IsShowNoDataImageView(true);
                                mDataList = null;
                                adapter.notifyDataSetChanged();
                            }
                            recycler.onRefreshCompleted();
                        }

                    }

                } else {
                    ToastUtil.showToast("" + pingjiafinfo.getMsg());
                    recycler.onRefreshCompleted();
                }


            }
        });
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pingjia, parent, false);
        return new SampleViewHolder(v);
    }

    /**
     * Row views for one evaluation: author name, time, comment text, its labels and a star image.
     */
    class SampleViewHolder extends BaseViewHolder {
        TextView name, time, intro,biaoqian;
        ImageView head;

        public SampleViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            head = (ImageView) itemView.findViewById(R.id.star);
            intro = (TextView) itemView.findViewById(R.id.intro);
            biaoqian=(TextView) itemView.findViewById(R.id.biaoqian);
        }

        @Override
        public void onBindViewHolder(int position) {

            // A row without evaluation text returns early and leaves its views as they were.
            final pingjiafinfo.InfoBean data = mDataList.get(position);
            if(data.getEvaluation()==null){
                return;
            }
           // Text before the first semicolon is the comment and the rest is its labels: "nice;a;b"
           // gives intro "nice" and biaoqian "a;b". split drops trailing empty parts, so "nice;"
           // yields one part and an empty biaoqian.
           String[] sPlit=data.getEvaluation().split(";");
            if (data.getAnonym() == 0) {//0是否匿名0：公开评论，1：匿名评论
                name.setText(data.getPatientName());
            } else {
                // Any nonzero anonym value shows a fixed anonymous name instead of the patient's.
                name.setText("匿名用户");
            }
            if(sPlit.length>=1)
                intro.setText(sPlit[0]);
            if(sPlit.length>1)
                biaoqian.setText(data.getEvaluation().substring(sPlit[0].length() + 1));
            else
                biaoqian.setText("");

            time.setText(DateUtils.longtoData(data.getCreateTime()));
            // Star levels 0 to 5 each load their own animated GIF through Glide; any other level
            // loads nothing into the image.
            if (data.getStarLevel() == 0) {
                Glide.with(getActivity()).load(R.drawable.gifstar1).asGif().into(head);
            } else if (data.getStarLevel() == 1) {
                Glide.with(getActivity()).load(R.drawable.gifstar2).asGif().into(head);
            } else if (data.getStarLevel() == 2) {
                Glide.with(getActivity()).load(R.drawable.gifstar4).asGif().into(head);
            } else if (data.getStarLevel() == 3) {
                Glide.with(getActivity()).load(R.drawable.gifstar6).asGif().into(head);
            } else if (data.getStarLevel() == 4) {
                Glide.with(getActivity()).load(R.drawable.gifstar8).asGif().into(head);
            } else if (data.getStarLevel() == 5) {
                Glide.with(getActivity()).load(R.drawable.gifstar10).asGif().into(head);
            }

        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    @Override
    public void onRefresh(int mode) {
        // Mode 1 reloads page 1 and mode 2 loads the next page; other modes do nothing.
        if (mode == 1) {
            initData(1);
        } else if (mode == 2) {
            initData(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound count views through the generated binder; the tvAll null check in
        // both reply handlers depends on this.
        ButterKnife.unbind(this);
    }

    /**
     * Makes one clickable chip and inserts it into vg. id is the label's index, mSpecialty the
     * shown text and evaLabel the raw label sent when the chip is tapped; empty text adds nothing.
     */
    public void addView(int id, final String mSpecialty, final String evaLabel) {
        Log.i("bianqianpj1", "add");
        if (!TextUtils.isEmpty(mSpecialty)) {

            final TextView textView = new TextView(getActivity());
            textView.setId(id);
            textView.setTag(Boolean.valueOf(false));
            textView.setText(mSpecialty);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(16);
            textView.setGravity(4);
            textView.setBackgroundResource(R.drawable.round_blue_bg);
            // Clicking a label reloads the evaluations filtered by that label
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.i("ssssyu", mSpecialty);
                    // A chip tap resets to page 1 and stores the label, so a following load-more
                    // through initData(2) asks for page 2 with the same label and category.
                    pageNo = 1;
                    label = evaLabel;
                    String seesionKey = GetPreference.getSessionKey(getActivity());
                    // The same request initData makes for page 1, except that evaLabel is always
                    // included.
                    Param params[] = {new Param("sessionKey", "" + seesionKey), new Param("version", "5.0"), new Param("pageNo", "" + pageNo),new Param("type", mtype),
                            new Param("pageSize", "" + pageSize),
                            new Param("doctorId", "" + did),  new Param("evaLabel", evaLabel)};
                    OkHttpClientManager.postAsyn("https://service.example/app/patient/listDoctorEvaluat.do", params,  new OkHttpClientManager.ResultCallback<pingjiafinfo>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata9935", e.toString());
                            recycler.onRefreshCompleted();
                        }

                        @Override
                        public void onResponse(pingjiafinfo pingjiafinfo) {
                            Log.i("getdata9935", pingjiafinfo.toString());
                            if (tvAll == null) {
                                return;
                            }
                            if (pingjiafinfo.getCode() == 1) {
                                if (pingjiafinfo != null) {
                                    boolean ishave=false;
                                    tvAll.setText("" + pingjiafinfo.getEinfo().getAllEvaluat());
                                    tvGood.setText("" + pingjiafinfo.getEinfo().getGoodEvaluat());
                                    tvBad.setText("" + pingjiafinfo.getEinfo().getBadEvaluat());
                                    tvMid.setText("" + pingjiafinfo.getEinfo().getCommonEvaluat());
                                    // Chips are rebuilt from this reply, so each rebuilt chip
                                    // filters by its own label when tapped.
                                    vg.removeAllViews();
                                    for (int i = 0; pingjiafinfo.getTempInfo().size() > i; i++) {
                                        if(pingjiafinfo.getTempInfo().get(i).getCount()!=0){
                                            addView(i, pingjiafinfo.getTempInfo().get(i).getEvaLabel()+"(" + pingjiafinfo.getTempInfo().get(i).getCount()+")", pingjiafinfo.getTempInfo().get(i).getEvaLabel());
                                            ishave=true;
                                        }

                                    }
                                    if(!ishave){
                                        vg.setVisibility(View.GONE);
                                    }

                                    // The filtered first page always replaces the list. pageNo was
                                    // set to 1 before the request, so an empty reply shows the
                                    // no-data image.
                                    mDataList = pingjiafinfo.getInfo();
                                    if (mDataList != null && mDataList.size() != 0) {
                                        recycler.IsShowNoDataImageView(false);
                                        adapter.notifyDataSetChanged();
                                        recycler.onRefreshCompleted();
                                    } else {
                                        if (pageNo == 1) {
                                            //第一页就无数据，显示无数据的界面
                                            recycler.IsShowNoDataImageView(true);
                                            mDataList = null;
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                }

                            } else {
                                ToastUtil.showToast("" + pingjiafinfo.getMsg());
                            }


                        }
                    });



                }

            });

            // Wrap-content size with 20-pixel margins on every side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 20, 20, 20);
            textView.setLayoutParams(lp);
            // Inserted at index childCount - 1, before the current last child; into an empty vg
            // that index is -1.
            vg.addView(textView, vg.getChildCount() - 1);
        }
    }
}
