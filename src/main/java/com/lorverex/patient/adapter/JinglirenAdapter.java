/*
 * Binds a list of JinglirenInfo.InfoBean entries to rows of the listitem_mine layout for a
 * ListView. Each row's views are cached in a ViewHolder kept as the row tag. A row shows only the
 * user name and a head image, and the layout's phone and address fields are hidden. Tapping the
 * row container starts the Jingjiren activity with the entry's user id and phone number as extras.
 * getCount treats a null list as empty, while getItem and getView index the list directly and rely
 * on being asked only for positions below that count.
 */
package com.lorverex.patient.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.newbanben.Jingjiren;
import com.lorverex.patient.model.JinglirenInfo;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

/**
 * @title 经纪人适配器
 */
public class JinglirenAdapter extends MyListBaseAdapter {
    private List<JinglirenInfo.InfoBean> list;
    private Context context;
    private ProgressDialog progressDialog;
    int tag = 3;
    private String mdoctorTypes;

    public JinglirenAdapter(List<JinglirenInfo.InfoBean> list, Context context) {
        this.context = context;
        this.list = list;
    }

    private String doctorTypeName = "中医";

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView renders empty instead of calling getView.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The first use of a row inflates it with parent for layout params but without attaching,
        // since the ListView adds the row itself. Recycled rows reuse the holder stored in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_mine, parent, false);
            holder.medicine_rl = (RelativeLayout) convertView
                    .findViewById(R.id.medicine_rl);
            holder.hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
            holder.hospital_tel = (TextView) convertView.findViewById(R.id.hospital_tel);
            holder.hospital_address = (TextView) convertView.findViewById(R.id.hospital_address);
            holder.evaluate_star = (ImageView) convertView.findViewById(R.id.medicine_list_star);
            holder.hospital_distance = (TextView) convertView.findViewById(R.id.hospital_distance);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture it. A new listener is installed
        // on every bind, so a recycled row always opens the entry it currently shows.
        final JinglirenInfo.InfoBean model = list.get(position);
        holder.hospital_name.setText(model.getUserName());
        // MedicineAdapter fills these fields from the same layout, so this adapter hides them
        // again on every bind.
        holder.hospital_tel.setVisibility(View.GONE);
        holder.hospital_address.setVisibility(View.GONE);

        GlideUtil.GlideImageForYuan(model.getHeadImage(),holder.head,R.drawable.yyzw,90);

        holder.medicine_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, Jingjiren.class);
                // The user id travels under the key doctorID and the number under phone, so the
                // receiving screen must read these exact names.
                intent.putExtra("doctorID", model.getUserId());
                intent.putExtra("phone" , model.getPhoneNo());
                context.startActivity(intent);

                String hxname1 = SpUtil.getString(context, "hxname1", "");
            }
        });

        return convertView;
    }


    /**
     * Each call creates a new dialog in the progressDialog field, which cannot be dismissed by
     * touching outside it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    String status;

    static class ViewHolder {

        RelativeLayout medicine_rl;

        TextView hospital_name;
        TextView hospital_tel;
        TextView hospital_address;
        TextView hospital_distance;
        ImageView head;

        ImageView evaluate_star;
    }
}
