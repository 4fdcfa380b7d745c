/*
 * Lists the doctors found by BaiDuMapFragment. It locates that fragment through the activity's
 * fragment manager by the tag "baiduMapTag" and reads its doctorInfoModelList directly.
 * onCreateView binds the list view and shows every doctor; showOnly rebuilds the list with only
 * the doctors of one type. The map fragment must be added under that tag before this fragment
 * creates its view, and showOnly must be called after onCreateView, since it uses both mapFragment
 * and doctorListView.
 */
package com.lorverex.patient.ui.findDoctor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.adapter.AroundDoctorAdapter;
import com.lorverex.patient.model.DoctorInfoModel;

import java.util.ArrayList;
import java.util.List;

public class DoctorListFragment extends Fragment {

    @Bind(R.id.doctorListView) ListView doctorListView;
    BaiDuMapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_list,
                container, false);

        ButterKnife.bind(this, view);

        mapFragment = (BaiDuMapFragment) getActivity().getFragmentManager().findFragmentByTag("baiduMapTag");
        List<DoctorInfoModel> doctorList = mapFragment.doctorInfoModelList;
        AroundDoctorAdapter doctorAdapter = new AroundDoctorAdapter(doctorList, getActivity().getApplicationContext());
        doctorListView.setAdapter(doctorAdapter);
        doctorAdapter.notifyDataSetChanged();
        doctorListView.setEmptyView(view.findViewById(R.id.myText));
        return view;
    }

    public void showOnly(String doctorType) {
        List<DoctorInfoModel> onlyDoctorList = new ArrayList<DoctorInfoModel>();
        if (mapFragment.doctorInfoModelList != null) {
            for (DoctorInfoModel doctorInfoModel : mapFragment.doctorInfoModelList) {
                // Matching is by exact string equality, so "expert" keeps only entries whose type
                // is exactly that; a null source list leaves the current adapter in place.
                if (doctorInfoModel.getDoctorType().equals(doctorType)) {
                    onlyDoctorList.add(doctorInfoModel);
                }
            }
            AroundDoctorAdapter doctorAdapter = new AroundDoctorAdapter(onlyDoctorList, getActivity().getApplicationContext());
            doctorListView.setAdapter(doctorAdapter);
        }
    }
}
