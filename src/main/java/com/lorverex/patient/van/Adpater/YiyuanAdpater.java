/*
 * Binds hospital search results into rows built from the item_yy layout, showing the hospital
 * name, a distance line and an image loaded through GlideUtil. Each bound row gets a click
 * listener that opens YyDetailActivity for that row's hospital. The row count comes from the base
 * class, since getCount is not overridden here.
 */
package com.lorverex.patient.van.Adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.van.activity.YyDetailActivity;
import com.lorverex.patient.van.base.MyBaseAdpater;
import com.lorverex.patient.van.base.ZhaoyiyuanInfo;
import com.lorverex.patient.van.util.GlideUtil;

import java.util.List;

public class YiyuanAdpater extends MyBaseAdpater<ZhaoyiyuanInfo.InfoBean> {
    public YiyuanAdpater(List<ZhaoyiyuanInfo.InfoBean> list, Context context) {
        super(list, context);
    }

    public void setPid(int pid) {
        this.pid = pid;
        isFisrst = false;
    }

    int pid;
    String name1;
    Boolean isFisrst = false;
    ImageView mysel;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ZhaoyiyuanInfo.InfoBean mContent = mList.get(position);

        ViewHolder holder = null;
        View view = convertView;

        // A row with no reusable view is inflated once and its four child views are cached in a
        // holder stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_yy, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.juli = (TextView) view.findViewById(R.id.juli);
            holder.head = (ImageView) view.findViewById(R.id.head);
            holder.main = (RelativeLayout) view.findViewById(R.id.main_item_yy);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mContent.getHospital());

        // Distances above 1 are shown with their value; for example, 3 gives the current-position
        // text with 3 kilometres, while 1 or less shows the within-one-kilometre text.
        if (mContent.getLength() > 1) {
            holder.juli.setText(" 距离当前位置" + mContent.getLength() + "千米");
        } else {
            holder.juli.setText(" 距离当前位置1千米内");
        }
        GlideUtil.GlideImage(mContent.getHospitalImage(), holder.head, R.drawable.yiyuan);

        // The listener is set on every bind, replacing the one a recycled row carried, so a click
        // opens the detail screen for the hospital now shown.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital id is passed as a String extra under "id", converted by
                // concatenating it with an empty string.
                context.startActivity(new Intent(context, YyDetailActivity.class)
                        .putExtra("id", "" + mContent.getHoId()));
            }
        });
        return view;
    }

    static final class ViewHolder {
        TextView name;
        TextView juli;
        ImageView head;
        RelativeLayout main;
    }


}
