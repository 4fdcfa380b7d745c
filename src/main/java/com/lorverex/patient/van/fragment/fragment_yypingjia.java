/*
 * Shows a paged list of patient evaluations for one hospital, with a count for each rating in four
 * header text views. onCreateView inflates the layout, binds the views, and makes each of the four
 * header rows set a type filter and reload the first page. It also starts the first load when the
 * arguments are present. initData posts the page request asynchronously; its callback updates the
 * counts, replaces or extends mDataList, toggles the no-data image and ends the refresh indicator.
 * The base list calls onRefresh to reload or load more, and SampleViewHolder draws each row from
 * mDataList.
 */
package com.lorverex.patient.van.fragment;

import android.os.Bundle;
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
import com.lorverex.patient.van.bean.Yypingjiainfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.DateUtils;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.pull.BaseViewHolder;

public class fragment_yypingjia extends BaseListFragment<Yypingjiainfo.InfoBean> {
    @Bind(R.id.tv_all)
    TextView tvAll;
    @Bind(R.id.tv_good)
    TextView tvGood;
    @Bind(R.id.tv_mid)
    TextView tvMid;
    @Bind(R.id.tv_bad)
    TextView tvBad;
    /**
     * Hospital id sent as hoId, read from the "did" argument; while unset, did + "" sends the text
     * "null".
     */
    private String did;
    /**
     * The last page loaded into the list: a refresh sets it back to 1, and a load-more advances it
     * when the next page (of 100 items) brings data.
     */
    private int pageNo = 1;
    /**
     * Fixed number of items asked for in each request.
     */
    private int pageSize = 100;
    LinearLayout line_good;
    LinearLayout line_mid;
    LinearLayout line_bad;
    LinearLayout line_all;
    /**
     * Filter sent as type: empty for all, or "good", "common" or "bad" from the header rows. It is
     * kept across load-more, so later pages follow the same filter.
     */
    String mtype = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is the inherited field, so the base class and the callbacks use this same inflated
        // layout.
        view = inflater.inflate(R.layout.fragment_pingjia, container, false);
        // Binding must come before the callbacks below touch tvAll and the other count views.
        ButterKnife.bind(this, view);
        line_good = (LinearLayout) view.findViewById(R.id.line_good);
        line_mid = (LinearLayout) view.findViewById(R.id.line_mid);
        line_bad = (LinearLayout) view.findViewById(R.id.line_bad);
        line_all = (LinearLayout) view.findViewById(R.id.line_all);
        // Each header row changes the filter and then reloads from page 1, so the old list is
        // replaced rather than appended to.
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
        // Without arguments no request is made until a header row or a refresh triggers one.
        Bundle bundles = getArguments();
        if (bundles != null) {
            did = bundles.getString("did");
            initData(1);
        }
        return view;
    }

    /**
     * Mode 1 loads the first page again; mode 2 loads the page after the last one loaded.
     */
    private void initData(final int mode) {
        // The session key is read again on each request, so a changed login is picked up on the
        // next load.
        String sessionKey = GetPreference.getSessionKey(getActivity());
        // Any mode other than 1 asks for the next page: with pageNo 3, mode 2 gives 4 and mode 1
        // gives 1.
        final int page = mode == 1 ? 1 : pageNo + 1;
        OkHttpClientManager.postAsyn("https://api.medical-service.example/bjylss/patient/listHospitalEvaluat.do",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("sessionKey", sessionKey + ""),
                        new OkHttpClientManager.Param("version", "5.0"),
                        new OkHttpClientManager.Param("pageNo", page + ""),
                        new OkHttpClientManager.Param("pageNo", page + ""),
                        new OkHttpClientManager.Param("pageSize", pageSize + ""),
                        new OkHttpClientManager.Param("hoId", did + ""),
                        new OkHttpClientManager.Param("type", mtype),
                },
                new OkHttpClientManager.ResultCallback<Yypingjiainfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("getdata9935", e.toString());
                        // A failed request leaves the list and counts as they were and only stops
                        // the refresh indicator.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onResponse(Yypingjiainfo response) {
                        Log.i("getdata9935", response.toString());
                        // The bound views are gone once the view has been destroyed.
                        if (tvAll == null) return;
                        // Only code 1 counts as success, and the counts in einfo are refreshed on
                        // every successful page, not just the first.
                        if (response.getCode() == 1) {
                            tvAll.setText(response.getEinfo().getAllEvaluat()+"");
                            tvGood.setText(response.getEinfo().getGoodEvaluat()+"");
                            tvBad.setText(response.getEinfo().getBadEvaluat()+"");
                            tvMid.setText(response.getEinfo().getCommonEvaluat()+"");
                            // A first page replaces the list; a later page with data is appended.
                            if (page == 1) {
                                pageNo = 1;
                                // The list is replaced by the response's own list, which may be
                                // null or empty and is handled just below.
                                mDataList = response.getInfo();
                            } else if (mDataList != null && response.getInfo() != null && response.getInfo().size() != 0) {
                                // pageNo advances only here, so with pageNo 2 an empty page 3
                                // keeps pageNo at 2 and the next load-more asks for page 3 again.
                                pageNo = page;
                                mDataList.addAll(response.getInfo());
                            }

                            if (mDataList == null || mDataList.size() == 0) {
                                // An empty first page shows the no-data image and clears the list.
                                if (pageNo == 1) {
                                    recycler.IsShowNoDataImageView(true);
                                    mDataList = null;
                                    adapter.notifyDataSetChanged();
                                }
                                recycler.onRefreshCompleted();
                            } else {
                                recycler.IsShowNoDataImageView(false);
                                adapter.notifyDataSetChanged();
                                recycler.onRefreshCompleted();
                            }


                        } else {
                            // Any other code shows the server message and leaves the list and
                            // counts unchanged.
                            ToastUtil.showToast(response.getMsg() + "");
                            recycler.onRefreshCompleted();
                        }
                    }
                });

    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pingjia, parent, false);
        return new SampleViewHolder(view);
    }

    class SampleViewHolder extends BaseViewHolder {
        TextView name;
        TextView time;
        ImageView head;
        TextView intro;
        TextView biaoqian;

        public SampleViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            head = (ImageView) view.findViewById(R.id.star);
            intro = (TextView) view.findViewById(R.id.intro);
            biaoqian = (TextView) view.findViewById(R.id.biaoqian);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows read from the fragment's mDataList, so the adapter's count and this list must
            // agree.
            Yypingjiainfo.InfoBean infoBean = mDataList.get(position);
            // Anonym 0 shows the patient name; any other value shows a fixed anonymous label.
            if (infoBean.getAnonym() == 0) {
                name.setText(infoBean.getPatientName());
            } else {
                name.setText("匿名用户");
            }
            // The whole evaluation is shown first; with a null evaluation the method returns next,
            // before the tag text and star image are set.
            intro.setText(infoBean.getEvaluation());
            time.setText(DateUtils.longtoData(infoBean.getCreateTime()));
            if (infoBean.getEvaluation()==null)return;
            // First ';'-separated segment is the text, the rest are tags
            String[] strs=infoBean.getEvaluation().split(";");
            if (strs!=null&&strs.length>0)
                intro.setText(strs[0]);
            if (strs.length>=1)
                intro.setText(strs[0]);
            // Tags are the evaluation with the first segment and its ';' removed, e.g.
            // "Kind;fast;clean" gives text "Kind" and tags "fast;clean". strs[0] is quoted, so a
            // segment holding regex characters is stripped as plain text.
            if (strs.length>1)
                biaoqian.setText(infoBean.getEvaluation().replaceFirst(java.util.regex.Pattern.quote(strs[0]+";"),""));
            else
                biaoqian.setText("");
            // Satisfaction 0 to 5 picks one of six animated star drawables; any other value loads
            // no image into the view.
            if (infoBean.getSatisfaction() == 0) {
                Glide.with(getActivity()).load (R.drawable.gifstar1).asGif().into(head);
            } else if (infoBean.getSatisfaction() == 1) {
                Glide.with(getActivity()).load (R.drawable.gifstar2).asGif().into(head);
            } else if (infoBean.getSatisfaction() == 2) {
                Glide.with(getActivity()).load (R.drawable.gifstar4).asGif().into(head);
            } else if (infoBean.getSatisfaction() == 3) {
                Glide.with(getActivity()).load (R.drawable.gifstar6).asGif().into(head);
            } else if (infoBean.getSatisfaction() == 4) {
                Glide.with(getActivity()).load (R.drawable.gifstar8).asGif().into(head);
            } else if (infoBean.getSatisfaction() == 5) {
                Glide.with(getActivity()).load (R.drawable.gifstar10).asGif().into(head);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    @Override
    public void onRefresh(int refreshType) {
        // Type 1 reloads the first page, type 2 loads the next page, and any other type is
        // ignored.
        if (refreshType == 1) {
            initData(refreshType);

        } else if (refreshType == 2) {
            initData(refreshType);

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is what the tvAll check in onResponse relies on
        // for late responses.
        ButterKnife.unbind(this);
    }
}
