/*
 * Shows an address screen whose three text views each open a different activity, and every launch
 * carries the extra "no" set to 99. The layout is set first, then Butter Knife binds the views and
 * their clicks through the generated binder, and then the inherited title bar is set up. The
 * right-hand title view is hidden. Only the second target also receives the extra "tag" set to 1.
 */
package com.lorverex.patient.van.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.PatientVisitsActivity;
import com.lorverex.patient.activity.call.ChoosePatientActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.adapter.NewAddressAdpater;
import com.lorverex.patient.van.base.BaseActivity;
import com.lorverex.patient.van.bean.AddressInfo;

import java.util.List;

public class NewMyAddressActivity extends BaseActivity {

    /**
     * Not assigned or read in the code shown; the bound views are the three text views.
     */
    private ListView listview;
    int pageNo=1;
    int pageSize=100;
    NewAddressAdpater adpater;
    List<AddressInfo.InfoBean> list;
    @Bind(R.id.tv_sm)
    TextView tvSm;
    @Bind(R.id.tv_yp)
    TextView tvYp;
    @Bind(R.id.tv_yy)
    TextView tvYy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);
        // Must follow setContentView, since the binder looks the views up in the inflated layout
        // and fails on a missing id.
        ButterKnife.bind(this);

        setTitle("我的地址", "地址");
        // tv_right comes from BaseActivity; INVISIBLE hides it but still keeps its space in the
        // title bar.
        tv_right.setVisibility(View.INVISIBLE);


    }



    /**
     * The binder sends all three clicks here, so the switch on the view id picks the target
     * screen.
     */
    @OnClick({R.id.tv_sm, R.id.tv_yp, R.id.tv_yy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sm:
                // Every branch passes "no" = 99 so the target activity can tell it was opened from
                // this screen.
                Intent i = new Intent(this, ChoosePatientActivity.class);
                i.putExtra("no", 99);
                startActivity(i);
                break;
            case R.id.tv_yp:
                Intent intent=new Intent();
                intent.setClass(NewMyAddressActivity.this,PersonAddressActivity.class);
                intent.putExtra("tag",1);
                intent.putExtra("no",99);
                startActivity(intent);
                break;
            case R.id.tv_yy:
                Intent in = new Intent();
                in.setClass(this,PatientVisitsActivity.class);
                in.putExtra("no",99);
                startActivity(in);
                break;
        }
    }
}
