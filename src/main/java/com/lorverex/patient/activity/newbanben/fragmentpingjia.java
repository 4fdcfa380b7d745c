/*
 * Shows a paged list of evaluations for the id passed in as did, with tappable category counts
 * (all, good, middle, bad) and a flow of label tags above the list. onCreateView wires each
 * category row to set mtype and reload page 1, reads did from the arguments and starts the first
 * load; onRefresh handles reloads and load-more. Every request goes to the same endpoint. Each
 * successful response rewrites the counts and rebuilds the label tags, and tapping a tag reloads
 * page 1 filtered by that label. pageNo, label and mtype are state that later loads read, so a
 * load-more keeps the current type and label filters.
 */
package com.lorverex.patient.activity.newbanben;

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
import com.lorverex.patient.van.base.BaseListFragment;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.DateUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.XCFlowLayout;
import com.lorverex.patient.van.view.pull.BaseViewHolder;

public class fragmentpingjia extends BaseListFragment<xinpingjiainfo.InfoBean> {
    @Bind(R.id.tv_all)
    TextView tvAll;
    @Bind(R.id.tv_good)
    TextView tvGood;
    @Bind(R.id.tv_mid)
    TextView tvMid;
    @Bind(R.id.tv_bad)
    TextView tvBad;
    /**
     * Tappable rows around the four counts; each click sets mtype and reloads from page 1.
     */
    LinearLayout line_good, line_mid, line_bad, line_all;
    /**
     * The last page loaded into the list. A refresh sets it back to 1, and a load-more advances it
     * when the next page brings data.
     */
    private int pageNo = 1;
    /**
     * The label last tapped, so loading more goes on with that label's pages; a refresh or a tab
     * tap clears it.
     */
    private String label = "";
    /**
     * Rows asked for per request, sent as "rows".
     */
    private int pageSize = 10;
    /**
     * Read from the "did" argument and sent as buserId; it stays 0 when the fragment has no
     * arguments.
     */
    private int did = 0;
    /**
     * Type filter sent with every request: "good", "bad", "common", or empty for all. The category
     * rows set it, and load-more keeps it.
     */
    String mtype = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Flow container for the label tags; it is emptied and refilled on each successful response.
     */
    private XCFlowLayout vg;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding right after inflating sets tvAll and the other counts before any response can
        // arrive.
        view = inflater.inflate(R.layout.fragment_pingjia, container, false);
        ButterKnife.bind(this, view);
        line_good=view.findViewById(R.id.line_good);
        line_mid=view.findViewById(R.id.line_mid);
        line_bad=view.findViewById(R.id.line_bad);
        line_all=view.findViewById(R.id.line_all);
        vg=view.findViewById(R.id.vg);
        line_good.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                mtype="good";
                // initData(1) restarts at page 1, which also clears label, so switching category
                // drops any label filter.
                initData(1);
            }
        });
        line_bad.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                mtype="bad";
                initData(1);
            }
        });
        line_mid.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                mtype="common";
                initData(1);
            }
        });
        line_all.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                mtype="";
                initData(1);
            }
        });

        setUpView(view);

        // Without arguments nothing loads until the user taps a row or a refresh asks for data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            did = bundle.getInt("did");
            initData(1);
        }
        return view;
    }

    // Loads the evaluation counts, label tags and evaluation list for the current type filter.
    private void initData(final int flag) {
        // Session values are read again from SpUtil on every call.
        final String phoneNo = SpUtil.getString(getActivity(), "phoneNo", "");
        SpUtil.getString(getActivity(), "clientId", "");
        final String sessionKey = SpUtil.getString(getActivity(), "sessionKey", "");

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("sessionKey", sessionKey + "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("version", "5.0");
        // flag 1 always asks for page 1; any other flag asks for the page after pageNo. For
        // example, with pageNo 3 a load-more requests page 4.
        final int page = flag == 1 ? 1 : pageNo + 1;
        // Only a first-page load drops the label filter; load-more keeps it, so paging after a tag
        // tap stays within that label.
        if (page == 1) {
            label = "";
        }
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageNo", page + "");
        // pageNo and page carry the same number.
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("page", page + "");
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("phoneNo", phoneNo + "");
        OkHttpClientManager.Param param6 = new OkHttpClientManager.Param("rows", pageSize + "");
        OkHttpClientManager.Param param7 = new OkHttpClientManager.Param("buserId", did + "");
        OkHttpClientManager.Param param8 = new OkHttpClientManager.Param("type", mtype);
        OkHttpClientManager.Param[] params = {param1, param2, param3, param4, param5, param6, param7, param8};
        // evaLabel is sent only when a label is set: copyOf grows the eight-item array to nine,
        // and the new last slot takes the label.
        if (!label.equals("")) {
            params = java.util.Arrays.copyOf(params, params.length + 1);
            params[params.length - 1] = new OkHttpClientManager.Param("evaLabel", label);
        }

        OkHttpClientManager.postAsyn("https://service.example/app/user/listBrokerEvaluat.do", params,
                new OkHttpClientManager.ResultCallback<xinpingjiainfo>() {
                    @Override
                    public void onError(Request request, Exception e) {


                        Log.i("getdata9935", e.toString());
                        // On failure pageNo, mDataList and the counts stay as they were; only the
                        // refresh indicator is stopped.
                        recycler.onRefreshCompleted();


                    }

                    @Override
                    public void onResponse(xinpingjiainfo pingjiafinfo) {

                        Log.i("getdata9935", pingjiafinfo.toString());
                        // A code of 1 means success; anything else goes to the toast branch below.
                        if (pingjiafinfo.getCode() == 1) {


                            if (pingjiafinfo != null && tvAll != null) {
                                tvAll.setText(pingjiafinfo.getEinfo().getAllEvaluat() + "");
                                tvGood.setText(pingjiafinfo.getEinfo().getGoodEvaluat() + "");
                                tvBad.setText(pingjiafinfo.getEinfo().getBadEvaluat() + "");
                                tvMid.setText(pingjiafinfo.getEinfo().getCommonEvaluat() + "");
                                // Tags are rebuilt from tempInfo and labels with count 0 are
                                // skipped. The tag text adds the count, so label X with count 3
                                // shows "X(3)", while a tap filters by the bare label.
                                vg.removeAllViews();
                                boolean modi=false;
                                for (int i = 0; pingjiafinfo.getTempInfo().size() > i; i++) {
                                    if(pingjiafinfo.getTempInfo().get(i).getCount()!=0){
                                        addView(i, pingjiafinfo.getTempInfo().get(i).getEvaLabel()+"("+pingjiafinfo.getTempInfo().get(i).getCount()+")", pingjiafinfo.getTempInfo().get(i).getEvaLabel());
                                  modi=true;
                                    }
                                }
                                // When every label count was zero the tag container is hidden.
                                if(!modi){
                                    vg.setVisibility(View.GONE);
                                }
                                // A first page replaces mDataList; a later page with data is
                                // appended to it.
                                if (page == 1) {
                                    pageNo = 1;
                                    mDataList = pingjiafinfo.getInfo();
                                } else if (mDataList != null && pingjiafinfo.getInfo() != null && pingjiafinfo.getInfo().size() != 0) {
                                    pageNo = page;
                                    mDataList.addAll(pingjiafinfo.getInfo());
                                }
                                // After an empty later page the existing list is still non-empty,
                                // so this branch runs and only refreshes.
                                if (mDataList != null && mDataList.size() != 0) {
                                    recycler.IsShowNoDataImageView(false);
                                    adapter.notifyDataSetChanged(); // Refresh data.
                                    recycler.onRefreshCompleted();// Complete the refresh data.
                                } else {
                                    // The no-data image is shown only while nothing beyond the
                                    // first page has been loaded.
                                    if (pageNo == 1) {
                                        recycler.IsShowNoDataImageView(true);
                                        // It is set to null before notifyDataSetChanged, so the
                                        // base adapter must treat null as empty. The refresh
                                        // indicator is completed after this branch.
                                        mDataList=null;
                                        adapter.notifyDataSetChanged(); // Refresh data.
                                    }
                                    recycler.onRefreshCompleted();// Complete the refresh data.
                                }
                            }
                        } else {
                            // A non-1 code shows the server message and ends the refresh. The UI
                            // keeps its previous state.
                            ToastUtil.showToast(pingjiafinfo.getMsg() + "");
                            recycler.onRefreshCompleted();
                        }

                    }
                });

    }

    /**
     * Every row uses item_pingjia; viewType is not consulted.
     */
    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pingjia, parent, false);
        return new SampleViewHolder(view);
    }


    @Override
    public void onRefresh(int refreshType) {
        if (refreshType == 1) {
            initData(1);
        } else if (refreshType == 2) {
            initData(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Binds one InfoBean from mDataList into a list row.
     */
    class SampleViewHolder extends BaseViewHolder {

        TextView time;
        TextView name;
        TextView intro;
        ImageView head;
        TextView biaoqian;

        public SampleViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time=(TextView) itemView.findViewById(R.id.time);
            head = (ImageView) itemView.findViewById(R.id.star);
            intro = (TextView) itemView.findViewById(R.id.intro);
            biaoqian = (TextView) itemView.findViewById(R.id.biaoqian);


        }

        @Override
        public void onBindViewHolder(final int position) {
            // position indexes mDataList directly, so it must lie within the list the adapter was
            // last notified of.
            xinpingjiainfo.InfoBean info = mDataList.get(position);
            // Entries without evaluation text return before any view in the row is set.
            if (info.getEvaluation() == null) {
                return;
            }
            // The text is split on ';'. For "Great service;tag1;tag2", element 0 is "Great
            // service"; an empty string gives a single empty element.
            String[] aryPingjia = info.getEvaluation().split(";");

            // anonym 0 shows the user name; any other value shows a fixed placeholder name.
            if (info.getAnonym() == 0) { // 匿名就不显示
                name.setText(info.getUserName());
            } else {
                name.setText("匿名用户");
            }
            if (aryPingjia.length >= 1) {
                intro.setText(aryPingjia[0]);
            }


            if (aryPingjia.length > 1) {
                // Everything after the first separator is shown as tags. In the example, "Great
                // service" has 13 characters, so substring(14) yields "tag1;tag2".
                biaoqian.setText(info.getEvaluation().substring(aryPingjia[0].length() + 1));
            } else {
                biaoqian.setText("");
            }
            // createTime is passed as a long to DateUtils.longtoData for display.
            time.setText(DateUtils.longtoData(info.getCreateTime()));
            // Star levels 0 to 5 each pick their own animated star image; any other level loads
            // nothing into head.
            if (info.getStarLevel() == 0) {
                Glide.with(getActivity()).load(R.drawable.gifstar1).asGif().into(head);
            } else if (info.getStarLevel() == 1) {
                Glide.with(getActivity()).load(R.drawable.gifstar2).asGif().into(head);
            } else if (info.getStarLevel() == 2) {
                Glide.with(getActivity()).load(R.drawable.gifstar4).asGif().into(head);
            } else if (info.getStarLevel() == 3) {
                Glide.with(getActivity()).load(R.drawable.gifstar6).asGif().into(head);
            } else if (info.getStarLevel() == 4) {
                Glide.with(getActivity()).load(R.drawable.gifstar8).asGif().into(head);
            } else if (info.getStarLevel() == 5) {
                Glide.with(getActivity()).load(R.drawable.gifstar10).asGif().into(head);
            }




        }

        /**
         * Row taps do nothing.
         */
        @Override
        public void onItemClick(View v, int position) {

        }



    }

    /**
     * Adds one label tag to vg. selfid becomes the view id, mSpecialty the shown text and evaLabel
     * the value a tap filters by; empty text adds nothing.
     */
    public void addView(int selfid, String mSpecialty,String evaLabel) {
        Log.i("bianqianpj1","add");
        if (!TextUtils.isEmpty(mSpecialty)) {

            // Clickable label tag that reloads the list filtered by this label.
            TextView mTextView = new TextView(getActivity());
            // The ids are tempInfo indexes, so they repeat on every rebuild; vg is emptied before
            // each rebuild.
            mTextView.setId(selfid);
            mTextView.setTag(false);


            mTextView.setText(mSpecialty);

            mTextView.setPadding(10, 5, 10, 5);

            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(16);
            mTextView.setGravity(4);
           mTextView.setBackgroundResource(R.drawable.round_blue_bg);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("ssssyu",mSpecialty);
                    // The tap requests page 1 itself instead of going through initData, so pageNo
                    // and label are set first. A later initData(2) then sends this label as
                    // evaLabel and asks for page 2.
                    pageNo = 1;
                    label = evaLabel;
                    final String phoneNo = SpUtil.getString(getActivity(), "phoneNo", "");
                    SpUtil.getString(getActivity(), "clientId", "");
                    final String sessionKey = SpUtil.getString(getActivity(), "sessionKey", "");

                    OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("sessionKey", sessionKey + "");
                    OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("version", "5.0");
                    OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageNo", pageNo + "");
                    OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("page", pageNo + "");
                    OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("phoneNo", phoneNo + "");
                    OkHttpClientManager.Param param6 = new OkHttpClientManager.Param("rows", pageSize + "");
                    OkHttpClientManager.Param param7 = new OkHttpClientManager.Param("buserId", did + "");
                    // mtype is still sent, so the label filter combines with the current category.
                    OkHttpClientManager.Param param8 = new OkHttpClientManager.Param("type", mtype);
                    OkHttpClientManager.Param param9 = new OkHttpClientManager.Param("evaLabel", evaLabel);

                    OkHttpClientManager.postAsyn("https://service.example/app/user/listBrokerEvaluat.do", new OkHttpClientManager.Param[]{param1, param2, param3, param4, param5, param6, param7,param8,param9},
                            new OkHttpClientManager.ResultCallback<xinpingjiainfo>() {
                                @Override
                                public void onError(Request request, Exception e) {


                                    Log.i("getdata9935", e.toString());
                                    recycler.onRefreshCompleted();


                                }

                                @Override
                                public void onResponse(xinpingjiainfo pingjiafinfo) {

                                    Log.i("getdata993527", pingjiafinfo.toString());
                                    if (pingjiafinfo.getCode() == 1) {
                                        // The bound views are null once onDestroyView has run.
                                        if (tvAll == null) {
                                            return;
                                        }
                                        tvAll.setText(pingjiafinfo.getEinfo().getAllEvaluat() + "");
                                        tvGood.setText(pingjiafinfo.getEinfo().getGoodEvaluat() + "");
                                        tvBad.setText(pingjiafinfo.getEinfo().getBadEvaluat() + "");
                                        tvMid.setText(pingjiafinfo.getEinfo().getCommonEvaluat() + "");
                                        vg.removeAllViews();
                                        boolean modi=false;
                                        for (int i = 0; pingjiafinfo.getTempInfo().size() > i; i++) {

                                            if(pingjiafinfo.getTempInfo().get(i).getCount()!=0){
                                                addView(i, pingjiafinfo.getTempInfo().get(i).getEvaLabel()+"("+pingjiafinfo.getTempInfo().get(i).getCount()+")", pingjiafinfo.getTempInfo().get(i).getEvaLabel());
                                                modi=true;
                                            }

                                        }
                                        if(!modi){
                                            vg.setVisibility(View.GONE);
                                        }
                                        // This request is always page 1, so the result replaces
                                        // mDataList outright instead of being appended.
                                        mDataList = pingjiafinfo.getInfo();
                                        if (mDataList != null && mDataList.size() != 0) {
                                            recycler.IsShowNoDataImageView(false);
                                            adapter.notifyDataSetChanged(); // Refresh data.
                                            recycler.onRefreshCompleted();// Complete the refresh data.
                                        } else {
                                            // pageNo was set to 1 by the tap, so an empty result
                                            // always shows the no-data image.
                                            if (pageNo == 1) {
                                                recycler.IsShowNoDataImageView(true);
                                                mDataList=null;
                                                adapter.notifyDataSetChanged(); // Refresh data.
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToast(pingjiafinfo.getMsg() + "");
                                    }

                                }
                            });



                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20,20,20,20);
            mTextView.setLayoutParams(layoutParams);

            // The tag goes in just before the current last child. With three children present, it
            // is inserted at index 2.
            vg.addView(mTextView, vg.getChildCount() - 1);


        }
    }

}
