/*
 * Lists drugs as tappable cards, in either a large-image or a horizontal layout chosen once per
 * adapter, binding name, description, price and image from each DrugModel. Tapping a card opens
 * DrugDetailActivity. The intent carries the tapped DrugModel and the values the adapter received
 * at construction: msId, phone, hxname, the isnew flag and pjjson. Rows are recycled through a
 * ViewHolder kept in the view's tag.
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

public class WmBigImageAdapter extends MyListBaseAdapter {
    private Context context;
    private List<DrugModel> list;
    private boolean isBigImage;
    private String msId;
    private String mPhone;
    private String mHxname;
    int nisnew;
    private String mpjjson;

    /**
     * All values are stored as given and forwarded unchanged in every detail intent. myPhone
     * travels under the extra key "number", and isnew travels as an int under "isnew".
     */
    public WmBigImageAdapter(List<DrugModel> list, Context context,
                             boolean isBigImage, String msId, String myPhone, String hxname, int isnew, String pjjson) {
        this.list = list;
        this.context = context;
        this.isBigImage = isBigImage;
        this.msId = msId;
        this.mHxname = hxname;
        this.nisnew = isnew;
        this.mPhone = myPhone;
        this.mpjjson = pjjson;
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

    static class ViewHolder {
        TextView item;
        TextView price;
        TextView describe;
        ImageView image;
        LinearLayout schelvesLl;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // isBigImage picks the layout only when a row is inflated. It is assigned only in the
        // constructor, so every recycled row already has the matching layout. Both layouts must
        // contain the five ids looked up below.
        if (convertView == null) {
            if (isBigImage) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listitem_big_image, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listitem_big_image_hor, parent, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.item = (TextView) convertView.findViewById(R.id.class_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.class_price);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.class_image);
            viewHolder.describe = (TextView) convertView.findViewById(R.id.class_describe);
            viewHolder.schelvesLl = (LinearLayout) convertView.findViewById(R.id.schelves_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DrugModel model = list.get(position);

        viewHolder.item.setText(model.getMedicineName());
        // A description that is null, empty, or the literal text "null" shows the placeholder
        // 暂无描述; any other text is shown as it is.
        if (TextUtils.isEmpty(model.getIntroduct()) || model.getIntroduct().equals("null")) {
            Log.i("drugDescribe", "1");
            viewHolder.describe.setText("暂无描述");
        } else {
            Log.i("drugDescribe", "2" + model.getIntroduct());
            viewHolder.describe.setText("" + model.getIntroduct());
        }
        String url = model.getImage();
        imageLoader.displayImage(url, viewHolder.image, options);
        viewHolder.price.setText(model.getPrice());

        // A new listener replaces the old one on every bind, so a recycled card opens the drug for
        // its current position. The item is read from the list at tap time, so it is whatever sits
        // at that index when tapped.
        viewHolder.schelvesLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DrugModel data = list.get(position);
                Intent intent = new Intent();
                intent.setClass(context, DrugDetailActivity.class);
                // Passing an object as an extra compiles only through the Serializable or
                // Parcelable overload, so DrugModel implements one of those.
                intent.putExtra("data", data);
                intent.putExtra("msId", msId);
                intent.putExtra("number", mPhone);
                intent.putExtra("isnew", nisnew);
                intent.putExtra("hxname", mHxname);
                intent.putExtra("pjjson", mpjjson);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

}
