/*
 * Shows a list of service people, one ChooseServicePersonModel per row, in the listitem_injecte
 * layout. getView inflates a row only when no recycled view is offered and keeps its child views
 * in a ViewHolder stored as the view's tag. On every call it then binds the name, department,
 * specialties, a type icon and a head image. The head image goes through the inherited imageLoader
 * with the inherited options.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.ChooseServicePersonModel;
import com.lorverex.patient.view.CircularImage;

import java.util.List;

public class ChooseDoctorAdapter extends MyListBaseAdapter {

    /**
     * Held by reference from the constructor, not copied. getCount, getItem and getView all read
     * it, so it must not be null and positions must stay below its size.
     */
    List<ChooseServicePersonModel> injecteModelList;
    Context context;
    int tag;

    public ChooseDoctorAdapter(List<ChooseServicePersonModel> injecteModelList, Context context, int tag) {
        this.injecteModelList = injecteModelList;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return injecteModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return injecteModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a freshly inflated row needs its children looked up. A recycled row already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_injecte, null);
            holder = new ViewHolder();
            holder.doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.doctor_type = (TextView) convertView.findViewById(R.id.tv_doctor_type);
            holder.doctor_goodat = (TextView) convertView.findViewById(R.id.tv_doctor_goodat);
            holder.doctor_distance = (TextView) convertView.findViewById(R.id.tv_doctor_distance);
            // The distance, the second image and the km label are hidden once, at inflation.
            // Nothing in this adapter shows them again, so recycled rows keep them hidden.
            holder.doctor_distance.setVisibility(View.GONE);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.imageView2.setVisibility(View.GONE);
            holder.km = (TextView) convertView.findViewById(R.id.tv_km);
            holder.km.setVisibility(View.GONE);
            holder.path_doctor_headpic = (CircularImage) convertView.findViewById(R.id.iv_doctor_head);
            holder.doctor_item = (LinearLayout) convertView.findViewById(R.id.doctor_item);

            holder.doctor_type_iv = (ImageView) convertView.findViewById(R.id.iv_doctor_type);
            holder.nurse_type_iv = (ImageView) convertView.findViewById(R.id.iv_nurse_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChooseServicePersonModel injecteModel = injecteModelList.get(position);
        holder.doctor_name.setText(injecteModel.getDoctorName());
        Log.v("type", ">>>>>" + injecteModel.getDoctorType());
        // A type of "doctor" shows the doctor icon and hides the nurse one, while "expert" does
        // the reverse. Each branch sets both views, so a recycled row does not keep the earlier
        // row's choice.
        if (injecteModel.getDoctorType().equals("doctor")) {
            holder.doctor_type_iv.setVisibility(View.VISIBLE);
            holder.nurse_type_iv.setVisibility(View.GONE);
        } else if (injecteModel.getDoctorType().equals("expert")) {
            holder.doctor_type_iv.setVisibility(View.GONE);
            holder.nurse_type_iv.setVisibility(View.VISIBLE);
        }
        holder.doctor_type.setText(injecteModel.getDepartment());
        // 科室
        holder.doctor_goodat.setText("擅长：" + injecteModel.getSpecials());
        // 擅长

        String uri = injecteModel.getHeadImage();
        // This runs on every bind, recycled or not, so the head view is pointed at this row's uri
        // each time.
        imageLoader.displayImage(uri, holder.path_doctor_headpic, options);
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById. doctor_item is looked up
     * but not bound here.
     */
    static class ViewHolder {
        TextView doctor_name;
        TextView doctor_type;
        TextView doctor_goodat;
        TextView doctor_distance;
        ImageView imageView2;
        TextView km;
        CircularImage path_doctor_headpic;
        LinearLayout doctor_item;

        ImageView doctor_type_iv, nurse_type_iv;
    }
}
