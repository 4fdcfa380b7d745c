/*
 * Shows a paged list of doctor records fetched by POST. onCreateView creates mDataList, sets up
 * the view and starts a refresh. onRefresh passes 1 (refresh) or 2 (load more) to initData, which
 * sends stored location and session values with the chosen page number. The async callback then
 * either replaces or appends to mDataList, updates the adapter and ends the refresh state.
 * SampleViewHolder reads rows from mDataList by position.
 */
package com.lorverex.patient.van.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.base.BaseListFragment;
import com.lorverex.patient.van.bean.NewDInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.pull.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YishenglistFragment extends BaseListFragment<NewDInfo.InfoBean.DoctorListBean> {

    /**
     * The last page that returned rows. It starts at 1 and moves forward only when a page comes
     * back non-empty, so a failed or empty load-more asks for the same page again next time.
     */
    private int pageNo = 1;
    /**
     * Sent as the pageSize field on every request.
     */
    private int pageSize = 10;
    private String type = "wm";
    private Boolean isFirst = true;

    /**
     * Sent as the doctorTypeName filter with every request; it is fixed here and no code changes
     * it.
     */
    private String doctorTypeName = "中医";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is created before setUpView and the first refresh, so the callbacks and view
        // holders always have a list to read and clear.
        mDataList = new ArrayList<>();
        view = View.inflate(getActivity(), R.layout.van_fragment_yishenglist, null);
        setUpView(view);
        // Starts the first load as soon as the view is built.
        recycler.onRefresh();
        return view;
    }


    /**
     * visiblePosition 1 means refresh from page 1; any other value asks for the page after pageNo.
     */
    private void initData(int visiblePosition) {

        // When no coordinates are stored, fixed defaults are used; the float defaults are widened
        // into the double locals.
        double latitude = GetPreference.getLatitude(getActivity(), "latitude", 40.08028f);
        double longtude = GetPreference.getLongitude(getActivity(), "longitude", 116.44288f);

        // Missing values default to empty strings, so the request is still sent, with empty
        // fields.
        String user = SpUtil.getString(getActivity(), "phoneNo", "");
        String clientId = SpUtil.getString(getActivity(), "clientId", "");
        String sessionKey = SpUtil.getString(getActivity(), "sessionKey", "");
        String postUrl = "https://clinic.example/api/patient/findDoctorByType.do";
        // Pull-to-refresh asks for page 1; load more asks for the page after the last one loaded.
        final int page = visiblePosition == 1 ? 1 : pageNo + 1;

        // Every value is sent as a string form field, converted by joining it with an empty
        // string.
        OkHttpClientManager.Param[] params = {

                new OkHttpClientManager.Param("longitude", longtude + ""),
                new OkHttpClientManager.Param("latitude", latitude + ""),

                new OkHttpClientManager.Param("phoneNo", user),
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("version", "4.0"),
                new OkHttpClientManager.Param("phoneNo", user),
                new OkHttpClientManager.Param("pageNo", page + ""),
                new OkHttpClientManager.Param("pageSize", pageSize + ""),
                new OkHttpClientManager.Param("doctorTypeName", doctorTypeName)

        };
        // Both the error path and the success path call onRefreshCompleted, so the refresh
        // indicator always stops.
        OkHttpClientManager.ResultCallback<NewDInfo> resultCallback = new OkHttpClientManager.ResultCallback<NewDInfo>() {
            @Override
            public void onError(Request request, Exception e) {

                // On failure, mDataList and pageNo are left untouched.
                Log.i("getdata993",e.toString() );
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(NewDInfo response) {

                Log.i("getdata993",response.toString() );

                // Only code 1 is handled as data; any other code shows msg as a toast.
                if (response.getCode() == 1) {
                    Log.i("getdata993","6" );
                    // Page 1 replaces the rows; later pages are appended.
                    List<NewDInfo.InfoBean.DoctorListBean> list = response.getInfo().getDoctorList();
                    // The list is cleared before the emptiness check, so an empty page 1 leaves an
                    // empty list with the no-data image shown.
                    if (page == 1) {
                        mDataList.clear();
                        pageNo = 1;
                    }

                    // An empty later page keeps the existing rows and pageNo, so the adapter needs
                    // no update.
                    if (list == null || list.size() == 0) {
                        if (page == 1) {
                            recycler.IsShowNoDataImageView(true);
                            adapter.notifyDataSetChanged();
                        }
                        recycler.onRefreshCompleted();
                    } else {
                        // Example: with pageNo 2, load more asks for page 3; rows in the reply set
                        // pageNo to 3, while an empty reply leaves it at 2.
                        pageNo = page;
                        mDataList.addAll(list);
                        recycler.IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        recycler.onRefreshCompleted();
                    }

                } else {
                  // Joining with an empty string turns a null msg into the text null.
                  ToastUtil.showToast(""+response.getMsg());
                  recycler.onRefreshCompleted();
                }

            }
        };
        OkHttpClientManager.postAsyn(postUrl, params, resultCallback);

    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent for its layout params but not attached, because the list
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.van_item_yishenglist, parent, false);
        return new SampleViewHolder(v);
    }

    @Override
    public void onRefresh(int visiblePosition) {
        // 1 means pull-to-refresh and 2 means load more; both go through initData. Other values
        // do nothing.
        if (visiblePosition == 1) {
            //下拉刷新
            initData( visiblePosition);

        } else if (visiblePosition == 2) {
            //加载更多
            initData( visiblePosition);

        }

    }


    /**
     * A non-static inner class, so it can read the fragment's mDataList directly.
     */
    class SampleViewHolder extends BaseViewHolder {


        TextView jili;
        TextView name;
        TextView type;
        TextView goodat;
        ImageView head;

        public SampleViewHolder(View itemView) {
            super(itemView);

            jili = (TextView) itemView.findViewById(R.id.juli);
            name = (TextView) itemView.findViewById(R.id.name);
            type = (TextView) itemView.findViewById(R.id.type);
            goodat = (TextView) itemView.findViewById(R.id.goodat);
            head = (ImageView) itemView.findViewById(R.id.head);
        }

        @Override
        public void onBindViewHolder(int pos) {

            // A length of 1.5 displays as 1.5km.
            jili.setText( mDataList.get(pos).getLength() +"km");
            name.setText(mDataList.get(pos).getDoctorName());
            type.setText(mDataList.get(pos).getDepartment());
            goodat.setText(mDataList.get(pos).getSpecials());
            GlideUtil.GlideImageForYuan(mDataList.get(pos).getHeadImage(), head, R.mipmap.doctor_avatar, 90);

        }


        /**
         * Row clicks do nothing.
         */
        @Override
        public void onItemClick(View itemView, int pos) {


        }
    }


}
