/*
 * Shows a drug list, one DrugModel per row, with name, description, price and an image loaded
 * through the inherited imageLoader and options. Rows are recycled through a ViewHolder kept in
 * the view's tag. A click on a row's schelves_ll area opens DrugDetailActivity with that drug and
 * the ids, phone, review JSON and new flag given to the constructor.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.medicine.DrugDetailActivity;
import com.lorverex.patient.model.DrugModel;

import java.util.List;

public class DrugListAdapter extends MyListBaseAdapter {

    private List<DrugModel> list;
    private String msId,mHxname,mPhone;
    int nisnew;
    String mpjjson;
    private Context context;

    /**
     * The parameter order is msId, mPhone, mHxname, which differs from the field declaration
     * order. The values travel as the "msId", "number" and "hxname" extras.
     */
    public DrugListAdapter(List<DrugModel> list, Context context, String msId, String mPhone,
                           String mHxname, int nisnew, String mpjjson) {
        this.list = list;
        this.context = context;
        this.msId = msId;
        this.mHxname = mHxname;
        this.mPhone = mPhone;
        this.nisnew = nisnew;
        this.mpjjson = mpjjson;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listitem_drugs, parent, false);

            holder.drugName = (TextView) view.findViewById(R.id.drug_name);
            holder.drugDescribe = (TextView) view.findViewById(R.id.drug_describe);
            holder.drugPrice = (TextView) view.findViewById(R.id.drug_price);
            holder.drugImage = (ImageView) view.findViewById(R.id.drug_image);
            holder.schelvesLl = (LinearLayout) view.findViewById(R.id.schelves_ll);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DrugModel model = list.get(position);

        holder.drugName.setText(model.getMedicineName());
        // TextUtils.isEmpty treats null and "" alike, and both show "暂无描述" (no description).
        if(TextUtils.isEmpty(model.getIntroduct())){
            Log.i("drugDescribe", "1");
            holder.drugDescribe.setText("暂无描述");
        }else{
            Log.i("drugDescribe", "2"+model.getIntroduct());
            holder.drugDescribe.setText(""+model.getIntroduct());
        }
        holder.drugPrice.setText(model.getPrice());


        String uri = model.getImage();
        imageLoader.displayImage(uri, holder.drugImage, options);

        // A new listener is set on every bind, so a recycled row's area always captures the
        // position it now shows.
        holder.schelvesLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DrugModel model = list.get(position);
                Intent intent = new Intent();
                intent.setClass(context, DrugDetailActivity.class);
                // putExtra with an object compiles only if DrugModel is Serializable or
                // Parcelable. The detail screen reads the extras under these exact keys.
                intent.putExtra("data", model);
                intent.putExtra("msId", msId);
                intent.putExtra("number", mPhone);
                intent.putExtra("pjjson",mpjjson);
                intent.putExtra("isnew",nisnew);
                intent.putExtra("hxname",mHxname);
                context.startActivity(intent);
            }
        });
        return view;
    }

    public class ViewHolder {
        private TextView drugName;
        private TextView drugDescribe;
        private TextView drugPrice;
        private ImageView drugImage;

        private LinearLayout schelvesLl;
    }
}
