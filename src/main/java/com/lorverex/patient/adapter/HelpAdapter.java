package com.lorverex.patient.adapter;

import android.content.Context;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.Infobaoguang;

import java.util.List;

/**
 * 常见问题列表: one title per row. The item id is the position, which the activity uses to index
 * its list.
 */
public class HelpAdapter extends CommonAdapter<Infobaoguang> {

    /**
     * Takes the list before the context, the reverse of CommonAdapter's order.
     */
    public HelpAdapter(List<Infobaoguang> list, Context context) {
        super(context, list, R.layout.item_help);
    }

    @Override
    public void convert(ViewHolder holder, Infobaoguang model, int position) {
        // The row shows only the title. The item id from CommonAdapter is its position.
        holder.setText(R.id.help_title_tv, model.getTitle());
    }
}
