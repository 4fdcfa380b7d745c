/*
 * Shows a list of doctors, one row per DoctorInfoModel, and keeps each row's ViewHolder in the
 * view tag for reuse. getView fills the row's views from the model, maps the doctor type to
 * display text and tints the rating stars. Each call also rebinds the adapter-level doctorInfoView
 * field to the current row. It then gives that view a click listener that either sends a
 * logged-out user to LoginActivity or opens DoctorDetailActivitay with a copy of the model.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.constant.DisplayEnglish;
import com.lorverex.patient.model.DoctorInfoModel;
import com.lorverex.patient.ui.findDoctor.DoctorDetailActivitay;
import com.lorverex.patient.ui.loginRegister.LoginActivity;
import com.lorverex.patient.view.CircularImage;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;

import java.util.List;

public class AroundDoctorAdapter extends MyListBaseAdapter {

    /**
     * There is one field for the whole adapter, and ButterKnife.bind in getView points it at the
     * row being bound, so it holds the most recently bound row.
     */
    @Bind(R.id.doctorInfoView)RelativeLayout doctorInfoView;

    private List<DoctorInfoModel> list;
    // 上下文
    private Context context;

    public AroundDoctorAdapter(List<DoctorInfoModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_around_doctor, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.doctorHeadIconView = (CircularImage) convertView.findViewById(R.id.doctorHeadIconView);
            viewHolder.doctorNameView = (TextView) convertView.findViewById(R.id.doctorNameView);
            viewHolder.departmentView = (TextView) convertView.findViewById(R.id.departmentView);
            viewHolder.doctorTypeView = (TextView) convertView.findViewById(R.id.doctorTypeView);
            viewHolder.qualificationView = (TextView) convertView.findViewById(R.id.qualificationView);
            viewHolder.serviceTimeView = (TextView) convertView.findViewById(R.id.serviceCountView);
            viewHolder.doctorStarView = (RatingBar) convertView.findViewById(R.id.doctorStarView);
            viewHolder.text_doctor= (TextView) convertView.findViewById(R.id.text_doctor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This must run before the click listener is set below, or doctorInfoView would still
        // refer to an earlier row, or be unset on the first call.
        ButterKnife.bind(this, convertView);

        final DoctorInfoModel doctorInfoModel = list.get(position);

        viewHolder.doctorHeadIconView.setImageBitmap(doctorInfoModel.getHeadIcon());
        viewHolder.doctorNameView.setText(doctorInfoModel.getDoctorName());
        viewHolder.departmentView.setText(doctorInfoModel.getDepartment());
        // The raw type is looked up in DisplayEnglish.doctorTypeMap, so the label shows whatever
        // that map holds for it.
        viewHolder.doctorTypeView.setText(DisplayEnglish.doctorTypeMap.get(doctorInfoModel.getDoctorType()));
        viewHolder.qualificationView.setText(doctorInfoModel.getQualification());
        viewHolder.serviceTimeView.setText(String.valueOf(doctorInfoModel.getServiceTime()));
        // The second label depends on the mapped text, not the raw type. It copies the nurse text
        // only on an exact match, and every other value, including a missing one, gets the other
        // title. Both branches set the label, so a recycled row never keeps the previous doctor's
        // label.
        if(viewHolder.doctorTypeView.getText().toString().equals("护士")){
            viewHolder.text_doctor.setText("护士");
        }else{
            viewHolder.text_doctor.setText("主治医师");
        }
        // Layer 2 of the rating bar's progress drawable is tinted with a fixed RGB color. This
        // assumes the drawable is a LayerDrawable with at least three layers, or the cast or
        // getDrawable fails.
        LayerDrawable stars  =(LayerDrawable) viewHolder.doctorStarView.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.rgb(0xeb, 0x54, 0x00), PorterDuff.Mode.SRC_ATOP);
        // The cast drops the fraction before rating, so a star level of 4.7 shows 4 stars.
        viewHolder.doctorStarView.setRating((int)doctorInfoModel.getStarLevel());

        //详细信息页面
        doctorInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-out users get a toast and go to LoginActivity instead of the detail page.
                // NEW_TASK lets either start work from a context that is not an Activity.
                if(!GetPreference.getAlreadyLogin(context)){
                    ToastUtils.showToast(context, "请先登录");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, DoctorDetailActivitay.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DoctorInfoModel toTrans = new DoctorInfoModel();
                    // The head icon is cleared on the clone before it goes into the intent extras,
                    // so the model sent to the detail page carries no bitmap. The list's own model
                    // keeps its icon as long as clone returns a separate object.
                    toTrans = doctorInfoModel.clone();
                    toTrans.setHeadIcon(null);       //头像 null
                    intent.putExtra("doctorInfo", toTrans);
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    class ViewHolder {
        // 医生头像
        CircularImage doctorHeadIconView;
        // 医生姓名
        TextView doctorNameView;
        // 所属科室
        TextView departmentView;
        // 医生职位
        TextView doctorTypeView;
        /**
         * This is the title label next to the type, set in getView from the mapped type text.
         */
        TextView text_doctor;
        // 医生资格
        TextView qualificationView;
        // 服务次数
        TextView serviceTimeView;
        // 星星
        RatingBar doctorStarView;
    }
}
