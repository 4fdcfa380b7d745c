/*
 * Shows a paged list of nearby patients fetched from the server, with a name search box and a
 * bottom popup menu. onCreate binds the views, builds the popup, starts the first list load and
 * posts the stored location; an intent extra can also send the hide request at once. List loads
 * share the fields page, rows and sickName with the pull-to-refresh callback onRefresh and with
 * the search button. They fill mDataList, which SampleViewHolder reads row by row. The list and
 * hide requests end the recycler's refresh state in both their error and success callbacks.
 */
package com.lorverex.patient.activity.careill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.base.BaseListActivity;
import com.lorverex.patient.van.bean.GetCodeInfo;
import com.lorverex.patient.van.bean.TbxlInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.pull.BaseViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends BaseListActivity<TbxlInfo.InfoBean> {
    /**
     * Next page to request; it is reset to 1 for a new list and increases only after a reply that
     * brings rows.
     */
    int page = 1;
    /**
     * Page size sent with every list request.
     */
    int rows = 100;
    /**
     * Name filter sent with list requests; empty means no filter, and only a pull-down refresh
     * clears it again.
     */
    String sickName = "";

    TextView updata;
    TextView lookblack;
    TextView cleanlocal;
    TextView sel_no;
    /**
     * Replaced by each showSelectPic call and set to null by the popup's touch listener, so it can
     * be null between those calls.
     */
    PopupWindow selectpic;
    String tid;
    @Bind(R.id.ed_ss)
    EditText edSs;
    @Bind(R.id.ss)
    TextView ss;
    @Bind(R.id.templine1)
    LinearLayout templine1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initView, which uses templine1, ss and edSs through the
        // bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbxllist);
        ButterKnife.bind(this);
        showSelectPic();
        initView();

        // An extra "hide" equal to 1 sends the hide request as soon as the screen opens; any other
        // value or a missing extra skips it.
        if (getIntent().getIntExtra("hide", 0) == 1) {

            cleanlocal(1);
        }

        setLocation();
    }


    public void initView() {
        // Shows the search row, which holds edSs and the ss button.
        templine1.setVisibility(View.VISIBLE);
        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDataforss(1);
            }
        });
        isAddXian = true;
        setTitle("附近患者", "更多");
        ((TextView) tv_right).setTextColor(Color.parseColor("#EEDA69"));
        // A fresh popup is built before each show because the popup's touch listener can leave
        // selectpic null after an earlier dismissal.
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.main_tbxllist),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


            }

        });
        // setUpData comes from the base list class and is called before recycler is used below.
        setUpData();
        recycler.setNoDataImageView(R.drawable.nodatatbxl);
        // When recycler is set, the first load is started through recycler.onRefresh() instead of
        // calling initData directly.
        if (recycler == null) {
            initData(1);
        } else {
            recycler.onRefresh();
        }
    }

    //注册地理位置的信息
    private void setLocation() {
        // Coordinates are stored as floats with fixed fallback values and widened to double;
        // session values fall back to empty strings.
        double latitude = (double) GetPreference.getLatitude(ListActivity.this, "latitude", (float) (40.08028000));
        double longitude = (double) GetPreference.getLongitude(ListActivity.this, "longitude", (float) (116.44288000));
        String phoneNo = SpUtil.getString(ListActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(ListActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(ListActivity.this, "sessionKey", "");
        String deviceToken = SpUtil.getString(ListActivity.this, "token", "");
        Log.i("jingweidu1", longitude + "/" + latitude);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("longitude", longitude + "");
        params.addBodyParameter("latitude", latitude + "");
        params.addBodyParameter("deviceToken", deviceToken);
        // xUtils form POST whose HTTP cache expiry is set to 10000 ms.
        httpUtils.configCurrentHttpCacheExpiry(10000L);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/user/setLocation.do", params,
                new RequestCallBack() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // The reply is parsed only to read code and msg; nothing on screen changes
                        // on success, and a malformed body is only printed.
                        String str = (String) responseInfo.result;
                        Log.i("sssssss", str + "");
                        try {
                            JSONObject job = new JSONObject(str);
                            job.getInt("code");
                            job.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("msg", e + "------" + s);
                        ToastUtils.showToast(getApplicationContext(), "登录失败");
                    }
                });
    }

    /**
     * Posts the current page, rows, sickName, session fields and location to the patient list
     * endpoint. Example: page 1 returns 100 rows, so the list becomes those rows and page becomes
     * 2; a pull-up then returns 40, so the list grows to 140 and page becomes 3; a further empty
     * reply changes nothing and page stays 3.
     */
    private void initData(final int mode) {
        double latitude = (double) GetPreference.getLatitude(ListActivity.this, "latitude", (float) (40.08028000));
        double longitude = (double) GetPreference.getLongitude(ListActivity.this, "longitude", (float) (116.44288000));
        String phoneNo = SpUtil.getString(ListActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(ListActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(ListActivity.this, "sessionKey", "");
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("page", page + ""),
                new OkHttpClientManager.Param("rows", rows + ""),
                new OkHttpClientManager.Param("sickName", sickName),
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("deviceType", "android"),
                new OkHttpClientManager.Param("phoneNo", phoneNo),
                new OkHttpClientManager.Param("longitude", longitude + ""),
                new OkHttpClientManager.Param("latitude", latitude + ""),
        };
        OkHttpClientManager.postAsyn("https://api.service.example/app/patient/findPatientCircle.do", params, new OkHttpClientManager.ResultCallback<TbxlInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("exchangecenter33", e.toString());
                // Ends the refresh indicator on failure as well, so a failed pull does not leave
                // it spinning.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(TbxlInfo taskInfo) {
                Log.i("exchangecenter33", taskInfo.toString());
                recycler.onRefreshCompleted();
                Log.i("getdata993", "1");
                if (taskInfo.getCode() == 1) {
                    Log.i("getdata993", "6");

                    List<TbxlInfo.InfoBean> info = taskInfo.getInfo();
                    // An empty reply on page 1 shows the no-data image and drops the list. On
                    // later pages an empty reply is ignored, which leaves page unchanged.
                    if (info == null || info.size() == 0) {
                        if (page == 1) {
                            recycler.IsShowNoDataImageView(true);
                            mDataList = null;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Replacing instead of appending when mDataList is null avoids calling
                        // addAll after an empty first page has set it to null.
                        if (page == 1 || mDataList == null) {
                            mDataList = info;
                        } else {
                            mDataList.addAll(info);
                        }
                        recycler.IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        page++;
                    }


                } else {
                    Log.i("getdata993", "3");

                    ToastUtil.showToast(taskInfo.getMsg() + "");
                }

            }
        });
    }


    /**
     * Starts a search from the text in edSs. It follows the same request and reply rules as
     * initData but first resets page to 1. Because sickName stays set, a later pull-up through
     * initData keeps loading further pages of the same search.
     */
    private void initDataforss(final int mode) {
        page=1;
        sickName = edSs.getText().toString();
        // Empties the current list in place before the reply arrives; when mDataList is null there
        // is nothing to clear.
        if (mDataList != null) {
            mDataList.clear();
        }
        double latitude = (double) GetPreference.getLatitude(ListActivity.this, "latitude", (float) (40.08028000));
        double longitude = (double) GetPreference.getLongitude(ListActivity.this, "longitude", (float) (116.44288000));
        String phoneNo = SpUtil.getString(ListActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(ListActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(ListActivity.this, "sessionKey", "");
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("page", page + ""),
                new OkHttpClientManager.Param("rows", rows + ""),
                new OkHttpClientManager.Param("sickName", sickName),
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("deviceType", "android"),
                new OkHttpClientManager.Param("phoneNo", phoneNo),
                new OkHttpClientManager.Param("longitude", longitude + ""),
                new OkHttpClientManager.Param("latitude", latitude + ""),
        };
        OkHttpClientManager.postAsyn("https://api.service.example/app/patient/findPatientCircle.do", params, new OkHttpClientManager.ResultCallback<TbxlInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("exchangecenter33", e.toString());
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(TbxlInfo taskInfo) {
                Log.i("exchangecenter33", taskInfo.toString());
                recycler.onRefreshCompleted();
                Log.i("getdata993", "1");
                if (taskInfo.getCode() == 1) {
                    Log.i("getdata993", "6");

                    List<TbxlInfo.InfoBean> info = taskInfo.getInfo();
                    if (info == null || info.size() == 0) {
                        if (page == 1) {
                            recycler.IsShowNoDataImageView(true);
                            mDataList = null;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (page == 1 || mDataList == null) {
                            mDataList = info;
                        } else {
                            mDataList.addAll(info);
                        }
                        recycler.IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        page++;
                    }


                } else {
                    Log.i("getdata993", "3");

                    ToastUtil.showToast(taskInfo.getMsg() + "");
                }

            }
        });
    }

    /**
     * Sends the hide request with only the session fields and device type. A reply with code 1
     * shows a success toast; any other code shows the server's msg. It is called from onCreate and
     * from the popup's tuichu item.
     */
    private void cleanlocal(final int mode) {
        GetPreference.getLatitude(ListActivity.this, "latitude", (float) (40.08028000));
        GetPreference.getLongitude(ListActivity.this, "longitude", (float) (116.44288000));
        String phoneNo = SpUtil.getString(ListActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(ListActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(ListActivity.this, "sessionKey", "");
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("deviceType", "android"),
                new OkHttpClientManager.Param("phoneNo", phoneNo)
        };
        OkHttpClientManager.postAsyn("https://api.service.example/app/patient/setHide.do", params, new OkHttpClientManager.ResultCallback<GetCodeInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("exchangecenter33", e.toString());
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(GetCodeInfo taskInfo) {
                Log.i("exchangecenter33", taskInfo.toString());
                // Ends the recycler's refresh state, as the list requests do.
                recycler.onRefreshCompleted();
                Log.i("getdata993", "1");
                if (taskInfo.getCode() == 1) {
                    ToastUtil.showToast("隐藏成功");


                } else {
                    Log.i("getdata993", "3");

                    ToastUtil.showToast(taskInfo.getMsg() + "");
                }

            }
        });
    }

    /**
     * Inflates one row against parent for its layout params without attaching it, since the
     * recycler adds the view itself.
     */
    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_tbxl,
                parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onRefresh(int what) {

        // 1: pull down to refresh, 2: pull up to load more
        if (what == 1) {
            page = 1;
            sickName = "";
            initData(1);
        } else if (what == 2) {
            initData(2);
        }

    }

    /**
     * Binds one mDataList entry per row by position; mDataList must hold that position when a row
     * is bound.
     */
    class SampleViewHolder extends BaseViewHolder {
        ImageView head;
        TextView name, sex, juli;


        public SampleViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.head);
            name = (TextView) itemView.findViewById(R.id.name);
            sex = (TextView) itemView.findViewById(R.id.sex);
            juli = (TextView) itemView.findViewById(R.id.juli);
        }

        @Override
        public void onBindViewHolder(int position) {
            name.setText(mDataList.get(position).getUserName());
            // Concatenating with "" turns a null work value into the text "null", which the checks
            // below compare against.
            String str = mDataList.get(position).getWork() + "";
            // Text is set only for "woman" or "man" with a work value; in every other case the row
            // is left blank. A null sex value throws here.
            sex.setText("");
            if (mDataList.get(position).getSex().equals("woman") && !str.equals("null") && str != null) {
                sex.setText("女   " + mDataList.get(position).getWork());
            } else if (mDataList.get(position).getSex().equals("man") && !str.equals("null") && str != null) {
                sex.setText("男   " + mDataList.get(position).getWork());
            }
            // Distances below 1 show a fixed within-1-km label; otherwise the value is followed by
            // the km unit, e.g. a length of 3 shows as 3千米.
            if (mDataList.get(position).getLength() < 1) {
                juli.setText("1千米内");
            } else {
                juli.setText(mDataList.get(position).getLength() + "千米");
            }

            GlideUtil.GlideImageForYuan(mDataList.get(position).getHeadImage(), head, R.drawable.newmehead, 90);
        }

        /**
         * Opens the detail screen, passing the row's phone number as "fid".
         */
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent();
            intent.setClass(ListActivity.this, FriendDeatilActiviy.class);
            intent.putExtra("fid", mDataList.get(position).getPhoneNo());
            startActivity(intent);

        }


    }


    /**
     * Builds the full-screen bottom menu and wires its items. The update and blacklist items open
     * their screens, tuichu sends the hide request, and each of these then dismisses the popup.
     */
    private void showSelectPic() {
        View view = getLayoutInflater().inflate(R.layout.select_pic, null, false);
        cleanlocal = (TextView) view.findViewById(R.id.tuichu);
        updata = (TextView) view.findViewById(R.id.updataill);
        lookblack = (TextView) view.findViewById(R.id.lookblack);
        sel_no = (TextView) view.findViewById(R.id.txt_cancel_new);
        sel_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectpic.dismiss();
                // Puts the window alpha back to fully opaque if it is anything else when the menu
                // is cancelled.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if (lp.alpha != 1) {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            }
        });
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListActivity.this, UpdataInfoActivity.class));
                selectpic.dismiss();
            }
        });
        lookblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListActivity.this, BlackListActivity.class));
                selectpic.dismiss();
            }
        });
        cleanlocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanlocal(1);

                selectpic.dismiss();
            }
        });
        // The popup covers the whole window and takes focus, so it receives touches outside its
        // items.
        selectpic = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // 需要设置一下此参数，点击外边可消失
        selectpic.setBackgroundDrawable(new BitmapDrawable());
        // 设置此参数获得焦点，否则无法点击
        selectpic.setFocusable(true);
        // A touch anywhere on the menu's root view dismisses the popup and drops the reference. It
        // returns false, so the touch is not consumed by this listener.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selectpic != null && selectpic.isShowing()) {
                    selectpic.dismiss();
                    selectpic = null;
                }
                return false;
            }
        });
    }
}
